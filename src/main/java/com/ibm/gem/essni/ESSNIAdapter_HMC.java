package com.ibm.gem.essni;

import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIHMCAccess;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessQueryResult;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.services.NIDomainService;

public class ESSNIAdapter_HMC extends ESSNIAdapter_Component {
    private final static GemLogger log = GemLogUtilities.getGemLogger();

    public ESSNIAdapter_HMC(ESSNIAdapter adapter) {
        super(adapter);
    }

    /**
     * Applies the WUI, command line and modem access settings of the given HMC
     * to the default domain's HMC.
     *
     * @param task the task whose status is updated
     * @param suc the storage image container whose NI services are used
     * @param hmc the HMC holding the requested access settings
     */
    public void updateHMCAccess (BaseTask task, StorageImageContainer suc, HMC hmc)
            throws MultipleInternalExceptions {
        final String _METHOD = "updateHMCAccessSettings(StorageImageContainer, HMCBean)";
        log.logEntry(this, _METHOD, "for storageImageContainer " + suc.getStorageImage().getKey());

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        NIHMCAccess niHMCAccess = null;
        // The HMC number comes from the default domain of the GUI server session's domain manager,
        // not from the given HMC, so the same number is used for both the query and the modify
        // call.
        int hmcNum = CacheManager.getDomainManagerById("_DS8K_GUI_SERVER_SESSION_").getDefaultDomain().getHMCNum();
        NIDomainService niDS = suc.getNIServices().getDomainService();

        try {
            NIHMCAccessQueryResult[] niHMCAccessQRs = niDS.getHMCAccesses(hmcNum);
            if (niHMCAccessQRs != null && niHMCAccessQRs.length > 0) {
                NIHMCAccessQueryResult niHMCAccessQR = niHMCAccessQRs[0];

                // Only the first query result is used; any further entries are ignored.
                if (niHMCAccessQR.isSuccessful()) {
                    niHMCAccess = niHMCAccessQR.getHMCAccess();
                    niHMCAccess.setWuiAccessState(hmc.getWuiAccess());
                    niHMCAccess.setCommandLineAccessState(hmc.getCmdAccess());
                    niHMCAccess.setModemAccessState(hmc.getModemAccess());
                }
                else {
                    // A failed query marks the task failed here, and the modify call below is
                    // skipped.
                    task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_hmc_access.modify_failed", new String[0]);
                    handleNIResult(niHMCAccessQR, mce, "getHMCAccesses() HMC number: " + String.valueOf(hmcNum));
                }
            }

            // This is skipped when the query returned nothing or failed, in which case niHMCAccess
            // is still null.
            if (niHMCAccess != null) {
                NIHMCAccessResult niHMCAccessResult = (suc.getNIServices()).getDomainService().modifyHMCAccess
                        (hmcNum, niHMCAccess);
                // The result is passed to handleNIResult before the status is set, so a failure is
                // added to mce as well as shown on the task.
                handleNIResult(niHMCAccessResult, mce, "modifyHMCAccess() HMC number: " + String.valueOf(hmcNum));
                if (niHMCAccessResult.isSuccessful())
                    task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_hmc_access.modified", new String[0]);
                else
                    task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_hmc_access.modify_failed", new String[0]);
            }
        } catch (NIServerException nise) {
            // An NIServerException from either the query or the modify call lands here, so the
            // task status cannot tell which call failed.
            task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_hmc_access.modify_failed", new String[0]);
            log.log(this, _METHOD, "NIServerException when calling ESSNIAdapter_HMC.updateHMCAccessSettings() --> getHMCAccesses() / "
                    + "modifyHMCAccess() " + nise.toString());
            handleNIException(nise, mce);
        }

        // The collected exceptions in mce are never thrown or returned from this method, so a
        // caller sees failures only through the task status and the log.
        log.logExit(this, _METHOD, "for storageImageContainer " + suc.getStorageImage().getKey());
    }
}
