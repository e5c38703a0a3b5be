/*
 * Caches a storage complex's local authentication policy: five password settings plus the user
 * accounts under it, built from an NILocalAuthenticationPolicy. The constructor fills both from
 * the NI object, and later NI snapshots are merged through
 * updateLocalAuthenticationPolicyAndUsers_BaseData. That merge reports what changed in a
 * LocalAuthenticationPolicyModifiedInfo. updatePasswordSettings changes only the settings. Both
 * paths share passwordSettings_timestamp, so an older change can't overwrite a newer one.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.reference.AuthenticationPolicyReference;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NILocalAuthenticationPolicy;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LocalAuthenticationPolicy extends AuthenticationPolicy implements Comparable, DSDeepCloneable {

	private static final long						serialVersionUID	= 1L;

	private static final GemLogger	log	= GemLogUtilities.getGemLogger();
	
	
	@JSONSerializable
	private int daysToExpire;
	@JSONSerializable
	private int passwordHistory;
	@JSONSerializable
	private int passwordMinAge;
	@JSONSerializable
	private int passwordMinLength;
	@JSONSerializable
	private int maxFailedLogins;

	
	/**
	 * If the NI server refuses access partway through, the error is logged and not rethrown, so
	 * the object can hold only the settings and users read before the failure.
	 */
	public LocalAuthenticationPolicy(NILocalAuthenticationPolicy niPolicy, EventInfo baselineEventInfo, StorageComplexContainer container) {
		super(niPolicy, baselineEventInfo, container);
		final String METHOD = "LocalAuthenticationPolicy";
		try {
			daysToExpire = niPolicy.getDaysToExpire();
			maxFailedLogins = niPolicy.getMaxFailedLogins();
			passwordHistory = niPolicy.getPasswordHistory();
			passwordMinAge = niPolicy.getPasswordMinAge();
			passwordMinLength = niPolicy.getPasswordMinLength();
			
		    //===== user accounts ....
		    NIUserAccount[] niUsers = niPolicy.getUserAccounts();
			// Null entries in the NI array are skipped here and in every later merge loop.
			for (NIUserAccount niUser : niUsers) {
				if (niUser != null) {
					UserAccount user = new UserAccount(niUser, baselineEventInfo);
					addUserAccount(user);
				}
			}	    
		} catch (NIUnauthorizedServerException ex) {
			final InternalException internalEx = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
			log.logError(this, METHOD, internalEx);
		}	    
	}

	/**
	 * Result of one merge. It is an inner class, so each instance belongs to the policy that made
	 * it; usersModified is a set, so an account appears there at most once.
	 */
	public class LocalAuthenticationPolicyModifiedInfo {
		public boolean						policyModifed			= false;
		public Collection<UserAccount>	usersAdded				= new ArrayList<UserAccount>();
		public Collection<UserAccount>	usersRemoved			= new ArrayList<UserAccount>();
		public HashSet<UserAccount>			usersModified			= new HashSet<UserAccount>();
		/**
		 * Filled only when a changed account's role differs from its old role and the account has
		 * at least one connection.
		 */
		public HashSet<UserAccount>			usersToDisconnectForRoleChange	= new HashSet<UserAccount>();
	}

	/**
	 * The superclass's own update runs first and sets policyModifed; the password-setting checks
	 * below can only turn it to true, never back to false.
	 */
	public LocalAuthenticationPolicyModifiedInfo updateLocalAuthenticationPolicyAndUsers_BaseData(NILocalAuthenticationPolicy niPolicy, long timestamp) {
		final String METHOD = "updateLocalAuthenticationPolicyAndUsers_BaseData";
		LocalAuthenticationPolicyModifiedInfo ret = new LocalAuthenticationPolicyModifiedInfo();
		try {
			ret.policyModifed = updateAuthenticationPolicy_BaseData(niPolicy, timestamp);
			
			// Snapshots older than the resource's stored NI timestamp change nothing further. The
			// result then holds only the superclass's outcome and empty collections.
			if (timestamp >= getNiResource_timeStamp()) {
				// Strictly newer only: a snapshot with the same timestamp as the last settings
				// change leaves the settings alone. For example, with passwordSettings_timestamp
				// at 100, a snapshot at 100 skips this block, but updatePasswordSettings at 100
				// would still apply.
				if (timestamp > passwordSettings_timestamp) {
					if (niPolicy.getDaysToExpire() != daysToExpire) {
						daysToExpire = niPolicy.getDaysToExpire();
						ret.policyModifed = true;
					}
					if (niPolicy.getMaxFailedLogins() != maxFailedLogins) {
						maxFailedLogins = niPolicy.getMaxFailedLogins();
						ret.policyModifed = true;
					}
					if (niPolicy.getPasswordHistory() != passwordHistory) {
						passwordHistory = niPolicy.getPasswordHistory();
						ret.policyModifed = true;
					}
					if (niPolicy.getPasswordMinAge() != passwordMinAge) {
						passwordMinAge = niPolicy.getPasswordMinAge();
						ret.policyModifed = true;
					}
					if (niPolicy.getPasswordMinLength() != passwordMinLength) {
						passwordMinLength = niPolicy.getPasswordMinLength();
						ret.policyModifed = true;
					}
					//===== password settings timestamp
					passwordSettings_timestamp = timestamp;
				}
				
				//===== user accounts ....
			    NIUserAccount[] niUsers = niPolicy.getUserAccounts();
				// Accounts are matched by exact, case-sensitive name. Any cached account whose
				// name is absent from the snapshot is dropped and reported as removed.
				for (UserAccount user : getUserAccounts()) {
					boolean foundit = false;
					for (NIUserAccount niUser : niUsers) {
						if (niUser != null && niUser.getName().equals(user.getName())) {
							foundit = true;
							break;
						}
					}	
					if (foundit == false) {
						removeUser(user.getName());
						ret.usersRemoved.add(user);
					}
				}
				for (NIUserAccount niUser : niUsers) {
					if (niUser != null) {
						UserAccount user = getUserAccount(niUser.getName());
						if (user != null) {
							UserAccount.Role oldRole = user.getRole();
							// The old role is captured before the update because
							// updateUserAccount_BaseData may change it. The result decides only
							// whether the account counts as modified.
							if (user.updateUserAccount_BaseData(niUser, timestamp)) {
								ret.usersModified.add(user);
								if (user.getRole() != oldRole) {
									if (user.getConnectionCount() > 0)
										ret.usersToDisconnectForRoleChange.add(user);
								}
							}
						} else {
							// New accounts get a baseline event stamped with the snapshot time,
							// not the constructor's baselineEventInfo.
							user = new UserAccount(niUser, EventInfo.createBaselineEventInfo(timestamp));
							addUserAccount(user);
							ret.usersAdded.add(user);
						}
					}
				}	    
			}
		} catch (NIUnauthorizedServerException ex) {
			final InternalException internalEx = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
			log.logError(this, METHOD, internalEx);
		}
		return ret;
	}
	
	
	/**
	 * Time of the last accepted password-settings change. Starting at 0 lets the first change with
	 * any positive timestamp through.
	 */
	private long passwordSettings_timestamp = 0;
	/**
	 * Applies settings changed directly rather than from an NI snapshot. An equal timestamp is
	 * accepted (>=), unlike the snapshot merge, and the timestamp is advanced even when no value
	 * differed. Returns true only if at least one of the five values changed.
	 */
	public boolean updatePasswordSettings(int newDaysToExpire, int newMaxFailedLogins, int newPasswordHistory, int newPasswordMinAge,
			int newPasswordMinLength, long timestamp) {
		boolean attributesModified = false;

		//===== password settings timestamp
		if (timestamp >= passwordSettings_timestamp)
		{
			if (newDaysToExpire != daysToExpire)
			{
				daysToExpire = newDaysToExpire;
				attributesModified = true;
			}
			if (newMaxFailedLogins != maxFailedLogins)
			{
				maxFailedLogins = newMaxFailedLogins;
				attributesModified = true;
			}
	
			if (newPasswordHistory != passwordHistory)
			{
				passwordHistory = newPasswordHistory;
				attributesModified = true;
			}
			if (newPasswordMinAge != passwordMinAge)
			{
				passwordMinAge = newPasswordMinAge;
				attributesModified = true;
			}
			if (newPasswordMinLength != passwordMinLength)
			{
				passwordMinLength = newPasswordMinLength;
				attributesModified = true;
			}
			
			//===== password settings timestamp
			passwordSettings_timestamp = timestamp;
			
			//====== LOG ====
			StringBuilder updateLog = new StringBuilder();
			updateLog.append("daysToExpire=" + daysToExpire + ",");
			updateLog.append("maxFailedLogins=" + maxFailedLogins + ",");
			updateLog.append("passwordHistory=" + passwordHistory + ",");
			updateLog.append("passwordMinAge=" + passwordMinAge + ",");
			updateLog.append("passwordMinLength=" + passwordMinLength + ",");
			updateLog.append("passwordSettings_timestamp=" + passwordSettings_timestamp + ",");

			log.logCache("Updated Volume "+ getPolicyName() + ":" + updateLog.toString());
		} else {
			// A stale change is dropped without any state change, and false is returned.
			log.logCache("Discard password setting updating due to timestamp");
		}
		return attributesModified;
	}

	public int getDaysToExpire() {
		return daysToExpire;
	}

	public int getPasswordHistory() {
		return passwordHistory;
	}

	public int getPasswordMinAge() {
		return passwordMinAge;
	}

	public int getPasswordMinLength() {
		return passwordMinLength;
	}

	public int getMaxFailedLogins() {
		return maxFailedLogins;
	}

	@Override
	public synchronized Object clone() {
		LocalAuthenticationPolicy objectClone = null;
		try {
			// Whatever super.clone copies is all that is copied. If cloning is refused, the error
			// goes to throwUnexpectedError and objectClone stays null if that call returns.
			objectClone = (LocalAuthenticationPolicy) super.clone();
		} catch (CloneNotSupportedException cnse) {
			log.throwUnexpectedError(this, "clone()", "Error in cloning LocalAuthenticationPolicy object", cnse);
		}

		return objectClone;
	}

	@Override
	protected DSReference constructReference() {
		return new AuthenticationPolicyReference(this);
	}

	/**
	 * Orders policies by name, ignoring case. Passing anything other than a
	 * LocalAuthenticationPolicy throws ClassCastException at the cast.
	 */
	public int compareTo(Object o)
    {
        LocalAuthenticationPolicy pol = (LocalAuthenticationPolicy) o;
        return getPolicyName().compareToIgnoreCase(pol.getPolicyName()); 
    }
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("policy name: " + getPolicyName() + ", ");
		buffer.append("daysToExpire: " + getDaysToExpire() + ", ");
		buffer.append("passwordHistory: " + getPasswordHistory() + ", ");
		buffer.append("passwordMinAge: " + getPasswordMinAge() + ", ");
		buffer.append("passwordMinLength: " + getPasswordMinLength() + ", ");
		buffer.append("maxFailedLogins: " + getMaxFailedLogins());
		
		return buffer.toString();
	}

}
