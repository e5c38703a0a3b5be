/*
 * Connects the cache's encryption resources to the storage server's NI services: encryption
 * groups, encryption key managers and deadlock recovery keys. Public entry points are thin
 * wrappers that pass an action code to one of three generic methods, which convert or identify the
 * resource, make the matching service call and, on success, re-query the affected resources so the
 * cache follows the new state. Errors from failed results or NIServerException are gathered in a
 * MultipleInternalExceptions collector and reported at the end rather than at the first failure.
 * The two query methods fill a caller's collector and declare no checked exceptions, so the
 * generic methods can fold refresh errors into their own.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIDRKResult;
import com.ibm.storage.ess.ni.application.results.NIQueryEncryptionGroupsResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.results.NIConfigEKMAccessableResultImpl;
import com.ibm.storage.ess.ni.results.NIResultImpl;
import com.ibm.storage.ess.ni.services.NIDeadlockRecoveryKeyService;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Failed results and caught NIServerExceptions are handed to the inherited handleNIResult and
 * handleNIException helpers together with the collector of the current call.
 */
public class ESSNIAdapter_Encryption extends ESSNIAdapter_Component {
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    /**
     * Action codes for the two generic config methods; only their distinctness matters, since each
     * is matched in a switch. Group config handles CREATE, DELETE, REKEY and TEST, while key
     * manager config handles CREATE, MODIFY and DELETE.
     */
    private static final int CREATE = 0;
    private static final int MODIFY = 1;
    private static final int DELETE = 2;
    private static final int REKEY  = 3;
    private static final int TEST   = 4;

    /**
     * Action codes for genericDRKActions, each selecting exactly one call on the deadlock recovery
     * key service.
     */
    private static final int DRK_CONFIGURE = 0;
    private static final int DRK_DE_CONFIGURE = 1;
    private static final int DRK_RE_KEY   = 2;
    private static final int DRK_AUTHORIZE  = 3;
    private static final int DRK_CANCEL  = 4;
    private static final int DRK_VERIFY  = 5;
    private static final int DRK_AUTHENTICATE  = 6;
    private static final int DRK_PEFRORM_RECOVERY = 7;
    private static final int DRK_ENABLE = 8;
    private static final int DRK_DISABLE = 9;

    public ESSNIAdapter_Encryption(ESSNIAdapter adapter) {
        super(adapter);

    }
    /**
     * Reads the number of key managers the storage plex supports from the domain service of the
     * given image. Returns 0 unless the query yields exactly one plex; any collected error is
     * thrown instead of returning.
     */
    public int getMaximumEkmSupported(StorageImageContainer suc) throws MultipleInternalExceptions {
        String methodName = "getMaximumEkmSupported(StorageImageContainer)";
        log.logEntry(this, methodName, null);
        int max = 0;
        NIESSID essId = (NIESSID) suc.getNIResourceID();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        try {
            // get only current storage plex object
            NIConfigQueryResult result = suc.getNIServices().getDomainService().getStoragePlex();
            List plexes = this.extractQueryResult(result, mce, "getMaximumEkmSupported");
            // With zero plexes, or two or more, max keeps its initial 0.
            if (plexes.size()==1){
                max = ( (NIStoragePlex) plexes.get(0)).getNumberOfEKMSupported();
            }
        } catch (NIServerException e) {
            this.handleNIException(e,mce);
        }
        // Errors from extractQueryResult or the exception handler are thrown here, so the exit log
        // and the return are reached only on a run that collected nothing.
        if (mce.getSize()>0) throw mce;
        log.logExit(this, methodName, null);
        return max;
    }

    /**
     * Refreshes the cached encryption groups of one storage image. Errors go into the caller's
     * collector; nothing is thrown, which lets config and DRK methods call this after a successful
     * change and report refresh failures with their own.
     */
    public void queryEncryptionGroups(NIESSID essID, StorageImageContainer suc, NIServices niServices, MultipleInternalExceptions mce ) {
        String methodName = "queryEncryptionGroups(NIESSID, StorageImageContainer, NIServices)";
        log.logEntry(this, methodName, null);
        try {
            NILogicalConfigurationService logicService = niServices.getLogicalConfigurationService();
            // timestamp passed to the cache update of every queried group
            long queryTimeStamp = System.currentTimeMillis();

            // Only group 1 is requested, so the refresh covers the default group alone and any
            // other group in the cache is left as it was.
            int defGrpId = 1; // default group
            NIEncryptionGroupID [] egIds = new NIEncryptionGroupID[]{new NIEncryptionGroupID (essID,defGrpId)};
            NIQueryEncryptionGroupsResult result = logicService.getEncryptionGroups(egIds);
            ESSNIUtils.checkForNull(result);
            log.logCache("Queried Encryption Groups:"+result);
            // On a failed result the error is logged and added to the caller's collector, and the
            // cache is not touched.
            if (!result.isSuccessful()){
                log.log(this, methodName, "Failed to query encryption groups, return code = "+Integer.toHexString(result.getCode()));
                InternalException cex = ESSNIUtils.createInternalException(result);
                log.logError(this, methodName, essID.toString(), cex);
                ESSNIUtils.addException(mce, cex);
            }
            else {
                // groups in state 3 take the rank and pool counts configured without encryption
                Integer numRanks = null;
                Integer numPools = null;
                // The cache is updated only while the caller's collector is empty, so errors
                // gathered before this call also block the update. The generic config method
                // passes its own fresh collector, so it is empty at this point there.
                if (mce.getSize() == 0)
                    for (Object group : result.getEncryptionGroups()) {
                        NIEncryptionGroup niEG = (NIEncryptionGroup) group;
                        // Example: a group reporting state 3 gets the storage-wide counts of ranks
                        // and pools configured without encryption from the query result; a group
                        // in any other state gets its own configured counts.
                        if (niEG.getState() == 3) {
                            numRanks = result.getNumberOfRanksConfiguredWithoutEncryption();
                            numPools = result.getNumberOfExtentPoolsConfiguredWithoutEncryption();
                        }
                        else {
                            numRanks = niEG.getNumberOfRanksConfigured();
                            numPools = niEG.getNumberOfExtentPoolsConfigured();
                        }
                          // Every group from this query is written with the same timestamp taken
                          // before the service call.
                          CacheUpdater.updateEncryptionGroup(suc, niEG, numPools, numRanks, queryTimeStamp);
                       }
            }
        }
        catch (NIServerException exc) {
            // A thrown server error is converted and recorded the same way as a failed result.
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, methodName, essID.toString(), cex);
            ESSNIUtils.addException(mce, cex);
        }

        log.logExit(this, methodName, null);
    }

    public void createEncryptionGroup(EncryptionGroup group) throws MultipleInternalExceptions {
        genericEncryptionGroupConfig(group, CREATE);
    }

    public void deleteEncryptionGroup(EncryptionGroup group) throws MultipleInternalExceptions {
        genericEncryptionGroupConfig(group, DELETE);
    }

    public void rekeyDataKeyForEncGroup(EncryptionGroup group) throws MultipleInternalExceptions {
        genericEncryptionGroupConfig(group, REKEY);
    }

    /**
     * TEST asks the server to retrieve the group's key, which changes no configuration but still
     * triggers a group refresh on success.
     */
    public void unwrapTestEncryptionGroup(EncryptionGroup group) throws MultipleInternalExceptions {
        genericEncryptionGroupConfig(group, TEST);
    }

    /**
     * Converts the cached group to its NI form, sends the request chosen by configureType, then
     * refreshes the cached groups on success. Both request and refresh errors land in one
     * collector, which is checked once at the end.
     */
    private void genericEncryptionGroupConfig(EncryptionGroup group, int configureType) throws MultipleInternalExceptions {
        String methodName = "genericEncryptionGroupConfig(EncryptionGroup, int)";
        log.logEntry(this, methodName, null);
        String debugLabel="";
        NIResult result = null;
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        try {
            StorageImageContainer suc = group.getStorageImageContainer();
            NIESSID essId = (NIESSID)suc.getNIResourceID();
            NILogicalConfigurationService logicalService = suc.getNIServices().getLogicalConfigurationService();
            // DELETE, REKEY and TEST use only the ID of the converted group; CREATE sends the
            // whole converted object.
            NIEncryptionGroup niGroup = ESSNIResourceConverter.NIEncryptionGroup(group);
            switch (configureType) {
                case CREATE:
                    result = logicalService.createEncryptionGroup(niGroup);
                    debugLabel = "Create";
                    break;
                case DELETE:
                    result = logicalService.deleteEncryptionGroup((NIEncryptionGroupID)niGroup.getID());
                    debugLabel = "Delete";
                    break;
                case REKEY:
                    // Rekeying sends the group's primary and secondary key labels from the
                    // converted group along with its ID.
                    result = logicalService.relabelEncryptionGroup((NIEncryptionGroupID) niGroup.getID(), niGroup.getKeyLabel(), niGroup.getSecondaryKeyLabel());
                    debugLabel = "Rekey";
                    break;
                case TEST:
                    result = logicalService.testKeyRetrieval((NIEncryptionGroupID) niGroup.getID());
                    debugLabel = "Test";
                    break;
                // An unknown code is logged and the method returns at once; nothing is added to
                // mce, so no exception reaches the caller.
                default:
                    InternalException ex = new InternalException("Unsupported call for genericEncryptionGroupConfig()");
                    log.logError(this, methodName, "", ex);
                    return;
            }

            ESSNIUtils.checkForNull(result);
            if (result.isSuccessful()) {
                log.log(this,methodName, debugLabel+" encryption group success "+group);
                // refresh the cached encryption groups
                queryEncryptionGroups(essId, suc, suc.getNIServices(), mce);
            } else {
                log.log(this, methodName, debugLabel+" encryption group failure "+niGroup);
                // A failed result skips the refresh, leaving the cached groups unchanged.
                this.handleNIResult(result,mce,"");
            }

        } catch (NIServerException e) {
            this.handleNIException(e,mce);
        }
        // Refresh errors collected by queryEncryptionGroups are reported here too, even when the
        // change itself succeeded.
        if (mce.getSize()>0) {
            log.throwError(this, methodName, debugLabel+" encryption group exception: ", mce);
        }
        log.logExit(this, methodName, null);
    }
    
  	/**
  	 * Loads key managers from the domain service of the complex into the cache, either all of them
  	 * or only the IDs in keyServerIds. Errors go into the caller's collector; initialPopulate is
  	 * passed unchanged to the cache updater.
  	 */
  	public void queryEncryptionKeyManagers(StorageComplexContainer suc, Set<Integer> keyServerIds, MultipleInternalExceptions mce, boolean initialPopulate) {
  		String methodName = "queryEncryptionKeyManagers(NIESSID, StorageImageContainer, NIServices)";
          log.logEntry(this, methodName, null);
          NIDomainService domainService = suc.getDomainForSession().getNIServices().getDomainService();
          try {
              long timestamp = System.currentTimeMillis();
              NIConfigQueryResult ekmResult;
              // A null or empty set queries every server. Example: the set {2, 5} instead builds
              // two NIEKMServerID objects and queries only those two.
              if (keyServerIds == null || keyServerIds.size() == 0)
            	  ekmResult = domainService.getEkmServers();
              else {
            	  List<NIEKMServerID> ekmIDs = new ArrayList<NIEKMServerID>();
            	  for (Integer ekmId: keyServerIds) 
            		  ekmIDs.add(new NIEKMServerID(ekmId));
            	  // The array is sized from the set, so toArray fills it in place with one entry
            	  // per ID.
            	  NIEKMServerID [] ekmIDsArr = new NIEKMServerID[keyServerIds.size()];
            	  ekmResult = domainService.getEkmServers(ekmIDs.toArray(ekmIDsArr));
              }
              log.logNIConfigQueryResult(this, methodName, "Queried EKMs:", ekmResult);
              ESSNIUtils.checkForNull(ekmResult);
              if (ekmResult.isSuccessful()) {
            	  CacheUpdater.updateEncryptionKeyManagers(suc, ekmResult.getResourceList(), timestamp, initialPopulate);
              } 
              else {
                  log.log(this, methodName, "Failed to query encryption key managers");
                  this.handleNIResult(ekmResult, mce, "");
              }          
          }
          catch (NIServerException exc) {
              InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
              log.logError(this, methodName, cex);
              // The converted error is added straight to the caller's collector and the method
              // carries on to its exit log.
              mce.addException(cex);
          }
          
          log.logExit(this, methodName, null);
  	}
  	
  	/**
  	 * Asks the domain service whether hostName on port can be reached and returns that result's
  	 * success flag. A server error is added to the caller's collector and passed to
  	 * log.throwError; when control reaches the return, the value is still false.
  	 */
  	public boolean checkEncryptionKeyManagerConnection(String hostName, int port, StorageComplexContainer suc, MultipleInternalExceptions mce) throws MultipleInternalExceptions {
        String METHOD = "checkEncryptionKeyManagerConnection(String, String, StorageComplexContainer, MultipleInternalExceptions)";
        log.logEntry(this, METHOD, null);
        
        boolean isSuccessful = false;
        try {
            NIDomainService domainService = suc.getDomainForSession().getNIServices().getDomainService();
            NIResultImpl result = domainService.isServerAvailable(hostName, port);
            isSuccessful = result.isSuccessful();
        } catch (NIServerException e) {
            mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
            log.throwError(this, METHOD, "", mce);
        }
        log.logExit(this, METHOD, null);
        return isSuccessful;
    }
  	
  	/**
  	 * Runs an access test of one key manager and returns the per-result outcomes keyed by each
  	 * result's HMC value. Any collected server error is thrown instead of the map.
  	 */
  	public Map<Integer, NIConfigResult> testEncryptionKeyManager(EncryptionKeyManager ekm) throws MultipleInternalExceptions {
        String methodName = "testEncryptionKeyManager(EncryptionKeyManager)";
        log.logEntry(this, methodName, null);
        Map<Integer, NIConfigResult> rsltMap = new HashMap<Integer, NIConfigResult>();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        try {
            StorageComplexContainer suc = ekm.getStorageComplexContainer();
            NIDomainService domainService = suc.getDomainForSession().getNIServices().getDomainService();
            NIEKMServer niEkm = ESSNIResourceConverter.NIEKMServer(ekm);
            
            NIConfigResult[] results = domainService.testEkmAccessable((NIEKMServerID)niEkm.getID());
            
            // Each result is cast to NIConfigEKMAccessableResultImpl to read its HMC value; if two
            // results share that value, the later one replaces the earlier in the map.
            for (NIConfigResult result: results) 
            	rsltMap.put(((NIConfigEKMAccessableResultImpl)result).getHMC(), result);
        } catch (NIServerException e) {
        	handleNIException(e, mce);
        }   
        if (mce.getSize()>0) throw mce;
        log.logExit(this, methodName, null);
        return rsltMap;
  	}
	
	public void createEncryptionKeyManager(EncryptionKeyManager ekm) throws MultipleInternalExceptions {
        genericEncryptionKeyManagerConfig(ekm, CREATE);
    }

	/**
	 * The generic method throws when errors are collected, so a failed delete stops the create. If
	 * the delete succeeds but the create fails, the old manager is already gone and the exception
	 * comes from the create.
	 */
	public void modifyEncryptionKeyManager(EncryptionKeyManager oldEkm, EncryptionKeyManager newEkm) throws MultipleInternalExceptions {
        genericEncryptionKeyManagerConfig(oldEkm, DELETE);         //Delete old one first - then add new one
        genericEncryptionKeyManagerConfig(newEkm, CREATE);
    }
	
	public void deleteEncryptionKeyManager(EncryptionKeyManager ekm) throws MultipleInternalExceptions {
        genericEncryptionKeyManagerConfig(ekm, DELETE);
    }
	
	/**
	 * Activate and deactivate both send the same MODIFY request, so any difference between them
	 * comes from the manager object passed in.
	 */
	public void activateEncryptionKeyManager(EncryptionKeyManager ekm) throws MultipleInternalExceptions {
        genericEncryptionKeyManagerConfig(ekm, MODIFY);
    }
	
	public void deactivateEncryptionKeyManager(EncryptionKeyManager ekm) throws MultipleInternalExceptions {
        genericEncryptionKeyManagerConfig(ekm, MODIFY);
    }
	
    /**
     * Converts the key manager to its NI form, sends the request chosen by requestType, and on
     * success re-queries all key managers into the cache. Request and refresh errors share one
     * collector, which is thrown at the end.
     */
    private void genericEncryptionKeyManagerConfig(EncryptionKeyManager ekm, int requestType) throws MultipleInternalExceptions {
        String methodName = "genericEncryptionKeyManagerConfig(EncryptionGroup, int)";
        log.logEntry(this, methodName, null);
        String debugLabel="";
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        try {
            StorageComplexContainer suc = ekm.getStorageComplexContainer();
            NIDomainService domainService = suc.getDomainForSession().getNIServices().getDomainService();
            NIEKMServer niEkm = ESSNIResourceConverter.NIEKMServer(ekm);
            NIConfigResult result = null;
            switch (requestType) {
                case CREATE:
                    result = domainService.createEkmServer(niEkm);
                    debugLabel = "Create";
                    break;
                case MODIFY:
                	result = domainService.modifyEkmServer(niEkm);
                	debugLabel = "Modify";
                	break;
                case DELETE:
                    // Delete needs only the server ID from the converted manager.
                    result = domainService.deleteEkmServer((NIEKMServerID)niEkm.getID());
                    debugLabel = "Delete";
                    break;
            }
            ESSNIUtils.checkForNull(result);
            if (result.isSuccessful()) {
                log.log(this,methodName, debugLabel+" ekm success "+ekm);
                // call queryEncryptionKeyManagers to update cache
                queryEncryptionKeyManagers(suc, null, mce, false);
            } else {
                log.log(this, methodName, debugLabel+" ekm failure "+niEkm);
                this.handleNIResult(result,mce,"");
            }
        } catch (NIServerException e) {
            this.handleNIException(e,mce);
        }
        if (mce.getSize()>0) {
            log.throwError(this, methodName, debugLabel+" ekm exception: ", mce);
            throw mce;
        }
        
        log.logExit(this, methodName, null);
    }
    
    /**
     * Each DRK wrapper passes its action code to genericDRKActions. Only configure and rekey
     * return key text; every other action returns null on success.
     */
    public String configureDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_CONFIGURE,  null);
    }

    public String verifyDRK(StorageImageContainer sic, int groupId, String drk) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_VERIFY,  drk);
    }

    public String authorizeDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_AUTHORIZE,  null);
    }

    public String cancelDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_CANCEL,  null);
    }    
    
    public String deConfigureDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_DE_CONFIGURE,  null);
    }      
    
    public String rekeyDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_RE_KEY,  null);
    }        
    
    /**
     * Validation maps to the service's authenticate call with the supplied key text.
     */
    public String validateDRK(StorageImageContainer sic, int groupId, String drk) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_AUTHENTICATE,  drk);
    }
    
    /**
     * Recovery passes the supplied key text to the service's inputDRK call.
     */
    public String performDeadlockRecovery(StorageImageContainer sic, int groupId, String drk) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_PEFRORM_RECOVERY,  drk);
    }      
    
    public String enableDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_ENABLE, null);
    }   
    
    public String disableDRK(StorageImageContainer sic, int groupId) throws MultipleInternalExceptions{
        return genericDRKActions(sic, groupId, DRK_DISABLE, null);
    }      
    
    /**
     * Runs one deadlock recovery key action on an encryption group, and after success refreshes
     * the cached groups of the image. The group is addressed by the image's ID plus groupId;
     * recoveryKey is used only by verify, authenticate and perform.
     */
    private String genericDRKActions(StorageImageContainer sic, int groupId, int requestType, String recoveryKey) throws MultipleInternalExceptions {
        String methodName = "genericDRKActions(StorageImageContainer, int, int, String)";
        log.logEntry(this, methodName, null);
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIServices niServices = sic.getNIServices();
        NIESSID essID = (NIESSID)sic.getNIResourceID();
        // Example: groupId 1 names the default group, the same group queryEncryptionGroups
        // refreshes afterwards.
        NIEncryptionGroupID egId = new NIEncryptionGroupID(essID, groupId);
        NIDeadlockRecoveryKeyService drkService = niServices.getDeadlockRecoveryKeyService();
        NIDRKResult result = null;
        String drkText = null;
        String debugLabel = "";
        
        try{
            switch(requestType){
                case DRK_CONFIGURE:
                    debugLabel = "configure";
                    result = drkService.requestDRK(egId);
                    break;
                case DRK_DE_CONFIGURE:
                    debugLabel = "deconfigure";
                    result = drkService.deconfigureDRK(egId);
                    break;    
                case DRK_RE_KEY:
                    debugLabel = "rekey";
                    result = drkService.requestRekeyDRK(egId);
                    break;                
                case DRK_AUTHORIZE:
                    debugLabel = "authorize";
                    result = drkService.authorizeDRKAction(egId);
                    break;               
                case DRK_CANCEL:
                    debugLabel = "cancel";
                    result = drkService.cancelDRKAction(egId);
                    break;
                case DRK_VERIFY:
                    debugLabel = "verify";
                    result = drkService.verifyDRK(egId, recoveryKey);
                    break;                    
                case DRK_AUTHENTICATE:
                    debugLabel = "authenticate";
                    result = drkService.authenticateDRK(egId, recoveryKey);
                    break;
                case DRK_PEFRORM_RECOVERY:
                    debugLabel = "perform";
                    result = drkService.inputDRK(egId, recoveryKey);
                    break;
                case DRK_ENABLE:
                    debugLabel = "enable";
                    result = drkService.enableDRK(egId);
                    break;
                case DRK_DISABLE:
                    debugLabel = "disable";
                    result = drkService.disableDRK(egId);
                    break;              
                default:
                    InternalException ex = new InternalException("NI Exception with requestDRK()");
                    log.logError(this, methodName, "", ex);
                    break;
            }
            ESSNIUtils.checkForNull(result);
            if (result.isSuccessful()) {
                log.log(this,methodName, debugLabel+" DRK action success ");
                // Only these two actions yield key text from the result.
                if(requestType == DRK_CONFIGURE || requestType == DRK_RE_KEY )
                    drkText = result.getDRK();
                // The refresh runs after every successful action. For configure and rekey its
                // errors are only logged, so the new key text in drkText is still returned.
                MultipleInternalExceptions refreshMce = (requestType == DRK_CONFIGURE || requestType == DRK_RE_KEY) ? new MultipleInternalExceptions() : mce;
                queryEncryptionGroups(essID, sic, sic.getNIServices(), refreshMce);
                // The identity check holds only for configure and rekey, where a separate
                // collector was used; for all other actions refresh errors sit in mce and are
                // thrown below.
                if (refreshMce != mce && refreshMce.getSize() > 0)
                    log.log(this, methodName, debugLabel+" DRK cache refresh failure "+refreshMce);
            } else {
                log.log(this, methodName, debugLabel+" DRK action failure ");
                this.handleNIResult(result,mce,"");
            }
        } catch (NIServerException exc) {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, methodName, essID.toString(), cex);
            ESSNIUtils.addException(mce, cex);                
        }
        
        // Action failures, server errors and, for actions other than configure and rekey, refresh
        // errors all end up here and are thrown together.
        if (mce.getSize()>0) {
            log.throwError(this, methodName, debugLabel+" drk action exception: ", mce);
            throw mce;
        }
        log.logExit(this, methodName, null);
        return drkText;
    }
}
