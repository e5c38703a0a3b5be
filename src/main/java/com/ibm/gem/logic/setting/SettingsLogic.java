/*
 * Static helpers for a storage settings layer. They read license keys of a storage image to report
 * whether given licensed features are enabled, and inspect its encryption groups while holding the
 * image's encryption-group lock. They also work out key-manager ids for a storage complex and
 * which managers differ from a requested host/port list, and forward Easy Tier changes through the
 * adapter of the user session's local domain. Small UI settings and encryption-key labels are kept
 * as byte arrays in the default domain's persistent data. Reads fall back to a default when
 * nothing is stored or MultipleInternalExceptions is thrown, and writes drop that exception, so
 * callers never see persistence failures.
 */
package com.ibm.gem.logic.setting;

import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.essni.ESSNIAdapter_StorageImage;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsLogic extends BaseLogic {
    /**
     * Shared logger; the persistent-data methods use it for entry/exit tracing and to record
     * encoding failures.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * Integer action codes for key-server operations, numbered consecutively from 0.
     */
    public static final int KEYSERVER_ACTION_ADD = 0;
    public static final int KEYSERVER_ACTION_MODIFY = 1;
    public static final int KEYSERVER_ACTION_REMOVE = 2;
    public static final int KEYSERVER_ACTION_TEST = 3;
    public static final int KEYSERVER_ACTION_ACTIVATE = 4;
    public static final int KEYSERVER_ACTION_DEACTIVATE = 5;
    
    /**
     * Integer action codes for recovery-key operations, numbered consecutively from 0.
     */
    public static final int RECOVERYKEY_ACTION_CONFIGURE = 0;
	public static final int RECOVERYKEY_ACTION_DECONFIGURE = 1;
	public static final int RECOVERYKEY_ACTION_REKEY = 2;
	public static final int RECOVERYKEY_ACTION_AUTHORIZE = 3;
	public static final int RECOVERYKEY_ACTION_CANCEL = 4;
	public static final int RECOVERYKEY_ACTION_VERIFY = 5;
	public static final int RECOVERYKEY_ACTION_AUTHENTICATE = 6;
	public static final int RECOVERYKEY_ACTION_USE = 7;
	public static final int RECOVERYKEY_ACTION_ENABLE = 8;
	public static final int RECOVERYKEY_ACTION_DISABLE = 9;
	
	/**
	 * Persistent-data keys paired with their fallback values; the defaults are Strings because
	 * stored bytes are turned back into Strings on read.
	 */
	public static final String DEFAULT_ANIMATED_NAVIGATION_KEY = "DEFAULT_ANIMATED_NAVIGATION_KEY";
	public static final String DEFAULT_ANIMATED_NAVIGATION = "true";
	public static final String DEFAULT_LOGOUT_TIME_KEY = "DEFAULT_LOGOUT_TIME_KEY";
	public static final String DEFAULT_LOGOUT_TIME = "120";

	/**
	 * Prefixes for label keys; the caller's keyId is appended, so keyId "1" gives the key
	 * ENCRYPTION_KEY_LABEL_KEY1, and each prefix forms its own namespace.
	 */
	private static final String ENCRYPTION_KEY_LABEL_KEY = "ENCRYPTION_KEY_LABEL_KEY";
	private static final String ENCRYPTION_KEY_LABEL2_KEY = "ENCRYPTION_KEY_LABEL2_KEY";

	/**
	 * Returned by the label getters when nothing usable was read; the remove methods compare
	 * against this exact instance.
	 */
	private static final String EMPTY_VALUE = "";
    
    public static List<LicenseKey> getLicenseKeys(
            StorageImageContainer suc) {
        // Copies the container's collection into a new ArrayList, so every feature check below
        // iterates a fresh list.
        Collection<LicenseKey> licenseKeys = suc.getLicenseKeys();
        return (List<LicenseKey>) new ArrayList<LicenseKey>(licenseKeys);
    }

    /**
     * Returns the enabled flag of the first key whose feature is SE_FLC_CAPACITY, or false when no
     * key has that feature; the four checks below follow the same pattern with another feature.
     */
    public static boolean isTSERepoLICInstalled(StorageImageContainer suc) {
        List<LicenseKey> licKeys = getLicenseKeys(suc);
        boolean enabled = false;

        for (LicenseKey licKey : licKeys) {
            if (LicenseKey.LicensedFeature.SE_FLC_CAPACITY.equals(licKey
                    .getFeature())) {
                enabled = licKey.isEnabled();
                break;
            }
        }

        return enabled;
    }

    /**
     * Same lookup for THIN_PROVISIONING_CAPACITY.
     */
    public static boolean isESERepoLICInstalled(StorageImageContainer suc) {
        List<LicenseKey> licKeys = getLicenseKeys(suc);
        boolean enabled = false;

        for (LicenseKey licKey : licKeys) {
            if (LicenseKey.LicensedFeature.THIN_PROVISIONING_CAPACITY
                    .equals(licKey.getFeature())) {
                enabled = licKey.isEnabled();
                break;
            }
        }

        return enabled;
    }

    /**
     * Same lookup for DATA_RELOCATION.
     */
    public static boolean isEasyTierLICInstalled(StorageImageContainer suc) {
        List<LicenseKey> licKeys = getLicenseKeys(suc);
        boolean enabled = false;

        for (LicenseKey licKey : licKeys) {
            if (LicenseKey.LicensedFeature.DATA_RELOCATION
                    .equals(licKey.getFeature())) {
                enabled = licKey.isEnabled();
                break;
            }
        }

        return enabled;
    }
    
    /**
     * Same lookup for ETCC.
     */
    public static boolean isEasyTierLICInstalledForETCC(StorageImageContainer suc) {
        List<LicenseKey> licKeys = getLicenseKeys(suc);
        boolean enabled = false;

        for (LicenseKey licKey : licKeys) {
            if (LicenseKey.LicensedFeature.ETCC
                    .equals(licKey.getFeature())) {
                enabled = licKey.isEnabled();
                break;
            }
        }

        return enabled;
    }
    /**
     * Same lookup for ENCRYPTION_AUTHORIZATION.
     */
    public static boolean isEncryptionSupported(StorageImageContainer suc) {
    	List<LicenseKey> licKeys = getLicenseKeys(suc);
        boolean enabled = false;

        for (LicenseKey licKey : licKeys) {
            if (LicenseKey.LicensedFeature.ENCRYPTION_AUTHORIZATION
                    .equals(licKey.getFeature())) {
                enabled = licKey.isEnabled();
                break;
            }
        }

        return enabled;
    }

    /**
     * True when the image has at least one extent pool; with no pools, true only if group id 1
     * exists in a state other than STATE_NOT_CONFIGURED. Example: zero pools and group 1 not
     * configured gives false.
     */
    public static boolean isEncryptionConfigured(StorageImageContainer suc) {
        // CHECK FOR EXTENT POOLS
        Collection<ExtentPool> extpools = suc.getExtentPools();
        boolean hasPools = extpools.size() == 0 ? false : true;
        boolean eg1Configured = false;
        boolean z;

        synchronized (suc.getEncryptionGroupLock()) {
            Collection<EncryptionGroup> encGrps = suc
                    .getEncryptionGroups(true);

            for (EncryptionGroup eg : encGrps) {
                
                if (eg.getId() == 1 && eg.getState() != EncryptionGroup.STATE_NOT_CONFIGURED) {
                    eg1Configured = true;
                }
            }

            // Equivalent to hasPools || eg1Configured; the group loop above runs even when pools
            // already decide the answer.
            z = hasPools ? hasPools : eg1Configured;
        }
        return z;
    }
    /**
     * True only if group id 1 exists and its recovery-key state code is 0 or 2; any other code, or
     * no group 1, gives false.
     */
    public static boolean checkEnableEncryption(StorageImageContainer suc) {
    	boolean isAllowed = false;
    	 synchronized (suc.getEncryptionGroupLock()) {
             Collection<EncryptionGroup> encGrps = suc
                     .getEncryptionGroups(true);

             for (EncryptionGroup eg : encGrps) {

            	 if (eg.getId() == 1 && (eg.getRecoveryKeyState() == 0 || eg.getRecoveryKeyState() == 2))
             	{
            		 isAllowed = true;
             	}
             }
         }
    	return isAllowed;
    }
    
    /**
     * Returns the ID of the EncryptionGroup that is currently in use. Returns 0
     * if no encryption group is configured
     */
    public static int getConfiguredEncryptionGroupID(StorageImageContainer suc) {
        // If more than one group is configured, the id returned is that of whichever comes last in
        // the collection's iteration order.
        int encryptionGroup = 0;

        synchronized (suc.getEncryptionGroupLock()) {
            Collection<EncryptionGroup> encGrps = suc
                    .getEncryptionGroups(true);
            for (EncryptionGroup encgrp : encGrps) {
                if (EncryptionGroup.STATE_NOT_CONFIGURED != encgrp.getState()) {
                    encryptionGroup = encgrp.getId();
                }
            }
        }

        return encryptionGroup;
    }
    // FIND THE NEXT AVAILABLE KEY MANAGER ID
    // the ekm id only can take values from 1 to 4
    // return -1 if there is no available ekm id
    public static int findNextAvailableKeyManagerId(StorageComplexContainer scc) {
        // Only the fetch is done under the key-manager lock; the loop below walks the returned
        // collection.
        Collection<EncryptionKeyManager> ekms;
        synchronized (scc.getEncryptionKeyManagerLock()) {
            ekms = scc.getEncryptionKeyManagers(true);
        }
        
        //the ekm id only can take values from 1 to 4
        int maxNum = 4;

        //use this arrary to track the available ekm id
        boolean[] ekmIdOccupied = new boolean[maxNum];
        for (Iterator<EncryptionKeyManager> i = ekms.iterator(); i.hasNext();) {
            EncryptionKeyManager ekm = i.next();
            int ekmId = ekm.getId();
            // Slot id-1 marks id 1..4 as taken; an id outside that range throws
            // ArrayIndexOutOfBoundsException.
            ekmIdOccupied[ekmId - 1] = true;
        }
        
        // The pre-increment scan stops at the first free slot. Example: ids 1 and 3 taken gives
        // [T,F,T,F], cursor stops at 1, result 2; all four taken lets cursor reach 4, giving -1.
        int cursor = -1;
        //find an available ekm id for the created ekm
        while(++cursor < maxNum && ekmIdOccupied[cursor]){
        }
        int availId = 0;
        
        //if there is no available ekm id, return a -1 value
        if (cursor >= maxNum) {
            availId = -1;
        }else {
            availId = cursor + 1;
        }
        
        return availId;
    }
    
    // key is ekmCreated or ekmRemoved, value may be an empty array list
    public static Map<String,List<EncryptionKeyManager>> findKeyManagersToBeCreatedOrRemoved(
            StorageComplexContainer scc, String[] hostNames, int[] ports) {
        // hostNames and ports are parallel arrays, and ports must be at least as long as
        // hostNames. An existing manager matches a request when its ip equals hostNames[i] and its
        // port equals ports[i]. Unmatched existing managers are listed for removal, and unmatched
        // requests get new managers.
        Map<String,List<EncryptionKeyManager>> output = new HashMap<String,List<EncryptionKeyManager>>();

        List<EncryptionKeyManager> ekmRemovedList = new ArrayList<EncryptionKeyManager>();
        List<EncryptionKeyManager> ekmCreatedList = new ArrayList<EncryptionKeyManager>();
        
        Collection<EncryptionKeyManager> ekms;
        synchronized (scc.getEncryptionKeyManagerLock()) {
            ekms = scc.getEncryptionKeyManagers(true);
        }

        //the ekm id only can take values from 1 to 4
        boolean [] ekmIdOccupied = new boolean[4];
        //figure out which ekm should be removed
        int ekmNum = hostNames.length;
        // Removal pass: only managers that match a request mark their id as occupied, so ids of
        // managers being removed can be handed to new ones.
        for (EncryptionKeyManager ekm : ekms) {
            boolean needRemoved = true;
            for(int i = 0; i < ekmNum; i++){
                if(hostNames[i].equals(ekm.getIp()) && ports[i] == ekm.getPort()){
                    int ekmId = ekm.getId();
                    ekmIdOccupied[ekmId - 1] = true;
                    needRemoved = false;
                    break;
                }
            }
            if(needRemoved){
                ekmRemovedList.add(ekm);
            }
        }
        
        //find an available ekm id for the created ekm
        int cursor = -1;
        
        //figure out which ekm should be created
        for(int i = 0; i < ekmNum; i++){
            // Creation pass: a duplicated host/port pair that matches no existing manager yields
            // one new manager per occurrence.
            boolean needCreated = true;
            for (EncryptionKeyManager ekm : ekms) {
                if(hostNames[i].equals(ekm.getIp()) && ports[i] == ekm.getPort()){
                    needCreated = false;
                    break;
                }
            }
            // cursor is shared across requests, so each new manager takes the next free id after
            // the previous one. Example: a kept manager with id 2 and two new pairs give
            // [F,T,F,F], so the new ids are 1 and then 3. If no free slot remains, the scan
            // indexes past 3 and throws ArrayIndexOutOfBoundsException.
            if(needCreated){
                //find an available ekm id for the created ekm
                while(ekmIdOccupied[++cursor]){
                }
                int availEKMId = cursor + 1;
                EncryptionKeyManager ekmCreated = new EncryptionKeyManager(availEKMId, hostNames[i], ports[i], scc);
                ekmCreatedList.add(ekmCreated);
            }
        }
        
        // Callers must read the result with these literal keys; both lists are always present,
        // possibly empty.
        output.put("ekmRemoved", ekmRemovedList);
        output.put("ekmCreated", ekmCreatedList);
        
        return output;
    }
    
    public static void modifyEasyTier(StorageImageContainer suc, int etMonitor, int etAutoMode) throws MultipleInternalExceptions {
        // Uses the local domain of the user session's domain manager, unlike the persistent-data
        // methods, which use the default domain; MultipleInternalExceptions from the adapter
        // propagates to the caller.
        EssDomain domain = CacheManager.getDomainManagerForUserSession().getLocalDomain();
        ESSNIAdapter adapter = getAdapter(domain);
        ESSNIAdapter_StorageImage siAdapter = adapter.getStorageImage();
        siAdapter.modifyEasyTier(suc, etMonitor, etAutoMode);
    }
    
	public static String getAnimatedNavigation() {
		log.logEntry();
		// Starts from "true" and keeps it when nothing is stored or the read throws.
		String animatedNavigation = DEFAULT_ANIMATED_NAVIGATION;
		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			byte[] animatedNavi = adapter
					.getPersistentData()
					.retrievePersistentData(DEFAULT_ANIMATED_NAVIGATION_KEY);
			if (null != animatedNavi) {
				// Decodes with the platform default charset, as the save method encodes; the label
				// methods use UTF-8 instead.
				animatedNavigation = new String(animatedNavi);
			}
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
		return animatedNavigation;
	}

	public static void saveAnimatedNavigation(String animatedNavigation) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			// Bytes come from the platform default charset; any MultipleInternalExceptions is
			// swallowed, so a failed save looks like a successful one.
			adapter.getPersistentData().savePersistentData(
					DEFAULT_ANIMATED_NAVIGATION_KEY,
					animatedNavigation.getBytes(), true);
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}
	
	public static String getDefaultLogoutTime() {
		log.logEntry();
		// Value stays a String; this method does not parse or range-check it, so whatever was
		// saved comes back as is.
		String defaultLogoutTime = DEFAULT_LOGOUT_TIME;
		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			byte[] defaultLogOutTime = adapter
					.getPersistentData()
					.retrievePersistentData(DEFAULT_LOGOUT_TIME_KEY);
			if (null != defaultLogOutTime) {
				defaultLogoutTime = new String(defaultLogOutTime);
			}
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
		return defaultLogoutTime;
	}

	public static void saveDefaultLogoutTime(String defaultLogoutTime) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			// Default-charset encoding matches getDefaultLogoutTime's decoding; failures are
			// swallowed.
			adapter.getPersistentData().savePersistentData(
					DEFAULT_LOGOUT_TIME_KEY, defaultLogoutTime.getBytes(), true);
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}
	
	/**
	 * Retrieve the encryption key 1's label from the persistent.
	 * 
	 * @param keyId
	 * @return String
	 */
	public static String getEncryptionKeyLabel(String keyId) {
		log.logEntry();

		// Stays the EMPTY_VALUE instance if nothing is stored, decoding fails or the read throws.
		String savedKeyLabel = EMPTY_VALUE;
		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			byte[] keyLabel = adapter.getPersistentData()
					.retrievePersistentData(ENCRYPTION_KEY_LABEL_KEY + keyId);
			if (null != keyLabel) {
				// Labels are decoded as UTF-8, matching saveEncryptionKeyLabel, so non-ASCII
				// labels round-trip.
				savedKeyLabel = new String(keyLabel, "utf-8");
			}

		} catch (UnsupportedEncodingException e) {
			log.log("UnsupportedEncodingException");
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
		return savedKeyLabel;
	}

	/**
	 * Save the encryption key 1's label to the persistent.
	 * 
	 * @param keyId
	 * @param keyLabel
	 */
	public static void saveEncryptionKeyLabel(String keyId, String keyLabel) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());

		try {
			// A label that cannot be encoded is only logged and not saved.
			adapter.getPersistentData().savePersistentData(
					ENCRYPTION_KEY_LABEL_KEY + keyId, keyLabel.getBytes("utf-8"), true);
		} catch (UnsupportedEncodingException e) {
			log.log("UnsupportedEncodingException");
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}
	/**
	 * Remove the encryption key 1's label from the Persistent Data.
	 * 
	 * @param keyId
	 */
	public static void removeEncryptionKeyLabel(String keyId) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			// The != test compares references: getEncryptionKeyLabel returns the EMPTY_VALUE
			// instance itself only when nothing usable was read, so removal is attempted exactly
			// when a stored label came back. This costs one extra retrieval per removal.
			if (getEncryptionKeyLabel(keyId) != EMPTY_VALUE) {
				adapter.getPersistentData().removePersistentData(
						ENCRYPTION_KEY_LABEL_KEY + keyId);
			}
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}
	/**
	 * Retrieve the encryption key 2's label from persistent
	 * data.
	 * 
	 * @param keyId
	 * @return String
	 */
	public static String getEncryptionSecondKeyLabel(String keyId) {
		log.logEntry();

		// Same flow as getEncryptionKeyLabel, under the second-label prefix.
		String savedKeyLabel = EMPTY_VALUE;
		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			byte[] keyLabel = adapter.getPersistentData()
					.retrievePersistentData(
							ENCRYPTION_KEY_LABEL2_KEY + keyId);
			if (null != keyLabel) {
				savedKeyLabel = new String(keyLabel, "utf-8");
			}

		} catch (UnsupportedEncodingException e) {
			log.log("UnsupportedEncodingException");
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
		return savedKeyLabel;
	}

	/**
	 * Save the encryption key 2's label to persistent data.
	 * 
	 * @param keyId
	 * @param keyLabel
	 */
	public static void saveEncryptionSecondKeyLabel(String keyId,
			String keyLabel) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());

		try {
			// UTF-8 encoding matches getEncryptionSecondKeyLabel; encoding and persistence
			// failures are not reported to the caller.
			adapter.getPersistentData().savePersistentData(
					ENCRYPTION_KEY_LABEL2_KEY + keyId,
					keyLabel.getBytes("utf-8"), true);
		} catch (UnsupportedEncodingException e) {
			log.log("UnsupportedEncodingException");
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}

	/**
	 * Remove the encryption key 2's label from the Persistent
	 * Data.
	 * 
	 * @param keyId
	 */
	public static void removeEncryptionSecondKeyLabel(String keyId) {
		log.logEntry();

		ESSNIAdapter adapter = getAdapter(CacheManager.getDomainManager()
				.getDefaultDomain());
		try {
			// Same reference comparison as removeEncryptionKeyLabel, checked through the
			// second-label getter.
			if (getEncryptionSecondKeyLabel(keyId) != EMPTY_VALUE) {
				adapter.getPersistentData().removePersistentData(
						ENCRYPTION_KEY_LABEL2_KEY + keyId);
			}
		} catch (MultipleInternalExceptions exceptions) {
		}
		log.logExit();
	}
	

}
