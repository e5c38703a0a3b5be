package com.ibm.gem.logic.pool;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.pool.beans.MArrayGridBean;
import com.ibm.gem.logic.pool.beans.ManagedArrayPropertiesBean;
import com.ibm.gem.logic.pool.beans.PoolActionEnablementBean;
import com.ibm.gem.logic.pool.beans.PoolGridBean;
import com.ibm.gem.logic.pool.beans.PoolPredictionBean;
import com.ibm.gem.logic.pool.beans.PoolPropertiesBean;
import com.ibm.gem.logic.pool.beans.PoolThresholdsBean;
import com.ibm.gem.logic.pool.beans.RepositoriesBean;
import com.ibm.gem.logic.pool.tasks.AssignMArraysTask;
import com.ibm.gem.logic.pool.tasks.CreatePoolsTask;
import com.ibm.gem.logic.pool.tasks.DeletePoolsTask;
import com.ibm.gem.logic.pool.tasks.MergePoolsTask;
import com.ibm.gem.logic.pool.tasks.ModifyThresholdsTask;
import com.ibm.gem.logic.pool.tasks.ReassignArraysTask;
import com.ibm.gem.logic.pool.tasks.RenamePoolsTask;
import com.ibm.gem.logic.pool.tasks.ReserveReleaseManagedArraysTask;
import com.ibm.gem.logic.pool.tasks.UnassignMArraysTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.logic.volume.VolumesRPC;
import com.ibm.gem.logic.volume.beans.VolumeActionEnablementBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RPC class for pools and managed arrays: the pool and array lists and properties, the action
 * enablement of the pools page, and the pool tasks. Every method works on the current storage
 * image.
 */
public class PoolsRPC extends BaseLogic {
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Returns the pools for the pool grid, followed by the row of the arrays that are in no pool
	 * (id "-1"), which the cache keeps up to date through its events.
	 */
	public static List<PoolGridBean> getPools() {
		log.logEntry();
		StorageImageContainer suc = getCurrentStorageImageContainer();
		List<PoolGridBean> pools = new ArrayList<PoolGridBean>();
		for (ExtentPool pool : suc.getExtentPools(true)) {
			pools.add(new PoolGridBean(pool));
		}
		// The unassigned row is always last, even with no pools, so the grid always has at least
		// one row.
		pools.add(PoolGridBean.createUnassignedArraysPoolGridBean(suc.getUnassignedArraysCount()));
		log.logExit();
		return pools;
	}

	/**
	 * Returns the managed arrays for the array grid; each row names its pool (-1 for none).
	 */
	public static List<MArrayGridBean> getMArrays() {
		log.logEntry();
		List<MArrayGridBean> arrays = new ArrayList<MArrayGridBean>();
		for (ManagedArray array : getCurrentStorageImageContainer().getManagedArrays(true)) {
			arrays.add(new MArrayGridBean(array));
		}
		log.logExit();
		return arrays;
	}

	/**
	 * Returns the managed arrays of the current storage image (the "arrays" part of the export),
	 * each naming its pool (null when it is in none).
	 */
	public static List<ManagedArray> getManagedArrays() {
		StorageImageContainer suc = getCurrentStorageImageContainer();
		// A new list, but holding the same array objects, so the pool name and volume count are
		// set on those objects.
		List<ManagedArray> arrays = new ArrayList<ManagedArray>(suc.getManagedArrays(true));
		for (ManagedArray array : arrays) {
			// An array in no pool, or whose pool is not found, gets a null pool name.
			ExtentPool pool = suc.getExtentPool(array.getPoolId());
			array.setPoolName(pool != null ? pool.getNickname() : null);
			// This makes one storage-system query per array.
			array.setVolumeCount(getVolumeCount(suc, array));
		}
		return arrays;
	}

	/**
	 * Returns the number of volumes with extents on a managed array, asked of the storage system
	 * (0 when the query fails).
	 */
	private static int getVolumeCount(StorageImageContainer suc, ManagedArray array) {
		// The exception collector is new and never read afterwards, so errors recorded in it do
		// not reach the caller.
		return getAdapter(suc).getManagedArray().getVolumeCount(suc.getNIServices(), new MultipleInternalExceptions(),
				array.getNiMArrayID());
	}

	/**
	 * Returns the properties of a managed array, or null when there is no such array.
	 */
	public static ManagedArrayPropertiesBean getManagedArrayPropertiesById(int arrayId) {
		StorageImageContainer suc = getCurrentStorageImageContainer();
		ManagedArray array = suc.getManagedArray(arrayId, true);
		if (array == null) {
			return null;
		}
		ManagedArrayPropertiesBean bean = new ManagedArrayPropertiesBean(array, suc);
		// The RAID type is sent as its toString text.
		bean.setRaid(array.getRaidType().toString());
		// The disk type is sent as the ordinal of the disk class, so reordering that enum changes
		// what clients receive.
		bean.setDiskType(array.getDiskClass().ordinal());
		bean.setVolCount(getVolumeCount(suc, array));
		return bean;
	}

	/**
	 * Returns the properties of every pool (also the "pools" part of the export).
	 */
	public static List<PoolPropertiesBean> getPoolPropsBeans() {
		log.logEntry();
		List<PoolPropertiesBean> pools = new ArrayList<PoolPropertiesBean>();
		for (ExtentPool pool : getCurrentStorageImageContainer().getExtentPools(true)) {
			pools.add(new PoolPropertiesBean(pool));
		}
		log.logExit();
		return pools;
	}

	/**
	 * Returns the repositories of the pools that have one: the track space efficient (TSE)
	 * repositories when tse is true, else the extent space efficient (ESE) ones.
	 */
	public static List<RepositoriesBean> getReposBeans(boolean tse) {
		log.logEntry();
		List<RepositoriesBean> repositories = new ArrayList<RepositoriesBean>();
		for (ExtentPool pool : getCurrentStorageImageContainer().getExtentPools(true)) {
			// A pool is listed only when it has a repository of the kind asked for. A pool with
			// both kinds appears in both lists.
			if (tse ? pool.getSizeOfRepository() > 0 : pool.getEseRepositoryDetailedCapacity() > 0) {
				repositories.add(new RepositoriesBean(pool));
			}
		}
		log.logExit();
		return repositories;
	}

	/**
	 * Returns the thresholds of a pool, with the repository licences of the storage image, or null
	 * when there is no such pool.
	 */
	public static PoolThresholdsBean getPoolThresholds(int poolId) {
		StorageImageContainer suc = getCurrentStorageImageContainer();
		ExtentPool pool = suc.getExtentPool(poolId, true);
		if (pool == null) {
			return null;
		}
		PoolThresholdsBean bean = new PoolThresholdsBean(pool);
		// Licences are read from the storage image on every call.
		bean.setHasSefcLic(SettingsLogic.isTSERepoLICInstalled(suc));
		bean.setHasThinProvisionLic(SettingsLogic.isESERepoLICInstalled(suc));
		return bean;
	}

	/**
	 * Returns the free pool numbers by node (rank group): even numbers on node 0, odd on node 1.
	 */
	public static Map<Integer, List<Integer>> getAvailablePoolNumbers() {
		return PoolsLogic.findAvailablePoolNumbers(getCurrentStorageImageContainer());
	}

	/**
	 * Returns the Easy Tier modes of the storage image ("easyTierAutoMode", "easyTierMonitor"), which
	 * decide whether new pools are managed or monitored by Easy Tier.
	 */
	public static Map<String, Object> getEasyTierData() {
		StorageImage si = getCurrentStorageImageContainer().getStorageImage();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("easyTierAutoMode", si.getEasyTierAutoMode());
		data.put("easyTierMonitor", si.getEasyTierMonitor());
		return data;
	}

	/**
	 * Predicts how the arrays of the given drive types would be assigned to new pools (one
	 * prediction per node), as createPools does it.
	 */
	public static PoolPredictionBean[] predictArrayAssignment(Constants.StorageType storageType, DriveTypeBean[] driveTypes)
			throws MultipleInternalExceptions {
		return PoolsLogic.predictArrayAssignment(getCurrentStorageImageContainer(), storageType, driveTypes);
	}

	/**
	 * Check which pool actions are enabled for the selected pools.
	 * 
	 * @param ids
	 *            The numbers of the pools that are selected in the grid
	 * @return Map of action name to true if enabled or the disabled reason if disabled
	 */
	public static Map<String, Object> checkPoolActionEnablement(int[] ids) {
		log.logEntry();
		StorageImageContainer suc = getCurrentStorageImageContainer();
		Map<Integer, List<Volume>> volumesByPool = suc.getVolumeSetsByPools();
		// Pools keep the order of the ids, duplicates included. The same id twice counts as two
		// pools for merge and adds its volumes twice.
		List<ExtentPool> pools = new ArrayList<ExtentPool>();
		ArrayList<Volume> volumes = new ArrayList<Volume>();
		// Ids with no pool are skipped. When none is found, create volumes and delete stay
		// enabled, while redistribute and merge are disabled.
		for (int id : ids) {
			ExtentPool pool = suc.getExtentPool(id, true);
			if (pool != null) {
				pools.add(pool);
				if (volumesByPool.get(id) != null) {
					volumes.addAll(volumesByPool.get(id));
				}
			}
		}
		PoolActionEnablementBean bean = new PoolActionEnablementBean();

		// Volumes need free capacity in every selected pool.
		for (ExtentPool pool : pools) {
			if (pool.getAvailRealCapOfExtentPool() == 0) {
				bean.setCreateVolumesDisabled(true);
				bean.setCreateVolumesDisabledReason(getBundleString("pools.createVolumes.disabled.noCapacity"));
			}
		}
		// Redistributing the volumes of the pools follows the rules of redistributing volumes.
		if (volumes.isEmpty()) {
			bean.setRedistributeVolumesDisabled(true);
			bean.setRedistributeVolumesDisabledReason(getBundleString("pools.redistribute.disabled.noVolumes"));
		} else {
			VolumeActionEnablementBean volumeBean = new VolumeActionEnablementBean();
			VolumesRPC.checkRedistributeActionEnablement(volumes, volumeBean);
			bean.setRedistributeVolumesDisabled(volumeBean.isRedistributeDisabled());
			bean.setRedistributeVolumesDisabledReason(volumeBean.getRedistributeDisabledReason());
		}
		// A merge takes at least two pools, all of one storage type and one rank group.
		if (pools.size() < 2) {
			bean.setMergeDisabled(true);
			bean.setMergeDisabledReason(getBundleString("pools.merge.disabled.count"));
		} else {
			for (ExtentPool pool : pools) {
				// Each pool is compared with the first. When several checks fail, the reason set
				// last stands, so a rank group mismatch hides a storage type one.
				if (pool.getStorageType() != pools.get(0).getStorageType()) {
					bean.setMergeDisabled(true);
					bean.setMergeDisabledReason(getBundleString("pools.merge.disabled.storageType"));
				}
				if (pool.getServerNumber() != pools.get(0).getServerNumber()) {
					bean.setMergeDisabled(true);
					bean.setMergeDisabledReason(getBundleString("pools.merge.disabled.rankGroup"));
				}
			}
		}
		// Deleting a pool does not delete its volumes.
		for (ExtentPool pool : pools) {
			// Any selected pool with volumes disables delete for the whole selection.
			if (pool.getVolCount() > 0) {
				bean.setDeleteDisabled(true);
				bean.setDeleteDisabledReason(getBundleString("pools.delete.disabled.hasVolumes"));
			}
		}

		Map<String, Object> result = new HashMap<String, Object>();
		// A disabled action whose reason text is null maps to null, not to false.
		result.put("createVolumesAction", bean.isCreateVolumesDisabled() ? bean.getCreateVolumesDisabledReason() : true);
		result.put("redistributeVolumesAction",
				bean.isRedistributeVolumesDisabled() ? bean.getRedistributeVolumesDisabledReason() : true);
		result.put("mergeAction", bean.isMergeDisabled() ? bean.getMergeDisabledReason() : true);
		result.put("deleteAction", bean.isDeleteDisabled() ? bean.getDeleteDisabledReason() : true);
		log.logExit();
		return result;
	}

	/**
	 * @param key
	 *            String of message key
	 * @return String of the message
	 */
	private static String getBundleString(String key) {
		return GemBundles.getStringWithDefault(GemBundles.Pools, key);
	}

	public static BaseTask createPools(String[] namePrefixes, Constants.StorageType storageType, int encryptionGroupID,
			DriveTypeBean[] driveTypes) {
		log.logEntry();
		// The task is bound to the storage image current at call time. It is registered through
		// addTask before it is returned.
		CreatePoolsTask task = new CreatePoolsTask(getCurrentStorageImageContainer(), namePrefixes, storageType,
				encryptionGroupID, driveTypes);
		addTask(task);
		log.logExit();
		return task;
	}

	public static BaseTask deletePools(long[] ids) {
		log.logEntry();
		DeletePoolsTask task = new DeletePoolsTask(getCurrentStorageImageContainer(), ids);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * The first pool is the one the others are merged into.
	 */
	public static BaseTask mergePools(int[] ids, String namePrefix, boolean redistributeVolumes) {
		log.logEntry();
		MergePoolsTask task = new MergePoolsTask(getCurrentStorageImageContainer(), ids, namePrefix, redistributeVolumes);
		addTask(task);
		log.logExit();
		return task;
	}

	public static BaseTask renamePools(int[] ids, String namePrefix) {
		log.logEntry();
		RenamePoolsTask task = new RenamePoolsTask(getCurrentStorageImageContainer(), ids, namePrefix);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * The repository licences are those of the storage image, whatever the bean says.
	 */
	public static BaseTask modifyThresholds(PoolThresholdsBean thresholds) {
		log.logEntry();
		StorageImageContainer suc = getCurrentStorageImageContainer();
		// The client's licence flags are replaced before the task is built, so the task only ever
		// sees the storage image's values.
		thresholds.setHasSefcLic(SettingsLogic.isTSERepoLICInstalled(suc));
		thresholds.setHasThinProvisionLic(SettingsLogic.isESERepoLICInstalled(suc));
		ModifyThresholdsTask task = new ModifyThresholdsTask(suc, thresholds);
		addTask(task);
		log.logExit();
		return task;
	}

	public static BaseTask assignMArrays(int poolId, int[] arrayIds, boolean redistributeVolumes,
			ManagedArray.RaidType raidType) {
		log.logEntry();
		AssignMArraysTask task = new AssignMArraysTask(getCurrentStorageImageContainer(), poolId, arrayIds,
				redistributeVolumes, raidType);
		addTask(task);
		log.logExit();
		return task;
	}

	public static BaseTask unassignMArrays(int[] arrayIds) {
		log.logEntry();
		UnassignMArraysTask task = new UnassignMArraysTask(getCurrentStorageImageContainer(), arrayIds);
		addTask(task);
		log.logExit();
		return task;
	}

	public static BaseTask reassignMArrays(int[] arrayIds, int poolId) {
		log.logEntry();
		ReassignArraysTask task = new ReassignArraysTask(getCurrentStorageImageContainer(), arrayIds, poolId);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Reserves the arrays when reserve is true, else releases them.
	 */
	public static BaseTask reserveReleaseMArrays(int[] arrayIds, boolean reserve) {
		log.logEntry();
		ReserveReleaseManagedArraysTask task = new ReserveReleaseManagedArraysTask(getCurrentStorageImageContainer(),
				arrayIds, reserve);
		addTask(task);
		log.logExit();
		return task;
	}
}
