/*
 * Creates one or more extent pools of a storage type and assigns arrays to them, leaving the work
 * to PoolsLogic. The constructor counts the non-null name prefixes to choose a pair title or a
 * single title. call takes the encryption group from the existing pools or, if there is none, from
 * the settings. It then either predicts an array assignment from the drive types given at
 * construction or uses array lists supplied through setArrayLists, and passes the task itself to
 * createPoolsAndAssignArrays.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.PoolsLogic;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.pool.beans.PoolPredictionBean;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.List;

public class CreatePoolsTask extends BaseTask {

	private static final long serialVersionUID = 1L;

	public static final String METHOD = CreatePoolsTask.class.getSimpleName()+".call"; //$NON-NLS-1$

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private CreatePoolsTask(StorageImageContainer suc, String[] newPoolPrefixes, Constants.StorageType storageType, int encryptionGroupID) {
		super(suc);
		this.newPoolPrefixes = newPoolPrefixes;
		this.storageType = storageType;
		this.encryptionGroupID = encryptionGroupID;

		// A null entry in the prefix array means no pool for that position, so only non-null
		// prefixes are counted; two prefixes give the pair title and one gives the single title
		// for the storage type.
		int poolsToCreate = 0;
		for (int node=0; node<newPoolPrefixes.length; node++) {
			if (newPoolPrefixes[node]!=null) {
				poolsToCreate++;
			}
		}

		if (this.storageType==Constants.StorageType.fb) {
			setName(GemBundles.Pools, (poolsToCreate>1? "pool.new.create.pool.pair" : "pool.new.create.fb.single")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			setName(GemBundles.Pools, (poolsToCreate>1? "pool.new.create.pool.pair" : "pool.new.create.ckd.single")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The only public constructor; it sets the drive types that call uses for prediction when no
	 * array lists have been set.
	 */
	public CreatePoolsTask(StorageImageContainer suc, String[] newPoolPrefixes, Constants.StorageType storageType, int encryptionGroupID, DriveTypeBean[] driveTypesToAssign) {
		this(suc, newPoolPrefixes, storageType, encryptionGroupID);
		this.driveClassesToAssign = driveTypesToAssign;
	}

	private String[] newPoolPrefixes = null;
	private Constants.StorageType storageType;
	private int encryptionGroupID;
	private int[][] arrayLists = null;
	private DriveTypeBean[] driveClassesToAssign = null;

	@Override
	public Object call() throws Exception {
		log.logEntry();

		setLongRunningTaskStatus(GemBundles.Tasks, "create_pool_task_detail.analyzing_array_distribution", null); //$NON-NLS-1$
		setProgress(10);

		// Get encryption group from existing pools
		Integer defaultEncryptionGroupID = PoolsLogic.getEncryptionGroupOfExistingPools(suc);
		// The existing pools' encryption group takes precedence over the configured one, and
		// the new pools are created in it.
		if (defaultEncryptionGroupID==null) {
			// Get configured encryption group as default
			defaultEncryptionGroupID = SettingsLogic.getConfiguredEncryptionGroupID(suc);
		}
		
		// Prediction runs only when no array lists were set and at least one drive type was given;
		// otherwise the array lists, which may be null, go to the other form of
		// createPoolsAndAssignArrays.
		if (this.arrayLists == null && this.driveClassesToAssign.length > 0) {
			PoolPredictionBean[] predictionBeans = PoolsLogic.predictArrayAssignment(suc, storageType, this.driveClassesToAssign);
			setProgress(30);
			List<PoolPredictionBean[]> predictionResults = new ArrayList<PoolPredictionBean[]>();
			// A null prediction leaves the list empty instead of adding a null entry.
			if (predictionBeans != null)
				predictionResults.add(predictionBeans);
			
			// now create the pools
			PoolsLogic.createPoolsAndAssignArrays(this.suc, this.storageType, defaultEncryptionGroupID, this.newPoolPrefixes, predictionResults, this, 100);
		} else {
			PoolsLogic.createPoolsAndAssignArrays(this.suc, this.storageType, defaultEncryptionGroupID, this.newPoolPrefixes, this.arrayLists, this, 100);
		}
		setProgress(100);
		return null;
	}

	public String[] getNewPoolPrefixes() {
		return newPoolPrefixes;
	}

	public void setNewPoolPrefixes(String[] newPoolPrefixes) {
		this.newPoolPrefixes = newPoolPrefixes;
	}

	public Constants.StorageType getStorageType() {
		return storageType;
	}

	public void setStorageType(Constants.StorageType storageType) {
		this.storageType = storageType;
	}

	public int getEncryptionGroupID() {
		return encryptionGroupID;
	}

	public void setEncryptionGroupID(int encryptionGroupID) {
		this.encryptionGroupID = encryptionGroupID;
	}

	public int[][] getArrayLists() {
		return arrayLists;
	}

	/**
	 * Lists set here before call runs make call skip prediction and pass these IDs on as they are.
	 */
	public void setArrayLists(int[][] arrayLists) {
		this.arrayLists = arrayLists;
	}

}
