package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to modify login preference. 
 * 
 */
public class LoginPreferenceTask extends BaseTask {
	public static final String METHOD = "LoginPreferenceTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private LoginPreference loginPref = null;

	/**
	 * Create a new task to modify Login Preference
	 * 
	 * @param suc
	 *            The Storage Image
	 * @param loginPref
	 *            The new Login Preference to set
	 */
	public LoginPreferenceTask(StorageImageContainer suc, LoginPreference loginPref) {
		super(suc);
		this.loginPref = loginPref;

		setName(GemBundles.Settings, "settings.loginSettings_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
	
		setLongRunningTaskStatus(GemBundles.Tasks, "modify_login_preference.modifying", new String[0]);
		setProgress(0);

		// A null preference leaves the setting unchanged, but the task still ends at 100.
		if (null != this.loginPref) {
			setProgress(50);
			// The preference is applied through the storage complex adapter, although the task is
			// given a storage image.
			getAdapter(suc).getStorageComplex().setLoginPreference(this, suc, loginPref);
			setProgress(95);
		}
	
		setProgress(100);
		log.logExit();
		return null;
	}
}
