/*
 * Caches the state held for one storage complex: per-session domains, child storage image
 * containers keyed by image key, encryption key managers keyed by id, authentication policies and
 * system events. The constructor runs clearLinks, which creates every keyed map before any
 * accessor can use it. The session-scoped methods take the caller's key from UserSession and fall
 * back to a fixed server session ID, so a domain stored without a session is found by later
 * callers that also have none. Steps that span several calls lock on the objects returned by the
 * lock getters. Query-needed flags and the query status map record which resource types still have
 * to be fetched.
 */
package com.ibm.gem.cache.container;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.DSContainer;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.cache.resource.StorageComplexState;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventProcessing;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StorageComplexContainer extends DSContainer {
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Only these four types are passed by getPopulateStateDetail_StorageSystem, so its report
	 * leaves out the two event types that setupQueryStatusMap also registers.
	 */
	public final static List<Class<?>> STORAGE_SYSTEM_TYPES = Arrays.asList(StorageComplex.class, StorageFacility.class, StorageImage.class, 
			AuthenticationPolicy.class);
	public final static List<Class<?>> SYSTEM_EVENT_RESOURCE_TYPE = Arrays.asList(SystemEvent.class);
	public final static List<Class<?>> SYSTEM_EVENT_TYPES = Arrays.asList(SystemEvent.class, SystemEventProcessing.class);
	
	/**
	 * Keyed by storage image key; the TreeMap keeps containers sorted, so
	 * getStorageImageContainers yields them in key order.
	 */
	private Map<String, StorageImageContainer> sicMap = null;

	//essDomains Map: key is session ID, value is EssDomain
	Map<String, EssDomain> essDomains;

	/**
	 * Keyed by session ID like essDomains, but only written here, through
	 * setSecondDomainForSession.
	 */
	Map<String, EssDomain> secondDomains;
	
	//Map<key is the EncryptionKeyManager id, value EncryptionKeyManager>
	private Map<Integer, EncryptionKeyManager> encryptionKeyManagers;
	
    private AuthenticationPolicy activePolicy;
    private LocalAuthenticationPolicy localPolicy;
    private EssLDAPAuthenticationPolicy remoteAP;
    private AuthenticationPolicy formerAuthPol;
    /**
     * Handed out by getPolicyAndUserAccountsLock; the cloning read of the local policy holds it.
     */
    private Object policyAndUserLockObject = new Object();
    public String exportFile = "";

	
	/**
	 * Created lazily by getNISystemEvents and dropped to null by clearNISystemEvents; a plain list
	 * with no synchronization of its own.
	 */
	List<NISystemEvent> niSystemEvents;

    /**
     * Insertion order is kept, so getSystemEvents lists events in the order they were first added;
     * the map also serves as the lock from getSystemEventLock.
     */
    Map<Integer, SystemEvent> systemEvents;

	/**
	 * Only a forcing flag: isNodeAccessStateQueryNeeded also reports true while it is false if any
	 * storage image is inaccessible.
	 */
	boolean nodeAccessStateQueryNeeded = false;
	
	boolean encryptionKeyManagerQueryNeeded = false;

	public StorageComplexContainer(StorageComplex storageComplex) {
		super(storageComplex);
		// The keyed maps are created here, so this call has to come before any accessor that uses
		// them.
		clearLinks();
	}

	@Override
	public void clearLinks() {
		// Each map is replaced with a new empty one rather than cleared, so a lock or values view
		// obtained before this call still refers to the old map. The local, remote and former
		// policies, the NI event list and both flags are left as they were.
		essDomains = Collections.synchronizedMap(new HashMap<String, EssDomain>());
		secondDomains = Collections.synchronizedMap(new HashMap<String, EssDomain>());
		sicMap = Collections.synchronizedMap(new TreeMap<String, StorageImageContainer>());
		encryptionKeyManagers = Collections.synchronizedMap(new TreeMap<Integer, EncryptionKeyManager>());
		activePolicy = null;
		systemEvents = Collections.synchronizedMap(new LinkedHashMap<Integer, SystemEvent>());
	}

	public void setBaseSettings(EssDomain domain) {
		StorageComplex sc = getStorageComplex();
		
		// The nickname starts as the host name of the first address and can be replaced later.
		sc.setNickname(domain.getActualIpHMC1().getHostName()); //host name is the default
		sc.setUnitType(StorageComplex.convertNIConnectionTypeToUnitType(domain.getConnectionType()));
		sc.hmc1IpAddress = domain.getActualIpHMC1();
		sc.hmc2IpAddress = domain.getActualIpHMC2();
		sc.setKey(domain.getId().getId());
		sc.setState(StorageComplexState.getStorageComplexState(domain));
		sc.setLocalPlex(domain.isLocalDomain());
	}

	/**
	 * Finds the EssDomain for the calling thread via UserSession, falling back
	 * to the server's session ID when there is no UserSession, and returns its
	 * NIServices.
	 * 
	 * @return NIServices, or null if no EssDomain or NIServices was found
	 */
	public NIServices getNIServicesForSession() {

		// Used as the map key whenever the calling thread has no UserSession.
		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		NIServices niServices = null;

		UserSession userSession = UserSession.getInstance();
		if (null != userSession) {
			sessionID = userSession.getSessionID();
		} else {
			log.log("UserSession is null, using server session ID");
		}

		EssDomain domain = essDomains.get(sessionID);
		if (null == domain) {
			log.log("EssDomain not found for session ID " + sessionID);
		} else {
			niServices = domain.getNIServices();
		}

		//sanity check 
		if (null == niServices) {
			log.log("NIServices not found for session ID " + sessionID);
		}

		return niServices;
	}

	/**
	 * Finds the EssDomain for the calling thread via UserSession, falling back
	 * to the server's session ID when there is no UserSession.
	 * 
	 * @return EssDomain, or null if none was found
	 */
	public EssDomain getDomainForSession() {

		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		EssDomain domain = null;

		UserSession userSession = UserSession.getInstance();
		if (null != userSession) {
			sessionID = userSession.getSessionID();
		} else {
			log.log("UserSession is null, using server session ID");
		}

		domain = essDomains.get(sessionID);
		if (null == domain) {
			log.log("EssDomain not found for session ID " + sessionID);
		}

		return domain;
	}

	/**
	 * Stores the EssDomain under the calling thread's UserSession ID, or under
	 * the server's session ID when there is no UserSession.
	 * 
	 * @param domain
	 */
	public void setDomainForSession(EssDomain domain) {

		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		UserSession userSession = UserSession.getInstance();
		if (null != userSession) {
			sessionID = userSession.getSessionID();
		} else {
			log.log("UserSession is null, using server session ID");
		}

		// A later put for the same session replaces the earlier domain.
		essDomains.put(sessionID, domain);
		return;
	}

	/**
	 * Stores the second EssDomain under the calling thread's UserSession ID, or
	 * under the server's session ID when there is no UserSession.
	 * 
	 * @param domain
	 */
	public void setSecondDomainForSession(EssDomain domain) {

		String sessionID = "_DS8K_GUI_SERVER_SESSION_";
		UserSession userSession = UserSession.getInstance();
		if (null != userSession) {
			sessionID = userSession.getSessionID();
		} else {
			log.log("UserSession is null, using server session ID");
		}

		secondDomains.put(sessionID, domain);
		return;
	}

	public Collection<StorageImageContainer> getStorageImageContainers() {
		// The view is live; iterating it is guarded by synchronizing on the map, as
		// isNodeAccessStateQueryNeeded does.
		return sicMap.values();
	}

	public StorageImageContainer getStorageImageContainer(String key) {
		return this.sicMap.get(key);
	}

	public StorageImageContainer getStorageImageContainer(NIESSID essID) {
		return this.sicMap.get(StorageImage.getKey(essID));
	}

	public void addStorageImageContainer(StorageImageContainer sic) {
		// The key comes from the container's own image, so a second container with the same key
		// replaces the first.
		this.sicMap.put(sic.getStorageImage().getKey(), sic);
	}

	public void removeStorageImageContainer(String siKey) {
		this.sicMap.remove(siKey);
	}

	public StorageComplex getStorageComplex() {
		return (StorageComplex) getCore();
	}

    public AuthenticationPolicy getActivePolicy() {
        return activePolicy;
    }

    /**
     * Reconciles the active policy with an active candidate, trusting the one
     * with the newer active timestamp.
     * 
     * @param candidateActivePolicy
     * @return true if the active policy changed
     */
    public boolean updateActivePolicy(AuthenticationPolicy candidateActivePolicy) {
    	// Nothing changes unless the candidate is non-null and active. Example: current A at time
    	// 100, active candidate B at 200; B is newer, so A is marked inactive at 200, the names
    	// differ, B becomes active and true is returned.
    	boolean modified = false;
    	if (candidateActivePolicy != null && candidateActivePolicy.isActive()) {
    		if (activePolicy == null) {
    			activePolicy = candidateActivePolicy;
    			modified = true;
    		} else {
    			AuthenticationPolicy policyWithRecentInfo;
    			AuthenticationPolicy otherPolicy;
    			// On equal timestamps the current policy is treated as the newer one, so a tie
    			// never displaces it.
    			if (candidateActivePolicy.getIsActive_timestamp() <= activePolicy.getIsActive_timestamp()) {
    				policyWithRecentInfo = activePolicy;
    				otherPolicy = candidateActivePolicy;
    			} else {
    				policyWithRecentInfo = candidateActivePolicy;
    				otherPolicy = activePolicy;
    			}
    			// Whichever policy is newer decides the outcome: if it is active, the other is
    			// marked inactive at its time; if it is inactive, the other is marked active.
    			if (policyWithRecentInfo.isActive()) {
    				// the one with the newest time stamp says that it is active
    				otherPolicy.updateIsActive(false, policyWithRecentInfo.getIsActive_timestamp());
    				// Policies are matched by name, so a candidate with the current name but a
    				// different object leaves the current object in place.
    				if (!activePolicy.getPolicyName().equals(policyWithRecentInfo.getPolicyName())) {
    					activePolicy = policyWithRecentInfo;
    					modified = true;
    				}
    			} else {
    				// the one with the newest time stamp says that it is inactive
    				modified = otherPolicy.updateIsActive(true, policyWithRecentInfo.getIsActive_timestamp());
    				if (!activePolicy.getPolicyName().equals(otherPolicy.getPolicyName())) {
    					activePolicy = otherPolicy;
    					modified = true;
    				}
    			}
    		}
    	}
    	return modified;
    }
    
    
    /**
     * Sets the value of policy information in this container. Any information
     * set in this object is overwritten
     * 
     * @param newLocalPolicy
     *            - policy information
     */
    public void setLocalAuthenticationPolicy(LocalAuthenticationPolicy newLocalPolicy) {
        localPolicy = newLocalPolicy;
    }

    /**
     * Returns the current information in this container
     * 
     */
    public LocalAuthenticationPolicy getLocalAuthenticationPolicy() {
        return localPolicy;
    }

    /**
     * Returns the current information in this container, cloned if requested
     * @param clone
     */
    public LocalAuthenticationPolicy getLocalAuthenticationPolicy(boolean clone) {
        // Holding the policy lock makes the read and the clone one step; a local policy must be
        // set before a clone is requested.
        synchronized (getPolicyAndUserAccountsLock()) {
        	// This local variable hides the field of the same name; the value is read through the
        	// getter.
        	LocalAuthenticationPolicy localPolicy = getLocalAuthenticationPolicy();
        	if (!clone) {
        		return localPolicy;
        	}
            return (LocalAuthenticationPolicy) localPolicy.clone();
        }
    }
    
    public Object getPolicyAndUserAccountsLock() {
    	return policyAndUserLockObject;
    }

	public List<NISystemEvent> getNISystemEvents() {
		if (niSystemEvents == null) {
			// Created on first use, so callers never receive null.
			niSystemEvents = new ArrayList<NISystemEvent>();
		}
		return niSystemEvents;
	}

	public void addNISystemEvent(NISystemEvent niEvent){
		getNISystemEvents().add(niEvent);
	}
	
	public void clearNISystemEvents() {
		// The next get or add creates a fresh empty list.
		niSystemEvents = null;
	}
	
	public Object getSystemEventLock() {
		return systemEvents;
	}
	
	public Collection<SystemEvent> getSystemEvents() {
		// A copy is returned so callers can walk it while other threads add or remove events.
		return new ArrayList<SystemEvent>(systemEvents.values());
	}

	public SystemEvent getSystemEvent(int eventNumber) {
		return systemEvents.get(new Integer(eventNumber));
	}

	public void addSystemEvent(SystemEvent systemEvent) {
		// Keyed by the event id's int value; a repeated id replaces the entry but keeps its
		// original position in the order.
		systemEvents.put(new Integer(systemEvent.getId().intValue()), systemEvent);
	}

	public SystemEvent removeSystemEvent(int eventNumber) {
		SystemEvent se;
		// The lookup and removal share one lock so no other thread can remove the event in
		// between; null is returned when the number is absent.
		synchronized(getSystemEventLock()) {
			se = getSystemEvent(eventNumber);
			if (se != null) {
				systemEvents.remove(new Integer(eventNumber));
			}
		}
		return se;
	}

	public void removeAllSystemEvents() {
		systemEvents.clear();
	}
	
	public Map<Class<?>, ResourceQueryStatus> getPopulateStateDetail_StorageSystem() {
	 		return getPopulateStateDetail(STORAGE_SYSTEM_TYPES);
	} 
	
	@Override
	protected void setupQueryStatusMap() {
		// All six types, the event types included, are reset to pending.
		getQueryStatusMap().clear();
		getQueryStatusMap().put(StorageComplex.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
		getQueryStatusMap().put(StorageFacility.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
		getQueryStatusMap().put(StorageImage.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
		getQueryStatusMap().put(AuthenticationPolicy.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
		getQueryStatusMap().put(SystemEvent.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
		getQueryStatusMap().put(SystemEventProcessing.class, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
	}

	public boolean isNodeAccessStateQueryNeeded() {
		// The flag short-circuits the scan; otherwise the image map is walked under its own lock,
		// as iterating a synchronized map's view requires.
		if (nodeAccessStateQueryNeeded) {
			return true;
		}
		synchronized (sicMap) {
			for (StorageImageContainer sic : sicMap.values()) {
				if (sic.getNodeAccessState() == StorageImageContainer.NodeAccessState.Inaccessible) {
					return true;
				}
			}
		}
		return false;
	}

	public void setNodeAccessStateQueryNeeded(boolean nodeAccessStateQueryNeeded) {
		this.nodeAccessStateQueryNeeded = nodeAccessStateQueryNeeded;
	}

	public EssLDAPAuthenticationPolicy getRemoteAP() {
		return remoteAP;
	}

	public AuthenticationPolicy getFormerAuthPol() {
		return formerAuthPol;
	}

	public void setRemoteAP(EssLDAPAuthenticationPolicy remoteAP) {
		this.remoteAP = remoteAP;
	}

	public void setFormerAuthPol(AuthenticationPolicy formerAuthPol) {
		this.formerAuthPol = formerAuthPol;
	}

	public boolean isEncryptionKeyManagerQueryNeeded() {
		return encryptionKeyManagerQueryNeeded;
	}

	public void setEncryptionKeyManagerQueryNeeded(boolean encryptionKeyManagerQueryNeeded) {
		// Every change of the flag is logged to the cache log.
		log.logCache("setEncryptionKeyManagerQueryNeeded:" + encryptionKeyManagerQueryNeeded);
		this.encryptionKeyManagerQueryNeeded = encryptionKeyManagerQueryNeeded;
	}

	//encryptionKeyManagers
	
	public Object getEncryptionKeyManagerLock() {
		// The map itself is the lock object, and clearLinks replaces it.
		return encryptionKeyManagers;
	}
	
	//removes all EKM entries
	public void removeAllEncryptionKeyManagers() {
		this.encryptionKeyManagers.clear();
	}

	public void addEncryptionKeyManager(EncryptionKeyManager ekm) {
		// Keyed by the manager's id, so adding one with an existing id replaces it.
		encryptionKeyManagers.put(new Integer(ekm.getId()), ekm);
	}
	
	public void removeEncryptionKeyManager(Integer ekmId) {
		encryptionKeyManagers.remove(ekmId);
	}
	
	public Collection<EncryptionKeyManager> getEncryptionKeyManagers() {
		return getEncryptionKeyManagers(false);
	}
	
	public Collection<EncryptionKeyManager> getEncryptionKeyManagers(boolean clone) {
		if (!clone) {
			// The new list holds the same manager objects as the map, so changes made through them
			// show in the cache; only the clone path returns copies.
			return new ArrayList<EncryptionKeyManager>(encryptionKeyManagers.values());
		}
		return getClonedArrayList(encryptionKeyManagers.values());
	}
	
	public EncryptionKeyManager getEncryptionKeyManager(int ekmId) {
		return getEncryptionKeyManager(ekmId, false);
	}
	
	public EncryptionKeyManager getEncryptionKeyManager(int ekmId, boolean clone) {
		EncryptionKeyManager encryptionKeyManager = encryptionKeyManagers.get(new Integer(ekmId));
		// A clone is made only when the id is found; an unknown id returns null whether or not a
		// clone was asked for.
		if (encryptionKeyManager != null && clone) {
			return (EncryptionKeyManager)encryptionKeyManager.clone();
		}
		return encryptionKeyManager;
	}

}
