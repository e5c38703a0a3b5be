/*
 * Abstract cache model of an authentication policy. It holds a name and an active flag copied from
 * an NIAuthenticationPolicy, plus the user accounts that belong to the policy. Each field carries
 * its own timestamp, and an update is applied only when its timestamp is at least as new as the
 * stored one, so an older refresh leaves newer values in place. A full refresh is also gated by
 * the resource timestamp. User accounts sit in a synchronized TreeMap keyed by name and take on
 * the policy's container.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.reference.AuthenticationPolicyReference;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIAuthenticationPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class AuthenticationPolicy extends DSResource {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	@JSONSerializable
	private boolean isActive;
	@JSONSerializable
	private String policyName;

	private Map<String, UserAccount> userAccounts = Collections.synchronizedMap(new TreeMap<String, UserAccount>());

	public AuthenticationPolicy(NIAuthenticationPolicy niPolicy, EventInfo baselineEventInfo,
			StorageComplexContainer container) {

		// baselineEventInfo must not be null, since its timestamp is read. With a null niPolicy,
		// the name stays null and the flag stays false, but the resource timestamp is still set.
		setBaseline_eventInfo(baselineEventInfo);
		setContainer(container);
		if (niPolicy != null) {
			updatePolicyName(niPolicy.getID().toString(), baselineEventInfo.getTimeStamp());
			updateIsActive(niPolicy.isActive(), baselineEventInfo.getTimeStamp());
		}
		setNIResource_timeStamp(baselineEventInfo.getTimeStamp());

	}

	public boolean updateAuthenticationPolicy_BaseData(NIAuthenticationPolicy niPolicy, long timestamp) {
		boolean modified = false;

		// A refresh older than the resource timestamp is dropped entirely; an equal timestamp is
		// accepted.
		if (niPolicy != null && timestamp >= getNiResource_timeStamp()) {
			modified = updatePolicyName(niPolicy.getID().toString(), timestamp);
			// The update call sits before ||, so it runs even when the name already changed.
			modified = updateIsActive(niPolicy.isActive(), timestamp) || modified;

			setNIResource_timeStamp(timestamp);
		}

		return modified;

	}

	@Override
	protected DSReference constructReference() {
		return new AuthenticationPolicyReference(this);
	}

	public void addUserAccount(UserAccount userAcc) {
		// The account takes this policy's container. An account whose name is already present
		// replaces the earlier entry.
		userAcc.setContainer(getContainer());
		userAccounts.put(userAcc.getName(), userAcc);
	}

	public void removeUser(String usrName) {
		userAccounts.remove(usrName);
	}

	public Collection<UserAccount> getUserAccounts() {
		return getUserAccounts(false);
	}

	public Collection<UserAccount> getUserAccounts(boolean clone) {
		// Both branches return a new list, so callers can change it without touching the map; the
		// clone branch also copies each account.
		if (!clone)
			return new ArrayList<UserAccount>(userAccounts.values());
		else
			synchronized (userAccounts) {
				return getClonedArrayList(userAccounts.values());
			}
	}

	public List getClonedArrayList(Collection collection) {
		List newList = new ArrayList();
		// Every non-null element must implement DSDeepCloneable, or the cast throws
		// ClassCastException. Null entries are copied as null.
		for (Iterator iter = collection.iterator(); iter.hasNext();) {
			DSDeepCloneable objCurr = (DSDeepCloneable) iter.next();
			if (objCurr != null)
				newList.add(objCurr.clone());
			else
				newList.add(objCurr);
		}
		return newList;
	}

	public void removeAllUserAccounts() {
		userAccounts.clear();
	}

	public UserAccount getUserAccount(String userName) {
		return userAccounts.get(userName);
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean getIsActive() {
		return isActive;
	}

	/**
	 * Starts at 0, so the first update with any non-negative timestamp is applied.
	 */
	private long isActive_timestamp = 0;

	public long getIsActive_timestamp() {
		return isActive_timestamp;
	}

	public boolean updateIsActive(boolean isActive, long timestamp) {
		boolean modified = false;
		// Equal timestamps are accepted, so the later of two same-time calls wins. The stored
		// timestamp advances even when the value is unchanged. If the stored timestamp is 100, an
		// update at 90 is ignored and returns false.
		if (timestamp >= isActive_timestamp) {
			if (this.isActive != isActive) {
				this.isActive = isActive;
				modified = true;
			}
			this.isActive_timestamp = timestamp;
		}
		return modified;
	}

	private long policyName_timestamp;

	public String getPolicyName() {
		return policyName;
	}

	public boolean updatePolicyName(String newPolicyName, long timestamp) {
		boolean modified = false;
		if (timestamp >= this.policyName_timestamp) {
			// A null current name always counts as a change. Passing null while a name is set also
			// counts, since equals(null) is false.
			if (this.policyName == null || !this.policyName.equals(newPolicyName)) {
				this.policyName = newPolicyName;
				modified = true;
			}
			this.policyName_timestamp = timestamp;
		}
		return modified;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("isActive" + this.isActive + ", ");
		buffer.append("policyName=" + this.policyName + ", ");
		buffer.append("userAccounts=" + this.userAccounts + "]");
		return buffer.toString();
	}
}
