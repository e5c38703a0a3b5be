package com.ibm.gem.logic.setting.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.essni.ESSNIAdapter_StorageImage;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.PoolsLogic;
import com.ibm.gem.logic.pool.beans.PoolPredictionBean;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.List;

/**
 * This task completes the following tasks after Initial Configuration Wizard is
 * finished:
 * <ul>
 * <li> Set system name (optional);
 * <li> Modify EasyTier settings (optional);
 * <li> Configure Pools.
 * </ul>
 * 
 */
public class InitialSetupTask extends BaseTask {
	public static final String METHOD = "InitialSetupTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private String systemName;
	private Constants.StorageType storageType;
	private Integer poolConfigStrategy;

	/**
	 * Create a new task
	 * 
	 * @param suc
	 *            The Storage Image of the system
	 * @param systemName
	 *            The System Name to set
	 * @param storageType
	 *            The StorageType of Pools to create
	 * @param poolConfigStrategy
	 *            The strategy to use when creating pools
	 */
	public InitialSetupTask(StorageImageContainer suc, String systemName,
			Constants.StorageType storageType, int poolConfigStrategy) {
		super(suc);
		this.systemName = systemName;
		this.storageType = storageType;
		this.poolConfigStrategy = poolConfigStrategy;

		setName(GemBundles.Settings, "settings.systemSetup_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(0);

		setProgress(10);
		setSystemName();
		setProgress(20);

		// strategy 2 means no pools are configured
		if (null != poolConfigStrategy && poolConfigStrategy != 2
				&& null != storageType) {
			// Strategy 0 also changes EasyTier settings, but only when its licensed code is
			// installed.
			if (poolConfigStrategy == 0
					&& SettingsLogic.isEasyTierLICInstalled(suc)) {
				SettingsLogic.modifyEasyTier(suc, 2, 3);
			}
			setProgress(30);

			configPools();

			setProgress(100);
		}

		log.logExit();
		return null;
	}// end call

	private void setSystemName() throws InternalException,
			MultipleInternalExceptions {
		// A null or blank name leaves the system name unchanged.
		if (null != systemName && systemName.trim().length() > 0) {
			ESSNIAdapter_StorageImage storageImageAdapter = getAdapter(suc)
					.getStorageImage();
			storageImageAdapter.renameStorageSystem(this, suc, null, systemName);
		}
	}

	private void configPools() throws MultipleInternalExceptions,
			TaskCancelledException {
		List<PoolPredictionBean[]> poolPredictions = PoolsLogic
				.predictArrayAssignment(suc, storageType, poolConfigStrategy);
		// Pools reuse the encryption group of existing pools, falling back to the configured
		// group.
		Integer defaultEncryptionGroupID = PoolsLogic
				.getEncryptionGroupOfExistingPools(suc);
		if (null == defaultEncryptionGroupID) {
			defaultEncryptionGroupID = SettingsLogic
					.getConfiguredEncryptionGroupID(suc);
		}

		// Pool names are derived from the storage type, and this task is passed so progress can be
		// reported up to 100.
		PoolsLogic.createPoolsAndAssignArrays(suc, storageType,
				defaultEncryptionGroupID, storageType.toString() + "Pool", //$NON-NLS-1$
				poolPredictions, this, 100);
	}

}
