/*
 * Reads and installs licensed feature keys on a storage image through the NI logical configuration
 * service, and copies the results into the cache. updateLicenseKeys runs queryLicenseKeys, which
 * stores the machine signature and key descriptors through CacheUpdater and collects any failure
 * into a MultipleInternalExceptions. installLicenseKeys sends the keys one at a time and reports
 * progress and per-key status on the task. Afterwards it re-queries the keys when the cache is
 * refreshed during tasks and at least one key went in. A failed key does not stop the loop;
 * failures are gathered and handed to log.throwError once the loop ends.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

public class ESSNIAdapter_LicenseKey extends ESSNIAdapter_Component {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    public ESSNIAdapter_LicenseKey(ESSNIAdapter parent) {
        super(parent);
    }

	/**
	 * Refreshes the cached keys as a later update, not an initial populate. Errors from the query
	 * are collected first and handed to log.throwError only when at least one was recorded.
	 */
	public void updateLicenseKeys(StorageImageContainer container) throws MultipleInternalExceptions {
		String _METHOD = "updateLicenseKeys(StorageImageContainer)";
		String storageImageKey = container.getStorageImage().getKey();
		log.logEntry(this, "updateLicenseKeys", "for storageImageContainer " + storageImageKey);

		// The cast requires the container's resource ID to be an NIESSID; any other ID type fails
		// here with a ClassCastException.
		NIESSID essID = (NIESSID) container.getNIResourceID();
		NIServices niServices = container.getNIServices();
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		// The boolean result is not needed here, because any failure has already been added to
		// mce.
		queryLicenseKeys(essID, container, niServices, mce, false);

		if (mce.getSize() > 0)
			log.throwError(this, _METHOD, "update license keys exception: ", mce);

		log.logExit(this, _METHOD, "for storageImageContainer " + storageImageKey);
	}

    /**
     * Returns true only when the server reports success and the cache has been updated. A failed
     * result or an NIServerException is recorded in mce rather than thrown, and the method then
     * returns false.
     */
    protected boolean queryLicenseKeys(NIESSID essID, StorageImageContainer suc, NIServices niServices, MultipleInternalExceptions mce, boolean initialPopulate) {
        String _METHOD = "queryLicenseKeys(NIESSID, StorageImageContainer, NIServices, MultipleInternalExceptions)";
        log.logEntry(this, _METHOD, null);

        boolean isSuccessful = false;
        try {
            // The time is taken before the server call, so the cache is stamped with the moment
            // the query began rather than when it ended.
            long timestamp = System.currentTimeMillis();

            // query the server
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
            NIQueryLICFeatureKeysResult result = logicalService.queryFeatureKeys(essID);

            ESSNIUtils.checkForNull(result);
            log.logCache("Queried LIC Feature Keys:" + result);
            // found an error
            if (!result.isSuccessful()) {
                log.log(this, _METHOD, "Failed to query LicenseKeys");
                handleNIResult(result, mce, "");

            } else { // found our license keys
                // update the SUC

                suc.getStorageImage().setMachineSignature(result.getMachineSignature());
                NILICFeatureKeyDescriptor[] descriptors = result.getLICFeatureKeyDescriptors();
                // The descriptors, the query start time and the initialPopulate flag are passed
                // together so CacheUpdater can reconcile the cached keys for this storage image.
                CacheUpdater.updateLicenseKeys(suc, descriptors, timestamp, initialPopulate);
                isSuccessful = true;
            }
        } catch (NIServerException exc) {
            // The server exception is converted and collected, so the caller decides whether to
            // raise it.
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            ESSNIUtils.addException(mce, cex);
        }

        log.logExit(this, _METHOD, null);
        return isSuccessful;
    }

	/**
	 * Keys are applied in array order. Because checkCancelled runs before each key, a cancellation
	 * leaves any earlier keys installed. Returns false if any key was rejected or the server call
	 * threw.
	 */
	public boolean installLicenseKeys(BaseTask task, StorageImageContainer suc, String[] keys) throws InternalException, TaskCancelledException, MultipleInternalExceptions {
		String _METHOD = "installLicenseKeys";
		log.logEntry(this, _METHOD, "suc=" + suc.getStorageImage() + ", keys=" + keys);

		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		NIServices niServices = suc.getNIServices();
		NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
		// The ESS ID comes from getESS() on the resource ID here, while updateLicenseKeys casts
		// the ID instead.
		NIESSID essID = suc.getNIResourceID().getESS();

		boolean success = true;
		// A one-element array is reused as the message insert for each key, so it always holds the
		// current formatted key.
		String[] inserts = new String[1];
		try {
			int totalKeys = keys.length;
			int installedKeys = 0;
			for (int i = 0; i < totalKeys; i++) {
				task.checkCancelled();
				// Progress is set before key i is sent, so with 3 keys the task reports 0/3, 1/3
				// and 2/3 while working.
				task.setProgress(i, totalKeys);
				inserts[0] = LicenseKey.formatKey(keys[i]);
				task.setLongRunningTaskStatus(GemBundles.Tasks, "install_license_key_task_status.applying_key", inserts);

				log.log(this, _METHOD, "Before installing key "+keys[i]);

				NIConfigResult result = logicalService.installFeatureKey(essID, keys[i]);
				ESSNIUtils.checkForNull(result);
				if (!result.isSuccessful()) {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "install_license_key_task_detail.apply_key_failed", inserts);

					log.log(this, _METHOD, "Install key failed : " + result.getCode());
					success = false;
					// N/A is used as the message insert when the failed result carries no resource
					// ID.
					String insert = "N/A";
					NIResourceID resourceId = result.getResourceID();
					if (resourceId != null)
						insert = resourceId.toString();
					handleNIResult(result, mce, insert);

				} else {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "install_license_key_task_detail.applied_key", inserts);
					installedKeys++;
				}
			}

			// Re-queries only when the cache is configured to refresh during tasks and a key
			// actually went in. A MultipleInternalExceptions raised by that refresh is not caught
			// below and leaves this method.
			if (CacheUpdater.updateCacheWithQueriesDuringTask() && installedKeys > 0)
				updateLicenseKeys(suc);

		} catch (NIServerException ex) {
			// A server exception ends the loop, so any remaining keys are not attempted.
			success = false;
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
			mce.addException(cex);
		}

		if (mce.getSize() > 0)
			log.throwError(this, _METHOD, "install license keys exception: ", mce);

		log.logExit(this, _METHOD, "");
		return success;
	}
}
