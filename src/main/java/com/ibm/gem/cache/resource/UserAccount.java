/*
 * Caches one storage user account, built from a set of explicit values, from an account snapshot,
 * from a create or modify event, or from a client connection descriptor. Each changeable attribute
 * has its own timestamp, and an update applies only when its timestamp is not older, so late or
 * stale data is dropped. The GUI role is derived from the group names through the Role mapping.
 * Open connections are kept as two vectors in step: connection objects, and string rows for
 * serialization. State, severity and the CSV export are computed from those rows and the lock
 * flag.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.reference.UserAccountReference;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountModifiedEvent;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class UserAccount extends DSResource implements DSDeepCloneable, IExport
{
	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger ();

	/**
	 * Values produced by getState, which computes them from the connection rows and the lock flag.
	 */
	public static enum State
	{
		connected,
		disconnected,
		locked,
	};

	// Generic 'roles' as understood by the GUI.
	public static enum Role
	{
		admin,
		security_admin,
		physical_operator,
		logical_and_copy_operator,
		logical_operator,
		copy_operator,
		service,
		monitor,
		auditor,
		no_access,
		unknown;

		/**
		 * Checks in fixed precedence: Administrator, SecurityAdministrator, OperatorPhysicalConf,
		 * the logical and copy pair, OperatorServiceFunctions, Monitor, Auditor, Default. For
		 * example, {"Monitor","OperatorCopyServices"} gives copy_operator because the operator
		 * checks run first. An empty array, or one with no known name, falls through to unknown.
		 */
		public static Role getGUIRoleForNIUserGroups (String[] niUserGroupNames)
		{
		    // Groups are checked in order of precedence.
		    if (niUserGroupNames == null) return unknown;

		    for(String niGroup : niUserGroupNames) {
		        if (niGroup.compareTo("Administrator") == 0) return admin;
		    }
     		for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("SecurityAdministrator") == 0) return security_admin;
		    }
     		for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("OperatorPhysicalConf") == 0) return physical_operator;
		    }
		    // The two operator groups combine: holding both gives one role rather than whichever
		    // is checked first.
		    boolean logical_operator = false;
			boolean copy_operator = false;
		      
		    for(String niGroup : niUserGroupNames) {
			     
		            // Only this loop trims; the exact-match loops rely on callers such as
		            // updateRole having trimmed already.
		            niGroup = niGroup.trim();
  		        if (niGroup.compareTo("OperatorLogicalConf") == 0) logical_operator = true;
		            if (niGroup.compareTo("OperatorCopyServices") == 0) copy_operator = true;
		    }
		    if(logical_operator && copy_operator) return logical_and_copy_operator;
		    if(logical_operator) return Role.logical_operator;
		    if(copy_operator) return Role.copy_operator;
		    
		    for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("OperatorServiceFunctions") == 0) return service;
		    }
		    for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("Monitor") == 0) return monitor;
		    }
		    for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("Auditor") == 0) return auditor;
		    }
		    for(String niGroup : niUserGroupNames) {
			    if (niGroup.compareTo("Default") == 0) return no_access;
		    }
	            return unknown;
		}
		/**
		 * Maps a role back to group names. no_access, unknown and null all get {"Default"}, so
		 * unknown round-trips to no_access, not to unknown.
		 */
		public static String[] getNIUserGroupsForRole (Role userRole)
		{
	    		String[] niUserGroups = {"Default"};

	    		if (userRole == admin)
	    		{
				niUserGroups = new String[]{"Administrator"};
	    		}
	    		else if (userRole == security_admin)
	    		{
				niUserGroups = new String[]{"SecurityAdministrator"};
	    		}
	    		else if (userRole == physical_operator)
	    		{
				niUserGroups = new String[]{"OperatorPhysicalConf"};
	    		}
	    		else if (userRole == logical_and_copy_operator)
	    		{
				niUserGroups = new String[]{"OperatorLogicalConf", "OperatorCopyServices"};
	    		}
	    		else if (userRole == logical_operator)
	    		{
				niUserGroups = new String[]{"OperatorLogicalConf"};
	    		}
	    		else if (userRole == copy_operator)
	    		{
				niUserGroups = new String[]{"OperatorCopyServices"};
	    		}
	    		else if (userRole == service)
	    		{
				niUserGroups = new String[]{"OperatorServiceFunctions"};
	    		}
	    		else if (userRole == monitor)
	    		{
				niUserGroups = new String[]{"Monitor"};
	    		}
	    		else if (userRole == auditor)
	    		{
				niUserGroups = new String[]{"Auditor"};
	    		}

	    		return niUserGroups;
		}
	};

	/**
	 * One open client session of this account; two instances count as the same connection when
	 * their connection tokens match.
	 */
	public class UserConnectionInfo
	{
		private String app;
		private String appVersion;
		private InetAddress clientInetAddress;
		private InetAddress userInetAddress;		// this is used for DSCIM and such
		private String clientConnectionToken;

		public UserConnectionInfo(String app, String appVersion, InetAddress clientInetAddress,
				InetAddress userInetAddress, String clientConnectionToken)
		{
			// Null app or version become empty strings, so getConnectionInfo can call app.equals
			// and toString prints no "null".
			this.app = (app == null) ? "" : app;
			this.appVersion = (appVersion == null) ? "" : appVersion;
			this.clientInetAddress = clientInetAddress;
			this.userInetAddress = userInetAddress;
			this.clientConnectionToken = clientConnectionToken;
		}

		/**
		 * Only the connection token is compared; app, version and addresses are ignored, which is
		 * what addConnection and removeConnection use to spot duplicates.
		 */
		public boolean equals(Object other)
		{
			boolean match = false;
			if(other != null)
			{
				UserConnectionInfo otherInfo = (UserConnectionInfo)other;
				if(this.clientConnectionToken.equals(otherInfo.clientConnectionToken))
					match = true;
			}
			return match;
		}

		public String toString()
		{
			StringBuilder sb = new StringBuilder("[");
			sb.append("app = " + app + ", ");
			sb.append("appVersion = " + appVersion + ", ");
			sb.append("clientInetAddress = " + clientInetAddress + ", ");
			sb.append("userInetAddress = " + userInetAddress + ", ");
			sb.append("clientConnectionToken = " + clientConnectionToken + "]");

			return sb.toString();
		}

		/**
		 * Builds the serialized row {app, appVersion, address, token}. The user address wins when
		 * present; without it, the two listed app names get an empty address; any other app falls
		 * back to the client address, or empty if that is null too.
		 */
		public String[] getConnectionInfo()
		{
			String addr = "";
			if (userInetAddress != null)
			{
				addr = userInetAddress.getHostAddress();
			}
			else if(app.equals("DSCIM") ||
					app.equals("DSGUI"))
			{
				// if we don't have the userAddress, then we don't show a valid userAddress for DSCIM or DSGUI clients.
			}
			else
			{
				if(clientInetAddress != null)
					addr = clientInetAddress.getHostAddress();
			}
			return new String[] {app, appVersion, addr, clientConnectionToken};
		}
	}

	@JSONSerializable
	private String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	@JSONSerializable
	private State state;

	@JSONSerializable
	private int severity;

	/**
	 * role and niUserGroupNames are replaced together by updateRole, and only when the derived
	 * role changes.
	 */
	@JSONSerializable
	private Role role;
	@JSONSerializable
	private String[] niUserGroupNames;

	@JSONSerializable
	private int userFailedLogins;
	@JSONSerializable
	private boolean userLocked;
	@JSONSerializable
	private String scope;

	/**
	 * role_timestamp starts at 0, so updateRole accepts any non-negative timestamp here; note that
	 * it trims the caller's array in place.
	 */
	public UserAccount(String username, String[] niUserGroupNames, String scope, long lastAuthTime, long timestamp, boolean isInLocal)
	{
		setName(username);
		setScope(scope);
		setNIResource_timeStamp(timestamp);
		updateRole(niUserGroupNames, timestamp);

		updateLastAuthenticatedTime(lastAuthTime);
		setIsInLocalPolicy(isInLocal);
		setBaseline_eventInfo(EventInfo.createBaselineEventInfo(timestamp));
		this.connections_timestamp = 0;
	}

	/**
	 * The event carries the groups as one comma-separated string, e.g. "OperatorLogicalConf,
	 * OperatorCopyServices" splits into two names, updateRole trims them and the role becomes
	 * logical_and_copy_operator.
	 */
	public UserAccount(NIUserAccountCreatedEvent event, StorageComplexContainer plexContainer)
    {
		setName(event.getUsername());

		String concatenatedNIUserGroupNames = event.getUserRole();
		String[] niGroupNames = concatenatedNIUserGroupNames.split(",");
		updateRole(niGroupNames, event.getTime().getTimeInMillis());

		setScope(event.getUserScope());

		// The event gives no login or password times, so both start at 0 and any later real time
		// will replace them.
		this.lastPasswordChangeTime = 0L;
		this.lastAuthenticatedTime  = 0L;
		this.setIsInLocalPolicy(true);

		EventInfo baseline = EventInfo.createBaselineEventInfo(event.getTime().getTimeInMillis());
		setBaseline_eventInfo(baseline);
		setNIResource_timeStamp(event.getTime().getTimeInMillis());
		this.connections_timestamp = 0;
    }

	/**
	 * Same as the created-event path, but reads the new role and new scope from the modify event.
	 */
	public UserAccount(NIUserAccountModifiedEvent event, StorageComplexContainer plexContainer)
    {
		setName(event.getUsername());
		String concatenatedNIUserGroupNames = event.getNewRole();
		String[] niGroupNames = concatenatedNIUserGroupNames.split(",");
		updateRole(niGroupNames, event.getTime().getTimeInMillis());

		setScope(event.getNewScope());

		this.lastPasswordChangeTime = 0L;
		this.lastAuthenticatedTime  = 0L;
		this.setIsInLocalPolicy(true);

		EventInfo baseline = EventInfo.createBaselineEventInfo(event.getTime().getTimeInMillis());
		setBaseline_eventInfo(baseline);
		setNIResource_timeStamp(event.getTime().getTimeInMillis());
		this.connections_timestamp = 0;
    }

	/**
	 * Every per-attribute timestamp is taken from the baseline event time, so later updates need a
	 * time at least that recent.
	 */
	public UserAccount(NIUserAccount usrAcc, EventInfo baselineEventInfo)
	{
		setBaseline_eventInfo(baselineEventInfo);
		setName(usrAcc.getName());
		updateUserLocked(usrAcc.isAccountLocked(), baselineEventInfo.getTimeStamp());
		updateUserFailedLogins(usrAcc.getNumFailedLogins(), baselineEventInfo.getTimeStamp());

		updateRole(usrAcc.getUserGroups(), baselineEventInfo.getTimeStamp());

		setScope(usrAcc.getResourceScope());

		updateLastAuthenticatedTime(usrAcc.getLastAuthenticatedDate().getTime());
		updateLastPasswordChangeTime(usrAcc.getPasswordChangedDate().getTime());

		this.setIsInLocalPolicy(true);
		setNIResource_timeStamp(baselineEventInfo.getTimeStamp());
		this.connections_timestamp = 0;
	}

	/**
	 * The connection is added while connections_timestamp is 0, so it is accepted and the
	 * timestamp moves to the baseline time.
	 */
	public UserAccount(NIClientDescriptor niClientDescriptor, EventInfo baselineEventInfo, boolean isLocalPolicy)
	{
		connections_timestamp = 0;
		setBaseline_eventInfo(baselineEventInfo);
		setName(niClientDescriptor.getUserName());
		setIsInLocalPolicy(isLocalPolicy);
		addConnection(niClientDescriptor, baselineEventInfo.getTimeStamp());

		updateRole(niClientDescriptor.getUserGroups(), baselineEventInfo.getTimeStamp());

		setScope(niClientDescriptor.getUserScope());
	}

	/**
	 * References to this account are UserAccountReference objects that wrap it.
	 */
	protected DSReference constructReference()
	{
		return new UserAccountReference(this);
	}

	/**
	 * Returns false for null or for an account with a different name. Otherwise it applies only
	 * data at least as recent as the last accepted resource time. The |= operator runs every
	 * update (no short-circuit) and reports true if any of them changed a value. Scope is not
	 * updated here.
	 */
	public boolean updateUserAccount_BaseData(NIUserAccount niUser, long timestamp)
	{
		boolean modified = false;

		if(niUser == null || (! niUser.getName().equals(getName())))
			return false;   // ignore

		if(timestamp >= getNiResource_timeStamp())
		{
			modified |= updateUserLocked(niUser.isAccountLocked(), timestamp);
			modified |= updateUserFailedLogins(niUser.getNumFailedLogins(), timestamp);
			modified |= updateRole(niUser.getUserGroups(), timestamp);
			// The two date fields use their own forward-only check rather than the timestamp
			// argument.
			modified |= updateLastAuthenticatedTime(niUser.getLastAuthenticatedDate().getTime());
			modified |= updateLastPasswordChangeTime(niUser.getPasswordChangedDate().getTime());
			setNIResource_timeStamp(timestamp);
		}

		return modified;
	}

	/**
	 * One or more connection rows means connected, whatever the lock flag; with none, locked takes
	 * precedence over disconnected.
	 */
	public State getState()
	{
		// user accounts are connected if they have connections, and
		// disconnected (or locked) if they do not.

		State state = State.connected;
		if (connections.isEmpty())
		{
			if (isUserLocked())
			{
				state = State.locked;
			}
			else
			{
				state = State.disconnected;
			}
		}

		return state;
	}
	/**
	 * Mirrors getState case by case: connected gives green_check, locked gives yellow_warning,
	 * disconnected gives no_icon, returned as ordinals.
	 */
	public int getSeverity()
	{
		int sev = Constants.StateSeverity.green_check.ordinal();
		if (connections.isEmpty())
		{
			if (isUserLocked())
			{
				sev = Constants.StateSeverity.yellow_warning.ordinal();
			}
			else
			{
				sev = Constants.StateSeverity.no_icon.ordinal();
			}
		}

		return sev;
	}

	public Role getRole()
	{
		return role;
	}
	public String[] getNiUserGroupNames()
	{
		return niUserGroupNames;
	}
	/**
	 * Shared by both updateRole overloads, so a group update from either source blocks older
	 * updates from the other.
	 */
	private long role_timestamp = 0;
	/**
	 * An equal timestamp is accepted. role_timestamp advances even when the role does not change.
	 * The group names are stored only on a role change: with {"Monitor"} stored, an update to
	 * {"Monitor","Auditor"} keeps role monitor and leaves the stored names at {"Monitor"}.
	 */
	public boolean updateRole(String[] niGroupNames, long timestamp)
	{
		// trim surrounding whitespace from the group names
		for(int i = 0; i < niGroupNames.length; i++)
			niGroupNames[i] = niGroupNames[i].trim();

		boolean modified = false;
		if(timestamp >= role_timestamp)
		{
			Role newRole = Role.getGUIRoleForNIUserGroups(niGroupNames);
			if(this.role != newRole)
			{
				this.role = newRole;
				this.niUserGroupNames = niGroupNames;
				modified = true;
			}
			role_timestamp = timestamp;
		}
		return modified;
	}

	/**
	 * A null group array is treated as empty, which maps to unknown.
	 */
	private boolean updateRole(NIUserGroup[] niUserGroups, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= role_timestamp)
		{
			String[] groupNames = new String[niUserGroups == null ? 0 : niUserGroups.length];
			if(niUserGroups != null)
			{
				for(int i = 0; i < niUserGroups.length; i++)
				{
					// Group names can carry trailing spaces; trim them so they match the known group names.
					groupNames[i] = niUserGroups[i].getName().trim();
				}
			}
			Role newRole = Role.getGUIRoleForNIUserGroups(groupNames);
			if(this.role != newRole)
			{
				this.role = newRole;
				this.niUserGroupNames = groupNames;
				modified = true;
			}
			role_timestamp = timestamp;
		}
		return modified;
	}

	private void setRole(Role newRole)
	{
		this.role = newRole;
	}

	public int getUserFailedLogins() { return userFailedLogins; }
	/**
	 * Timestamp of the last accepted failed-login count; updates older than it are ignored.
	 */
	private long userFailedLogins_timestamp = 0;
	public boolean updateUserFailedLogins(int userFailedLogins, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= userFailedLogins_timestamp)
		{
			if(this.userFailedLogins != userFailedLogins)
			{
				this.userFailedLogins = userFailedLogins;
				modified = true;
			}
			userFailedLogins_timestamp = timestamp;
		}
		return modified;
	}

	public boolean isUserLocked() { return userLocked; }
	/**
	 * Timestamp of the last accepted lock flag; getState and getSeverity read the flag it guards.
	 */
	private long userLocked_timestamp = 0;
	public boolean updateUserLocked(boolean userLocked, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= userLocked_timestamp)
		{
			if(this.userLocked != userLocked)
			{
				this.userLocked = userLocked;
				modified = true;
			}
			userLocked_timestamp = timestamp;
		}
		return modified;
	}

	public String getScope() { return scope; }
	private long scope_timestamp = 0;
	/**
	 * Follows the same accept-if-not-older rule as the other attributes, with its own
	 * scope_timestamp.
	 */
	public boolean updateScope(String newScope, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= scope_timestamp)
		{
			if(this.scope != newScope)
			{
				this.scope = newScope;
				modified = true;
			}
			scope_timestamp = timestamp;
		}
		return modified;
	}
	/**
	 * Used by the constructors; it sets scope directly and leaves scope_timestamp untouched.
	 */
	private void setScope(String scope) { this.scope = scope; }

	@JSONSerializable
	private long lastAuthenticatedTime;
	/**
	 * No separate timestamp: the value only moves forward, so an equal or earlier time returns
	 * false and changes nothing.
	 */
	public boolean updateLastAuthenticatedTime(long timeInMillis)
	{
		boolean modified = false;
		// For the timestamp, just make sure that it is newer.
		if(timeInMillis > lastAuthenticatedTime)
		{
			this.lastAuthenticatedTime = timeInMillis;
			modified = true;
		}
		return modified;
	}
	public long getLastAuthenticatedTime() { return lastAuthenticatedTime; }

	@JSONSerializable
	private long lastPasswordChangeTime;
	/**
	 * Same forward-only rule as updateLastAuthenticatedTime.
	 */
	public boolean updateLastPasswordChangeTime(long timeInMillis)
	{
		boolean modified = false;
		// For the timestamp, just make sure that it is newer.
		if(timeInMillis > lastPasswordChangeTime)
		{
			this.lastPasswordChangeTime = timeInMillis;
			modified = true;
		}
		return modified;
	}
	public long getLastPasswordChangeTime() { return lastPasswordChangeTime; }

	@JSONSerializable
	private boolean isInLocalPolicy = true;
	public void setIsInLocalPolicy(boolean isInLocal)
	{
		this.isInLocalPolicy = isInLocal;
	}
	public boolean getIsInLocalPolicy()
	{
		return isInLocalPolicy;
	}

	@JSONSerializable
	private Vector<String[]> connections = new Vector<String[]>();
	private Vector<UserConnectionInfo> connectionsInfo = new Vector<UserConnectionInfo>();
	public Vector<String[]> getConnections()
	{
		return connections;
	}
	private Vector<UserConnectionInfo> getConnectionsInfo()
	{
		return connectionsInfo;
	}
	/**
	 * Counts connection objects, not the serialized rows.
	 */
	public int getConnectionCount()
	{
		if(this.connectionsInfo != null)
			return this.connectionsInfo.size();
		return 0;
	}
	/**
	 * Guards every connection change: add, remove, clear and updateConnections.
	 */
	private long connections_timestamp = 0;
	/**
	 * Returns true only if rows were present. Whenever the timestamp is accepted, connectionsInfo
	 * is replaced by an empty vector and the timestamp advances, even when nothing was there.
	 */
	public boolean clearConnections(long timestamp)
	{
		boolean modified = false;

		if(timestamp >= connections_timestamp)
		{
			if(connections != null && connections.size() != 0)
			{
				connections.clear();
				modified = true;
			}
			else
			{
				connections = new Vector<String[]>();
			}
			connectionsInfo = new Vector<UserConnectionInfo>();
			connections_timestamp = timestamp;
		}
		return modified;
	}

	/**
	 * Takes the other account's vectors themselves, not copies, so both accounts then share them.
	 * When both sides are empty nothing is swapped, but the other account's timestamp is still
	 * adopted.
	 */
	public boolean updateConnections(UserAccount user)
	{
		boolean modified = false;

		if(user.connections_timestamp >= connections_timestamp)
		{
			if(getConnectionsInfo().size() != 0 || user.getConnectionsInfo().size() != 0)
			{
				connections = user.getConnections();
				connectionsInfo = user.getConnectionsInfo();
				modified = true;
			}
			connections_timestamp = user.connections_timestamp;
		}

		return modified;
	}

	public boolean addConnection(NIClientDescriptor niClientDescriptor, long timestamp)
	{
		UserConnectionInfo connectInfo = new UserConnectionInfo(niClientDescriptor.getClientType(), niClientDescriptor.getClientVersion(),
				niClientDescriptor.getAddress(), niClientDescriptor.getUserAddress(), niClientDescriptor.getClientConnectionToken());

		return addConnection(connectInfo, timestamp);
	}
	/**
	 * A connection whose token is already present is skipped and returns false. On an add, both
	 * vectors grow together, and the timestamp advances only when something is added.
	 */
	public boolean addConnection(UserConnectionInfo connectInfo, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= connections_timestamp)
		{
			if(connectInfo != null)
			{
				int numConnections = getConnectionsInfo().size();
				for(int i = 0; i < numConnections; i++)
				{
					UserConnectionInfo connectionInfo = getConnectionsInfo().get(i);
					if(connectInfo.equals(connectionInfo))
					{
						// already exists
						return modified;
					}
				}

				connectionsInfo.add(connectInfo);
				connections.add(connectInfo.getConnectionInfo());
				connections_timestamp = timestamp;

				modified = true;
				log.logCache("A user connection was added. username=" + getName() + ", uci:" + connectInfo);
			}
		}
		return modified;
	}
	/**
	 * Removes the first connection with a matching token. The timestamp advances even when nothing
	 * matched. The rows are rebuilt from the remaining objects so both vectors stay aligned.
	 */
	public boolean removeConnection(UserConnectionInfo connectInfoToRemove, long timestamp)
	{
		boolean modified = false;
		if(timestamp >= connections_timestamp)
		{
			int numConnections = getConnectionsInfo().size();
			for(int i = 0; i < numConnections; i++)
			{
				UserConnectionInfo connectionInfo = getConnectionsInfo().get(i);
				if(connectionInfo.equals(connectInfoToRemove))
				{
					UserConnectionInfo uci = getConnectionsInfo().remove(i);
					modified = true;
					log.logCache("A user connection was removed. username=" + getName() + ", uci:" + uci);
					break;
				}
			}
			connections_timestamp = timestamp;
			if(modified)
			{
				// regenerate the connections list
				connections.clear();
				for(UserConnectionInfo connectionInfo : getConnectionsInfo())
				{
					connections.add(connectionInfo.getConnectionInfo());
				}
			}
		}
		return modified;
	}

	/**
	 * The connection rows are deep-copied and connectionsInfo is copied, but niUserGroupNames
	 * stays shared with the original, which is a shallow clone.
	 */
	public synchronized Object clone() {
		UserAccount objectClone = null;
		try {
		objectClone = (UserAccount) super.clone();
		objectClone.connections = new Vector<String[]>();
		// A new vector, but it holds the same connection objects as the original.
		objectClone.connectionsInfo = new Vector<UserConnectionInfo>(this.connectionsInfo);
		for(String[] connectionInfo : this.connections)
		{
			objectClone.connections.add(connectionInfo.clone());
		}
		}catch(CloneNotSupportedException cnse)
		{
		cnse.printStackTrace(System.err);
		log.throwUnexpectedError(this, "clone()", "Error in cloning UserAccount object", cnse);
		}
		return objectClone;
	}

	/**
	 * State is computed through getState, so it reflects the current connection rows.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("[");

		buffer.append("name = "              + getName()    + ", ");
		buffer.append("state = "             + getState()   + ", ");
		buffer.append("role = "              + getRole()    + ", ");
		buffer.append("niUserGroupNames = "  + (niUserGroupNames == null ? null : Arrays.asList(niUserGroupNames))    + ", ");
		buffer.append("num connections = "   + getConnections().size()   + ", ");
		buffer.append("connectionsInfo = "   + this.connectionsInfo   + ", ");
		buffer.append("scope = "             + getScope()   + ", ");
		buffer.append("userLocked = "        + isUserLocked()   + ", ");
		buffer.append("userFailedLogins = "  + getUserFailedLogins()  + "] ");

		return buffer.toString();
	}

	/**
	 * Columns: name, state and role looked up in the export bundle ("-" when no entry exists),
	 * scope, and the number of connection rows.
	 */
	@Override
	public String toCSV()
	{
		List<String> resource = new LinkedList<String>();
		resource.add(name);
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.getState().toString(), "-"));
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.role.toString(), "-"));
		resource.add(this.scope);
		resource.add(connections.size() == 0 ? "0" : "" + connections.size());

		return CSVConverter.toCSV(resource);
	}
}
