package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_LicenseKey;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to install license keys with
 * manual approach.
 * 
 */
public class InstallLicenseKeysTask extends BaseTask {
	public static final String METHOD = "InstallLicenseKeysTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private String[] licKeys;

	/**
	 * Create a new task to install license keys
	 * 
	 * @param suc
	 *            The Storage Image of the system
	 * @param licKeys
	 *            The license keys to install
	 */
	public InstallLicenseKeysTask(StorageImageContainer suc, String[] licKeys) {
		super(suc);
		// Logs entry and exit around construction as well as around call.
		log.logEntry();

		this.licKeys = licKeys;

		setName(GemBundles.Settings, "settings.licManualInstallDialog_title");
		log.logExit();
	}

	@Override
	public Object call() throws Exception {
		log.logEntry(this, METHOD, null);

		// A null or empty key list does nothing and returns without setting progress.
		if (null != licKeys && licKeys.length > 0) {
			ESSNIAdapter_LicenseKey licAdapter = getAdapter(suc)
					.getLicenseKey();

			setProgress(0);
			// Progress past 0 is left to the adapter, which is given this task.
			licAdapter.installLicenseKeys(this, suc, licKeys);
		}

		log.logExit(this, METHOD);
		return null;
	}// end call

}
