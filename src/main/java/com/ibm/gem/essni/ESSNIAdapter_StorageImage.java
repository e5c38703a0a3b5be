package com.ibm.gem.essni;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.util.List;

/**
 * ESSNI adapter component for storage image configuration changes.
 */
public class ESSNIAdapter_StorageImage extends ESSNIAdapter_Component{

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * ESSNIAdapter is the parent adapter, which if configured, will load 
     * and hold references to the appropriate NIServices corresponding to each
     * tracked session. 
     * 
     * @param parent an instance of the ESSNIAdapter object
     */
    public ESSNIAdapter_StorageImage(ESSNIAdapter parent) {
        super(parent);
    }

    /**
     * Rename a storage image configuration
     * @param task the control object for the processing of this task
     * @param suc the container for the targeted storage image
     * @param oldName the current user name of the targeted storage image 
     * @param newName the new user name for the targeted storage image
     * @throws MultipleInternalExceptions in the case of one or more rename failures
     */
    public void renameStorageSystem(BaseTask task, StorageImageContainer suc,
            String oldName, String newName) throws InternalException,
            MultipleInternalExceptions {
        final String methodName = "renameStorageSystem(StorageImageContainer suc, String name)";
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        String[] inserts = new String[2];
        // A null oldName means the image had no name before, so the "naming" messages are used and
        // inserts[1] stays null; a non-null oldName picks the "renaming" messages with both names.
        if (oldName != null) {
            inserts[0] = oldName;
            inserts[1] = newName;
            task.setLongRunningTaskStatus(GemBundles.Tasks,
                    "rename_storage_system_task_status.renaming", inserts);
        } else {
            inserts[0] = newName;
            task.setLongRunningTaskStatus(GemBundles.Tasks,
                    "name_storage_system_task_status.naming", inserts);
        }
        NIESSID essId = (NIESSID) suc.getNIResourceID();
        NIDomainService domainService = suc.getNIServices().getDomainService();
        NIESS ns = null;
        // Looks up the image by its own ID and takes the first entry without checking the result
        // for null or an empty list, so a missing image throws here instead of being collected
        // into mce like the other methods do.
        try {
            ns = (NIESS) domainService.getESSs(new NIESSID[] { essId })
                    .getResourceList().get(0);
            // Only the user name is changed on the freshly read NIESS, so the modify call sends
            // back every other setting exactly as the server reported it.
            ns.setUserName(newName);
            NIConfigResult modifyResult = domainService.modifyESS(ns);
            ESSNIUtils.checkForNull(modifyResult);
            if (!modifyResult.isSuccessful()) {
                if (oldName != null) {
                    task.setLongRunningTaskDetail(GemBundles.Tasks,
                            "rename_storage_system_task_detail.rename_failed",
                            inserts);
                } else {
                    task.setLongRunningTaskStatus(GemBundles.Tasks,
                            "name_storage_system_task_detail.name_failed",
                            inserts);
                }
                log.log(this, methodName, "Failed to rename storage system ["
                        + essId + "]" + ", return code = "
                        + Integer.toHexString(modifyResult.getCode()));
                // Failures are gathered into mce rather than thrown at once, so the single throw
                // at the end reports all of them together.
                handleNIResult(modifyResult, mce, essId.toString());
            } else {
                if (oldName != null) {
                    task.setLongRunningTaskDetail(GemBundles.Tasks,
                            "rename_storage_system_task_detail.renamed",
                            inserts);
                } else {
                    task.setLongRunningTaskStatus(GemBundles.Tasks,
                            "name_storage_system_task_detail.named", inserts);
                }
                log.log(this, methodName, Utils.fp(
                        "Successfully renamed storage system to " + newName,
                        essId));
            }
        } catch (NIServerException e) {
            log.log(this, methodName, "NIServerException when renamed " + oldName + " to " + newName + "."+e.toString());
            handleNIException(e, mce);
        }
        // Errors from a failed result and from a server exception both end up here; the method
        // throws only if at least one was collected.
        if (mce.getSize() > 0) {
            log.throwError(this, methodName, "rename storage system exception: " , mce);
        }
    }
    
    /**
     * Modify the EasyTier settings on a storage image
     * @param suc the container for the targeted storage image
     * @param etMonitor the EasyTier Monitor task setting 
     * @param etAutoMode the EasyTier Auto-Rebalance Mode task setting 
     * @throws MultipleInternalExceptions in the case of one or more modify failures
     */
    public void modifyEasyTier(StorageImageContainer suc, Integer etMonitor, 
                Integer etAutoMode) throws MultipleInternalExceptions {
        final String methodName = "modifyEasyTier(StorageImageContainer suc, int etMonitor, int etAutoMode)";
        
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIESSID essId = (NIESSID) suc.getNIResourceID();
        
        // get the domain service
        NIDomainService domainService = suc.getNIServices().getDomainService();
        
        try {            
            // get the first NIESS known culling the nulls
            List list = extractQueryResult(
                    domainService.getESSs(new NIESSID[] { essId }), mce,
                    "ESSID = " + essId);
            
            // Exactly one matching image is required; a null list or any other count skips the
            // modify, and the method returns quietly unless extractQueryResult put errors into
            // mce.
            if ((list != null) && (list.size() == 1)) {                
                NIESS niStorageImage = (NIESS) list.get(0);
                log.log(this, methodName, "Retrieved NIESS to be modified: " + niStorageImage);
                
                // compare the etMonitor against the retrieved values (0 means unknown)
                if (niStorageImage.getSmartTierMonitoringMode() != 0) {
                    if (etMonitor != null) { 
                        // Only 1, 2 and 3 are applied; a null or any other value leaves the
                        // monitoring mode as it was read.
                        if (etMonitor.intValue() == 1) {
                            if (niStorageImage.getSmartTierMonitoringMode() != 1) {
                                niStorageImage.setSmartTierMonitoringMode(1);
                            }
                        } else if (etMonitor.intValue() == 2) {
                            if (niStorageImage.getSmartTierMonitoringMode() != 2) {
                                niStorageImage.setSmartTierMonitoringMode(2);
                            }
                        } else if (etMonitor.intValue() == 3) {
                            if (niStorageImage.getSmartTierMonitoringMode() != 3) {
                                niStorageImage.setSmartTierMonitoringMode(3);
                            }
                        }
                    }
                }
                
                // compare the etAutoMode against the retrieved setting (0 means unknown)
                if (niStorageImage.getSmartTierMode() != 0) {
                    if (etAutoMode != null) { 
                        // Unlike the monitor value, any non-null etAutoMode other than 2 or 3
                        // falls through and sets the mode to 1, so for example 0 or 7 both become
                        // 1.
                        if (etAutoMode.intValue() == 2) {
                            if (niStorageImage.getSmartTierMode() != 2) {
                                niStorageImage.setSmartTierMode(2);
                            }
                        } else if (etAutoMode.intValue() == 3) {
                            if (niStorageImage.getSmartTierMode() != 3) {
                                niStorageImage.setSmartTierMode(3);
                            }
                        } else {
                            if (niStorageImage.getSmartTierMode() != 1) {
                                niStorageImage.setSmartTierMode(1);
                            }
                        }
                    }
                }
                
                // execute the modify operation
                NIConfigResult modifyResult = domainService.modifyESS(niStorageImage);
                // check for possible null response
                ESSNIUtils.checkForNull(modifyResult);
                // evaluate the NIResult
                if (!modifyResult.isSuccessful()) {
                    log.log(this, methodName, "Failed to modify EasyTier settings to: [ETMonitor:" +
                            niStorageImage.getSmartTierMonitoringMode() + ", ETAutoMode:" + 
                            niStorageImage.getSmartTierMode() + "], return code = " + 
                            Integer.toHexString(modifyResult.getCode()));
                    handleNIResult(modifyResult, mce, essId.toString());
                } else {
                    log.log(this, methodName, Utils.fp("Successfully modified EasyTier settings: [ETMonitor:" +
                            niStorageImage.getSmartTierMonitoringMode() + ", ETAutoMode:" + 
                            niStorageImage.getSmartTierMode() + "]", essId));
                }
            }
        } catch (NIServerException e) {
            handleNIException(e, mce);
        }
        
        if (mce.getSize() > 0) {
            log.throwError(this, methodName, "Modify EasyTier exception: ", mce);
        }
    }
    
    /**
     * Modifies various EasyTier related settings of ESS.
     * 
     * @param suc
     *            the storage image to be modified
     * @param etSettings
     *            the EasyTier settings to be modified.
     *1. etSettings[0] is for SmartTierMode
     *2. etSettings[1] is for SmartTierMonitoringMode
     *3. etSettings[2] is for TritonMode
     *4. etSettings[3] is for MirrorCoordinationMode
     * @throws MultipleInternalExceptions
     */
    public void modifyEasyTier(StorageImageContainer suc, int[] etSettings) throws MultipleInternalExceptions {
        final String methodName = "modifyEasyTier(StorageImageContainer suc, int[] etSettings)";
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIESSID essId = (NIESSID) suc.getNIResourceID();
        // get the domain service
        NIDomainService domainService = suc.getNIServices().getDomainService();
        try {
            // get the first NIESS known culling the nulls
            List list = extractQueryResult(domainService.getESSs(new NIESSID[] { essId }), mce,
                                                        "ESSID = " + essId);
            if ((list != null) && (list.size() == 1)) {
                NIESS niStorageImage = (NIESS) list.get(0);
                log.log(this, "modifyEasyTier(StorageImageContainer suc, int[] etSettings)", "Retrieved NIESS to be modified: "
                                                                                  + niStorageImage);
                // setup Smart Tier Mode
                if (niStorageImage.getSmartTierMode() != 0 && etSettings[0] != 0) {
                    niStorageImage.setSmartTierMode(etSettings[0]);
                }
                // setup Smart Tier Monitoring Mode
                if (niStorageImage.getSmartTierMonitoringMode() != 0 && etSettings[1] != 0) {
                    niStorageImage.setSmartTierMonitoringMode(etSettings[1]);
                }
                // setup Smart Tier TRITON Mode
                if (niStorageImage.getTritonMode() != 0 && etSettings[2] != 0) {
                    niStorageImage.setTritonMode(etSettings[2]);
                }
                
                // setup MirrorCoordinationMode
                if (niStorageImage.getMirrorCoordinationMode() != 0 && etSettings[3] != 0) {
                    niStorageImage.setMirrorCoordinationMode(etSettings[3]);
                }
                
                // execute the modify operation
                NIConfigResult modifyResult = domainService.modifyESS(niStorageImage);
                // check for possible null response
                ESSNIUtils.checkForNull(modifyResult);
                // evaluate the NIResult
                if (!modifyResult.isSuccessful()) {
                    log.log(this, "modifyEasyTier(StorageImageContainer suc, int[] etSettings)",
                            "Failed to modify EasyTier settings to: [etAutoMode:"
                                            + niStorageImage.getSmartTierMode() + ", etMonitorMode:"
                                            + niStorageImage.getSmartTierMonitoringMode() + ", etTritonMode:"
                                            + niStorageImage.getTritonMode() + ", etMirrorCoordinationMode:"
                            + niStorageImage.getMirrorCoordinationMode()+"]"
                                            + ", return code = "
                                            + Integer.toHexString(modifyResult.getCode()));
                    handleNIResult(modifyResult, mce, essId.toString());
                } else {
                    log.log(this, "modifyEasyTier(StorageImageContainer suc, int[] etSettings)", 
                            Utils.fp("Successfully modified EasyTier settings: [etAutoMode:"
                            + niStorageImage.getSmartTierMode() + ", etMonitorMode:"
                            + niStorageImage.getSmartTierMonitoringMode() + ", etTritonMode:"
                            + niStorageImage.getTritonMode() + ", etMirrorCoordinationMode:"
                            + niStorageImage.getMirrorCoordinationMode()+"]", essId));
                }
            }
        } catch (NIServerException e) {
            handleNIException(e, mce);
        }
        if (mce.getSize() > 0) {
            log.throwError(this, "modifyEasyTier(StorageImageContainer suc, int[] etSettings)", "Modify EasyTier exception: ", mce);
        }
    }
    
    /**
     * Modifies the configuration of some advanced settings.
     * 
     * @param task
     *            current task
     * @param suc
     *            the storage image container
     * @param ioPriorityManagementMode
     *            I/O priority manage mode
     * @param essNetCSEnabled
     *            If ESS-Net CS is enabled
     * @param essNetCSVG
     *            the allowed VG for ESS Net CS
     * @param iSeriesSerialNumber
     *            string of iSeries Serial Number          
     * @throws MultipleInternalExceptions
     */
    public void modifyAdvancedSettings(BaseTask task, StorageImageContainer suc,
                                       int ioPriorityManagementMode, boolean essNetCSEnabled,
                                       int essNetCSVG, String iSeriesSerialNumber) throws MultipleInternalExceptions {
        final String methodName = "modifyAdvancedSettings(StorageImageContainer suc, int[] etSettings)";
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIESSID essId = (NIESSID) suc.getNIResourceID();
        // get the domain service
        NIDomainService domainService = suc.getNIServices().getDomainService();
        try {
            // get the first NIESS known culling the nulls
            List list = extractQueryResult(domainService.getESSs(new NIESSID[] { essId }), mce,
                                                        "ESSID = " + essId);
            if ((list != null) && (list.size() == 1)) {
                NIESS niStorageImage = (NIESS) list.get(0);
                log.log(this, "modifyAdvancedSettings(StorageImageContainer suc, int[] etSettings)", "Retrieved NIESS to be modified: "
                                                                                  + niStorageImage);
                // setup IO priority Manage Mode (0 means unknown)
                if (niStorageImage.getIoPriorityManagementMode() != 0 && ioPriorityManagementMode != 0) {
                    niStorageImage.setIoPriorityManagementMode(ioPriorityManagementMode);
                }
                // setup ESS-Net CS
                niStorageImage.setEssNetCSEnabled(essNetCSEnabled);
                if (essNetCSEnabled){
                    // The volume group ID is built inside this image's own ID, so essNetCSVG is a
                    // group number within the image being modified.
                    NIVolumeGroupID niVG = new NIVolumeGroupID(essId, essNetCSVG);
                    niStorageImage.setAllowedEssNetCS(niVG);
                }
                
                // set the ISeriesSerialNumber
                niStorageImage.setiSeriesSerialNumber(iSeriesSerialNumber);
                
                // execute the modify operation
                NIConfigResult modifyResult = domainService.modifyESS(niStorageImage);
                // check for possible null response
                ESSNIUtils.checkForNull(modifyResult);
                // evaluate the NIResult
                if (!modifyResult.isSuccessful()) {
                    handleNIResult(modifyResult, mce, essId.toString());
                } 
            }
            // This "modified" status is set even when the lookup found no image or the modify
            // result failed. The failure status at the end overwrites it when mce holds errors.
            task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_advanced_settings.modified", new String[0]);
        } catch (NIServerException e) {
            task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_advanced_settings.modify_failed", new String[0]);
            handleNIException(e, mce);
        }
        if (mce.getSize() > 0) {
            // Any collected error, whether from the query, the result or an exception, ends with
            // the failed status before the throw.
            task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_advanced_settings.modify_failed", new String[0]);
            log.throwError(this, "modifyAdvancedSettings(StorageImageContainer suc, int[] etSettings)", "Modify Advanced exception: ", mce);
        }
        
    }
}
