package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class repesents the task implementation to managed Recovery Key. All
 * Recovery Key related tasks are implemented in this class
 * 
 */
public class ConfigureRecoveryKeyTask extends BaseTask {
	public static final String METHOD = "ConfigureKeyServerTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Maps each action code to the key fragment used for both the task title and the status
	 * messages; an action without an entry makes these keys contain "null".
	 */
	private static Map<Integer, String> actionMap = null;

	static {
		actionMap = new HashMap<Integer, String>();
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_AUTHENTICATE, "authenticate"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_AUTHORIZE, "authorize"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_CANCEL, "cancel"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_CONFIGURE, "configure"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_DECONFIGURE, "deconfigure"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_DISABLE, "disable"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_ENABLE, "enable"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_REKEY, "rekey"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_USE, "use"); //$NON-NLS-1$
		actionMap.put(SettingsLogic.RECOVERYKEY_ACTION_VERIFY, "verify"); //$NON-NLS-1$
	}
	private int action = 0;
	private String rkText = null;

	/**
	 * Create a new task to configure Recovery Key
	 * 
	 * @param suc
	 *            The storage image
	 * @param action
	 *            The action to perform on the storage image: 0 configure, 1
	 *            deconfigure, 2 rekey, 3 authorize, 4 cancel, 5 verify, 6
	 *            authenticate, 7 use, 8 enable, 9 disable
	 */
	public ConfigureRecoveryKeyTask(StorageImageContainer suc, int action) {
		super(suc);
		this.action = action;
		// The title key is built from the action name, e.g. action 2 gives
		// "settings.rekeyRecoveryKey_title".
		setName(GemBundles.Settings, "settings." //$NON-NLS-1$
				+ actionMap.get(new Integer(action))
				+ "RecoveryKey_title"); //$NON-NLS-1$
	}

	/**
	 * Create a new task to configure Recovery Key
	 * 
	 * @param suc
	 *            The storage image
	 * @param action
	 *            The action to perform on the storage image: 0 configure, 1
	 *            deconfigure, 2 rekey, 3 authorize, 4 cancel, 5 verify, 6
	 *            authenticate, 7 use, 8 enable, 9 disable
	 * @param rkText
	 *            The key text of Recovery Key
	 */
	public ConfigureRecoveryKeyTask(StorageImageContainer suc, int action,
			String rkText) {
		// Only actions 6, 7 and 5 read rkText; the other actions never need this constructor.
		this(suc, action);
		this.rkText = rkText;
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(0);
		// Every recovery key operation targets encryption group 1.
		int groupId = 1;
		ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc)
				.getEncryption();
		setLongRunningTaskStatus(GemBundles.Tasks, actionMap
				.get(new Integer(action)) + "_recoveryKey.starting", new String[0]);

		// Codes outside 0 to 9 match no case, so no adapter call is made, yet the success status
		// is still reported.
		switch (action) {
		case SettingsLogic.RECOVERYKEY_ACTION_AUTHENTICATE:
			encryptionAdapter.validateDRK(suc, groupId, rkText);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_AUTHORIZE:
			encryptionAdapter.authorizeDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_CANCEL:
			encryptionAdapter.cancelDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_CONFIGURE:
			// Configure and rekey replace rkText with the key returned by the adapter, which call
			// then returns to the caller.
			rkText = encryptionAdapter.configureDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_DECONFIGURE:
			encryptionAdapter.deConfigureDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_DISABLE:
			encryptionAdapter.disableDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_ENABLE:
			encryptionAdapter.enableDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_REKEY:
			rkText = encryptionAdapter.rekeyDRK(suc, groupId);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_USE:
			encryptionAdapter.performDeadlockRecovery(suc, groupId, rkText);
			break;
		case SettingsLogic.RECOVERYKEY_ACTION_VERIFY:
			encryptionAdapter.verifyDRK(suc, groupId, rkText);
			break;
		}
		setLongRunningTaskStatus(GemBundles.Tasks, actionMap
				.get(new Integer(action)) + "_recoveryKey.success", new String[0]); //$NON-NLS-1$
		setProgress(100);
		log.logExit();
		// Returns the new key for actions 0 and 2, the key passed in for 5, 6 and 7, and null for
		// the rest unless one was given.
		return rkText;
	}// end call

}// end ConfigureRecoveryKeyTask
