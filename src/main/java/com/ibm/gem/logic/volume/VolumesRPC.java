/*
 * Serves the volume and LSS pages from the cached storage image container. It answers which grid
 * actions are enabled, assembles the data that the create, migrate, map and property dialogs show,
 * and queues a task for each configuration change. Selection ids from the view are strings whose
 * first four characters are a hexadecimal volume address; getVolumeIDs and getVolumeID turn them
 * into the int keys used to look up Volume objects. Each check*ActionEnablement method writes
 * flags and reason strings into a bean passed in by its caller, and checkVolumeActionEnablement
 * and checkLSSActionEnablement turn that bean into a map of action name to true, a reason string
 * or null. Methods that change configuration build a task, register it with addTask and return it,
 * so the caller can follow its progress.
 */
package com.ibm.gem.logic.volume;

import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.VolumeList;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.host.HostsRPC;
import com.ibm.gem.logic.pool.beans.MArrayGridBean;
import com.ibm.gem.logic.volume.beans.CreateVolumeSetBean;
import com.ibm.gem.logic.volume.beans.ExistingLSSBean;
import com.ibm.gem.logic.volume.beans.ExpandVolumesBean;
import com.ibm.gem.logic.volume.beans.LSSActionEnablementBean;
import com.ibm.gem.logic.volume.beans.LssInfoBean;
import com.ibm.gem.logic.volume.beans.LssPropertiesBean;
import com.ibm.gem.logic.volume.beans.MigrationVolumesBean;
import com.ibm.gem.logic.volume.beans.PoolSmartSelectBean;
import com.ibm.gem.logic.volume.beans.RedistributeVolumesBean;
import com.ibm.gem.logic.volume.beans.SSIDsBean;
import com.ibm.gem.logic.volume.beans.VolumeActionEnablementBean;
import com.ibm.gem.logic.volume.beans.VolumeGridStatusBean;
import com.ibm.gem.logic.volume.beans.VolumeInfoBean;
import com.ibm.gem.logic.volume.beans.VolumePropertiesBean;
import com.ibm.gem.logic.volume.tasks.CreateCKDLSSsTask;
import com.ibm.gem.logic.volume.tasks.CreateVolumesTask;
import com.ibm.gem.logic.volume.tasks.DeleteLSSsTask;
import com.ibm.gem.logic.volume.tasks.DeleteVolumesTask;
import com.ibm.gem.logic.volume.tasks.ExpandVolumesTask;
import com.ibm.gem.logic.volume.tasks.MapVolumesToHostTask;
import com.ibm.gem.logic.volume.tasks.MigrateVolumesTask;
import com.ibm.gem.logic.volume.tasks.ModifyAliasesForLSSsTask;
import com.ibm.gem.logic.volume.tasks.ModifyAliasesForVolsTask;
import com.ibm.gem.logic.volume.tasks.ModifyIBMiVolumeTypeTask;
import com.ibm.gem.logic.volume.tasks.ModifySsidOfLSSsTask;
import com.ibm.gem.logic.volume.tasks.RedistributeVolumesTask;
import com.ibm.gem.logic.volume.tasks.ReinitializeVolumesTask;
import com.ibm.gem.logic.volume.tasks.RenameVolumesTask;
import com.ibm.gem.logic.volume.tasks.ResumeMigrationVolumesTask;
import com.ibm.gem.logic.volume.tasks.UnmapVolumesFromHostsTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Range;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIRankID;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VolumesRPC extends BaseLogic {

	/**
	 * Shared by every static method here for entry, exit, debug and error logging.
	 */
	private final static GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Parses the first four characters of each id as base 16, so "1A03" followed by any suffix
	 * gives 0x1A03 = 6659; trailing characters such as a host part are ignored. The result has the
	 * same length and order as the input. An id shorter than four characters throws
	 * StringIndexOutOfBoundsException, and a non-hex character throws NumberFormatException.
	 */
	private static int[] getVolumeIDs(String[] volumeIds) {
		int volIds[] = new int[volumeIds.length];
		for (int i = 0; i < volumeIds.length; i++) {
			volIds[i] = Integer.parseInt(volumeIds[i].substring(0, 4), 16);
		}
		return volIds;
	}
	
	/**
	 * Single-id form of getVolumeIDs, with the same four-character hexadecimal parse and the same
	 * exceptions on short or non-hex input.
	 */
	private static int getVolumeID(String volumeId) {
		return Integer.parseInt(volumeId.substring(0, 4), 16);
	}
	
	/**
	 * Returns an empty list when there is no default storage image. Otherwise it holds one entry
	 * per id in input order, and whatever getVolume returns for an address is added without a null
	 * filter.
	 */
	public static List<Volume> getVolumesByVolumeIds(String[] volumeIds) {
		List<Volume> volumes = new LinkedList<Volume>();
		StorageImage su = getDefaultStorageImage(null);

		if (su != null) {
			StorageImageContainer suc = su.getStorageImageContainer();

			int[] volIds = getVolumeIDs(volumeIds);
			
			for (int volumeId : volIds) {
				volumes.add(suc.getVolume(volumeId));
			}
		}
		return volumes;
	}

	/**
	 * Summarizes a selection of volume-to-host mapping rows for the unmap confirmation dialog.
	 * Each selected id carries both a host part and a volume part, which the Volume helpers split
	 * apart. Sets are used so that one volume selected under two hosts is counted once, and one
	 * host port attached to several selected volumes is also counted once.
	 */
	public static Map<String, Object> getVolumesUnmapInfo(String[] selectedVolumeIds) {

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		
		Set<Integer> volumeIds = new HashSet<Integer>();
		Set<Integer> volInUnassignedHostPorts = new HashSet<Integer>();
		String volumeName = "";
		Set<Integer> hostIds = new HashSet<Integer>();
		Set<HostPort> unassignedHostPorts = new HashSet<HostPort>();
		String hostName = "";
		Map<String, List<String>> sharedVGHostsInfo = new HashMap<String, List<String>>();

		for (String selectedVolumeId : selectedVolumeIds) {
			
			int hostId = Volume.getHostIdentifierFromId(selectedVolumeId);
			
			// The host identifier decides below whether the row belongs to a host system or to
			// unassigned host ports.
			int volumeId = Volume.getVolumeIdFromId(selectedVolumeId);

			Volume vol = suc.getVolume(volumeId);
				
			volumeIds.add(volumeId);
			// Overwritten on every pass, so it ends up as the name of the last volume processed;
			// the view can only rely on it when one volume is selected.
			volumeName = vol.getName();
			// -4 identifies volumes mapped to unassigned host ports
			if (hostId == HostSystem.hostId_UNASSIGNED_HOST_PORT) {
				// Such a volume is also counted in volumeIds above, so numOfVolumes includes
				// volumes that are mapped only through unassigned ports.
				volInUnassignedHostPorts.add(volumeId);
				unassignedHostPorts.addAll(vol.getAttachedUnassignedHostPorts());
			} else {
				hostIds.add(hostId);
			}
		}
		// A single host name is looked up only when exactly one distinct host was selected; the
		// loop then runs once. With zero or several hosts hostName stays empty.
		if (hostIds.size() == 1) {
			for (int hId : hostIds) {
				hostName = HostsRPC.getHostPropertiesById(String.valueOf(hId)).getName();
			}
		}
		// HostsRPC.getSharedVGHosts returns a map with "hostName" and "sharedVGHosts". Only hosts
		// that share their volume group with at least one other host get an entry, keyed by host
		// name and holding the names of the sharing hosts.
		for (int hostId : hostIds) {
			Map<String, Object> rslt = HostsRPC.getSharedVGHosts(hostId);
			String hName = (String) rslt.get("hostName");
			@SuppressWarnings("unchecked")
			List<HostSystem> sharedVGHosts = (List<HostSystem>) rslt.get("sharedVGHosts");
			if (hName != null && sharedVGHosts != null && (sharedVGHosts.size() > 0)) {
				List<String> shareVGHostNames = new ArrayList<String>();
				for (HostSystem host : sharedVGHosts) {
					shareVGHostNames.add(host.getName());
				}
				sharedVGHostsInfo.put(hName, shareVGHostNames);
			}
		}
		
		// The view reads these keys. Example: volume 0100 on host 3 plus volume 0101 on an
		// unassigned port gives numOfVolumes 2, numOfVolInUnassignedHostPort 1, numOfHosts 1 and
		// hostName set to the name of host 3.
		Map<String, Object> unmapInfo = new HashMap<String, Object>();
		unmapInfo.put("numOfVolumes", volumeIds.size());
		unmapInfo.put("numOfVolInUnassignedHostPort", volInUnassignedHostPorts.size());
		unmapInfo.put("volumeName", volumeName);
		unmapInfo.put("numOfHosts", hostIds.size());
		unmapInfo.put("numOfUnassignedHostPorts", unassignedHostPorts.size());
		unmapInfo.put("hostName", hostName);
		unmapInfo.put("sharedVGHostsInfo", sharedVGHostsInfo);

		return unmapInfo;
	}
	
	/**
	 * Check and set the grid status for volumes page
	 * 
	 */
	public static VolumeGridStatusBean checkVolumesGridStatus() {
		// Each flag tells the page which empty-state message to show instead of a grid.
		VolumeGridStatusBean volumeGridStatusBean = new VolumeGridStatusBean();
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		// set volume grid status for extent pools
		Collection<ExtentPool> eps = imageContainer.getExtentPools();
		volumeGridStatusBean.setNoPools(eps.size() == 0);
		// check if the array groups exist in extent pools
		Iterator<ExtentPool> epIter = eps.iterator();
		// noArrays is set here only to false, once any pool reports a positive array count; when
		// no pool has arrays, the bean's initial value is left in place.
		while (epIter.hasNext()) {
			ExtentPool ep = epIter.next();
			if (ep.getArrayCount() > 0) {
				volumeGridStatusBean.setNoArrays(false);
				break;
			}
		}
		// set volume grid status for volumes
		volumeGridStatusBean.setNoVolumes(imageContainer.getVolumes().size() == 0);
		// set volume grid status for Hosts
		volumeGridStatusBean.setNoHosts(imageContainer.getHosts().size() == 0);
		// set volume grid status for Lss
		volumeGridStatusBean.setNoLSSs(imageContainer.getLSSs().size() == 0);
		return volumeGridStatusBean;
	}

	/**
	 * Check which actions are enabled and which are not for the selected
	 * volumes. Return the information to the view to enable/disable the
	 * actions accordingly.
	 * 
	 * @param ids
	 *            The array of volume ids that are selected in the grid
	 * @param supportedMenuItems
	 *            The names of the actions supported by the view
	 * @return Map of action name to true if enabled, the disabled reason if
	 *         disabled, or null if hidden
	 */
	public static Map<String, Object> checkVolumeActionEnablement(String[] ids,
			String[] supportedMenuItems) {
		// Builds the enablement map for the selected volumes in three stages: note which optional
		// actions the view offers, resolve the volumes, run the checks and then encode the bean.
		// Expand, redistribute, delete and reinitialize are always checked and always appear in
		// the result. The remaining checks run only when the view offers the action, so no key is
		// returned for a menu item the view does not have.
		log.logEntry();
		VolumeActionEnablementBean bean = new VolumeActionEnablementBean();
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		boolean modifyAliasesForVols_supported = false;
		boolean migrate_supported = false;
		boolean resume_supported = false;
		boolean rename_supported = false;
		boolean mapHostCluster_supported = false;
		boolean mapHostSanBootVolume_supported = false;
		boolean unmapHostClusterAction_supported = false;
		boolean hostClusterMappingsAction_supported = false;
		boolean volumeLunMappingsAction_supported = false;
		// Each recognized name switches on its flag, and null entries are skipped; a name that
		// appears twice has no further effect.
		for (String item : supportedMenuItems) {
			if (item != null) {
				if (item.equals("modifyAliasesForVolsAction")) {
					modifyAliasesForVols_supported = true;
				}
				if (item.equals("migrateAction")) {
					migrate_supported = true;
				}
				if (item.equals("resumeAction")) {
					resume_supported = true;
				}
				if (item.equals("renameVolumesAction")) {
					rename_supported = true;
				}
				if (item.equals("mapHostClusterAction")) {
					mapHostCluster_supported = true;
				}
				if (item.equals("mapHostSanBootVolumeAction")) {
					mapHostSanBootVolume_supported = true;
				}
				if (item.equals("unmapHostClusterAction")) {
					unmapHostClusterAction_supported = true;
				}
				if (item.equals("hostClusterMappingsAction")) {
					hostClusterMappingsAction_supported = true;
				}
				if (item.equals("volumeLunMappingsAction")) {
					volumeLunMappingsAction_supported = true;
				}
			}
		}
		ArrayList<Volume> volumes = new ArrayList<Volume>();
		// Ids that do not resolve to a cached volume are dropped, so the checks see only known
		// volumes and may receive an empty list.
		int[] volIds = getVolumeIDs(ids);

		// obtain volume objects from ids
		for (int volumeId : volIds) {
			Volume volume = imageContainer.getVolume(volumeId);
			if (null != volume)
				volumes.add(volume);
		}
		// set action enablement for expand action
		checkExpandActionEnablement(volumes, bean);
		checkRedistributeActionEnablement(volumes, bean);
		checkDeleteActionEnablement(volumes, bean);
		checkReinitializeActionEnablement(volumes, bean);
		if (modifyAliasesForVols_supported) {
			checkModifyAliaesActionEnablement(volumes, bean);
		}
		if (migrate_supported) {
			// The migrate and resume checks return whether the action should be visible at all,
			// and the flag is overwritten so that a hidden action leaves no key in the result.
			// Example: a selection of normal-state volumes makes the resume check return false, so
			// "resumeAction" is absent.
			migrate_supported = checkMigrateActionEnablement(volumes, bean);
		}
		if (resume_supported) {
			resume_supported = checkResumeActionEnablement(volumes, bean);
		}
		if (rename_supported) {
			checkRenameActionEnablement(volumes, bean);
		}
		if (mapHostCluster_supported) {
			checkMapVolumesToHostActionsEnablement(volumes, bean);
		}
		if (unmapHostClusterAction_supported) {
			checkUnmapVolumesFromHostActionsEnablement(volumes, bean);
		}
		if(volumeLunMappingsAction_supported) {
			checkVolumeLunMappingsActionEnablement(volumes, bean);
		}
		
		HashMap<String, Object> result = new HashMap<String, Object>();

		// The encoding is null for hidden, Boolean true for enabled, or the reason String when
		// disabled. Redistribute and delete have no hidden state, so they are always true or a
		// reason.
		result.put(
				"expandAction",
				bean.isExpandHidden() ? null : ((bean.isExpandDisabled() == false) ? true : bean
						.getExpandDisabledReason()));
		result.put(
				"redistributeAction",
				((bean.isRedistributeDisabled() == false) ? true : bean
						.getRedistributeDisabledReason()));
		result.put(
				"deleteVolumeAction",
				((bean.isDeleteDisabled() == false) ? true : bean
						.getDeleteDisabledReason()));
		result.put(
				"reinitializeAction",
				bean.isReinitializeHidden() ? null : ((bean
						.isReinitializeDisabled() == false) ? true : bean
						.getReinitializeDisabledReason()));
		if (modifyAliasesForVols_supported) {
			result.put(
					"modifyAliasesForVolsAction",
					bean.isModifyAliasesHidden() ? null : ((bean
							.isModifyAliasesDisabled() == false) ? true : bean
							.getModifyAliasesDisabledReason()));
		}
		if (migrate_supported) {
			result.put(
					"migrateAction",
					((bean.isMigrateDisabled() == false) ? true : bean
							.getMigrateDisabledReason()));
		}
		if (resume_supported) {
			result.put(
					"resumeAction",
					((bean.isResumeDisabled() == false) ? true : bean
							.getResumeDisabledReason()));
		}
		if (rename_supported) {
			result.put(
					"renameVolumesAction",
					((bean.isRenameDisabled() == false) ? true : bean
							.getRenameDisabledReason()));
		}
		// Unlike expand and reinitialize, which store null when hidden, these three actions leave
		// their key out of the map entirely when hidden.
		if (mapHostCluster_supported && !bean.isMapVolumesToHostHidden()) {
			result.put(
					"mapHostClusterAction",
					((bean.isMapVolumesToHostDisabled() == false) ? true : bean
							.getMapVolumesToHostDisabledReason()));
		}
		if (unmapHostClusterAction_supported && !bean.isUnmapVolumesToHostHidden()) {
			result.put("unmapHostClusterAction", ((bean.isUnmapVolumesToHostDisabled() == false) ? true : bean
					.getUnmapVolumesToHostDisabledReason()));
		}
		if (volumeLunMappingsAction_supported && !bean.isVolumeLunMappingsHidden()) {
			result.put("volumeLunMappingsAction", ((bean.isVolumeLunMappingsDisabled() == false) ? true : bean
					.getVolumeLunMappingsDisabledReason()));
		}
		
		log.logExit();
		return result;
	}

	/**
	 * Rules run in a fixed order and the first one that fails sets the reason and returns, so the
	 * tooltip shows the earliest failing rule. The order is volumes with isIBMiVolume true, mixed
	 * FB and CKD, different pools, mixed allocation methods, a full pool, a 3380 data type, a
	 * non-normal state, and then not enough room for the growth. Only the final line enables the
	 * action, and expandHidden is never touched here.
	 */
	public static void checkExpandActionEnablement(ArrayList<Volume> volumes,
			VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		boolean isIBMiSelected = false;
		// IBM i volumes cannot be expanded
		for (Volume vol : volumes) {
			if (vol.isIBMiVolume()) {
				isIBMiSelected = true;
			}
		}
		if(isIBMiSelected) {
			bean.setExpandDisabled(true);
			bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.IBMiVolumes"));
			return;			
		}

		boolean fbselected = false;
		boolean ckdselected = false;
		for (Volume vol : volumes) {
			if (vol.getStorageType() == Constants.StorageType.fb)
				fbselected = true;
			else if (vol.getStorageType() == Constants.StorageType.ckd)
				ckdselected = true;
		}
		if (fbselected && ckdselected) {
			bean.setExpandDisabled(true);
			bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.mixedStorageType"));
			return;
		}
		// check if the selected volumes are in the same pool
		if (volumes.size() >= 2) {
			int poolNum = volumes.get(0).getPoolNumber();
			for (int i = 1; i < volumes.size(); i++) {
				if (volumes.get(i).getPoolNumber() != poolNum) {
					bean.setExpandDisabled(true);
					bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.diffPools"));
					return;
				}
			}
		}
		boolean isStdSelected = false, isESESelected = false, isTSESelected = false;
		// volumes are of the same type
		for (Volume vol : volumes) {
			if (vol.getSam() == Volume.SAM.standard)
				isStdSelected = true;
			if (vol.getSam() == Volume.SAM.ese)
				isESESelected = true;
			if (vol.getSam() == Volume.SAM.tse)
				isTSESelected = true;
		}
		// True when any two of the three allocation methods appear together in the selection.
		if (isStdSelected && isESESelected || isStdSelected
				&& isTSESelected || isTSESelected && isESESelected) {
			bean.setExpandDisabled(true);
			bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.mixedThinProvisionSettings"));
			return;
		}
		// if the pool of any selected volume is full
		for (Volume vol : volumes) {
			// A pool that the container does not return (null) is skipped rather than disabling
			// the action.
			ExtentPool pool = imageContainer.getExtentPool(
					vol.getPoolNumber(), true);
			if (null != pool && pool.getAvailRealCapOfExtentPool() == 0) {
				bean.setExpandDisabled(true);
				bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.poolCapacityFull"));
				return;
			}
		}
		// if there is any volume of type 3380
		for (Volume vol : volumes) {
			if (vol.getDataType().compareTo(Volume.DataType.type_3380) == 0) {
				bean.setExpandDisabled(true);
				bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.has3380"));
				return;
			}
		}
		// if there is any volume that is not in normal state
		for (Volume vol : volumes) {
			if (vol.getState() != Volume.State.normal) {
				bean.setExpandDisabled(true);
				bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.notNormalState"));
				return;
			}
		}
		// if the selected pool does not have enough space, etc
		if (isStdSelected) {
			// For standard volumes, the extra space is the number of extents needed to bring every
			// selected volume up to the largest one. Example: sizes 10, 25 and 25 give maxVol 25
			// and extraSpace 15 + 0 + 0 = 15, and the action is disabled if the pool reports less
			// than 15 available.
			int maxVol = 0, extraSpace = 0;
			for (Volume vol : volumes) {
				maxVol = Math.max(maxVol, vol.getNumExtents());
			}
			for (Volume vol : volumes) {
				extraSpace += maxVol - vol.getNumExtents();
			}
			// Reading the first volume's pool is sound because the same-pool rule above has
			// already passed, and the list is not empty because isStdSelected is true.
			ExtentPool pool = imageContainer.getExtentPool(volumes.get(0)
					.getPoolNumber(), true);
			if (null != pool
					&& pool.getAvailRealCapOfExtentPool() < extraSpace) {
				bean.setExpandDisabled(true);
				bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.notEnoughCap"));
				return;
			}
		}  else if (isESESelected) {
			int maxVol = 0, extraSpace = 0;
			for (Volume vol : volumes) {
				maxVol = Math.max(maxVol, vol.getNumExtents());
			}
			for (Volume vol : volumes) {
				extraSpace += maxVol - vol.getNumExtents();
			}
			ExtentPool pool = imageContainer.getExtentPool(volumes.get(0)
					.getPoolNumber(), true);
			// The extra extents are divided by 173 in a CKD pool and by 227 otherwise. Example:
			// extraSpace 454 in an FB pool gives 454 / 227 = 2.0, so the action is disabled only
			// if the pool reports less than 2.0 available.
			double extraMetaSpace = null != pool ? extraSpace / (double)(pool.isCKD() ? 173 : 227) : 0;
			if (null != pool
					&& pool.getAvailRealCapOfExtentPool() < extraMetaSpace) {
				bean.setExpandDisabled(true);
				bean.setExpandDisabledReason(getBundleString("volumes.expand.tooltip.notEnoughCap"));
				return;
			}
		}
		// Reached only after every rule has passed, which includes an empty selection and an
		// all-TSE selection.
		bean.setExpandDisabled(false);
	}

	/**
	 * Hides the action as soon as any selected volume has isIBMiVolume false; an empty list hides
	 * nothing and ends enabled. Otherwise the rules run in first-failure order: different pools,
	 * mixed allocation methods, a full pool under a standard volume, a non-normal state, and then
	 * a variable-size data type.
	 */
	public static void checkModifyIBMiVolumeTypeActionEnablement(ArrayList<Volume> volumes,
			VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		boolean noneIBMiVolSel = false;
		for (Volume vol : volumes) {
			if (vol.isIBMiVolume() == false) {
				noneIBMiVolSel = true;
				break;
			}
		}
		if(noneIBMiVolSel) {
			bean.setModifyVolumeTypeHidden(true);
			return;			
		}
		
		// check if the selected volumes are in the same pool
		if (volumes.size() >= 2) {
			int poolNum = volumes.get(0).getPoolNumber();
			for (int i = 1; i < volumes.size(); i++) {
				if (volumes.get(i).getPoolNumber() != poolNum) {
					bean.setModifyVolumeTypeDisabled(true);
					bean.setModifyVolumeTypeDisabledReason(getBundleString("volumes.expand.tooltip.diffPools"));
					return;
				}
			}
		}
		boolean isStdSelected = false, isESESelected = false, isTSESelected = false;
		// volumes are of the same type
		for (Volume vol : volumes) {
			if (vol.getSam() == Volume.SAM.standard)
				isStdSelected = true;
			if (vol.getSam() == Volume.SAM.ese)
				isESESelected = true;
			if (vol.getSam() == Volume.SAM.tse)
				isTSESelected = true;
		}
		if (isStdSelected && isESESelected || isStdSelected
				&& isTSESelected || isTSESelected && isESESelected) {
			bean.setModifyVolumeTypeDisabled(true);
			bean.setModifyVolumeTypeDisabledReason(getBundleString("volumes.expand.tooltip.mixedThinProvisionSettings"));
			return;
		}
		// if is standard volumes and the selected pool is full
		for (Volume vol : volumes) {
			ExtentPool pool = imageContainer.getExtentPool(
					vol.getPoolNumber(), true);
			// A full pool blocks only standard-allocated volumes; ESE and TSE volumes in the same
			// full pool pass this rule.
			if (vol.getSam() == Volume.SAM.standard && null != pool && pool.getAvailRealCapOfExtentPool() == 0) {
				bean.setModifyVolumeTypeDisabled(true);
				bean.setModifyVolumeTypeDisabledReason(getBundleString("volumes.expand.tooltip.poolCapacityFull"));
				return;
			}
		}
		// if there is any volume that is not in normal state
		for (Volume vol : volumes) {
			if (vol.getState() != Volume.State.normal) {
				bean.setModifyVolumeTypeDisabled(true);
				bean.setModifyVolumeTypeDisabledReason(getBundleString("volumes.modifyIBMiVolumeType.tooltip.notNormalState"));
				return;
			}
		}
		// if there is any volume that is varied type
		for (Volume vol : volumes) {
			// Either of the two variable-size block data types disables the change.
			if(vol.getDataType() == Volume.DataType.block_520_protected_var || vol.getDataType() == Volume.DataType.block_520_var) {
				bean.setModifyVolumeTypeDisabled(true);
				bean.setModifyVolumeTypeDisabledReason(getBundleString("volumes.modifyIBMiVolumeType.tooltip.varSizeVolumes"));
				return;				
			}
		}
		bean.setModifyVolumeTypeDisabled(false);
	}
	
	/**
	 * The order of checks sets which reason is shown first: TSE volumes, mixed drive classes, an
	 * Easy Tier managed pool, a full pool, and then a non-normal state.
	 */
	public static void checkRedistributeActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		// if there is any volume that is track-space-efficient
		for (Volume vol : volumes) {
			if (vol.getSam() == Volume.SAM.tse) {
				bean.setRedistributeDisabled(true);
				bean.setRedistributeDisabledReason(getBundleString("volumes.redistribute.tooltip.tseVolume"));
				return;
			}
		}
		// if the pools the volumes reside on are different class
		for (Volume vol : volumes) {
			// diskClass is reset for each volume, so the comparison runs across the managed arrays
			// that belong to that volume's pool. Example: if pool 2 holds arrays of two different
			// disk classes, selecting any single volume from pool 2 disables the action.
			ManagedArray.DiskClass diskClass = null;
			for (ManagedArray ma : imageContainer.getManagedArrays(true)) {
				if (ma.getPoolId() == vol.getPoolNumber()) {
					if (diskClass == null)
						diskClass = ma.getDiskClass();
					else {
						if (!diskClass.equals(ma.getDiskClass())) {
							bean.setRedistributeDisabled(true);
							bean.setRedistributeDisabledReason(getBundleString("volumes.redistribute.tooltip.combineOfDriveClass"));
							return;
						}
					}
				}
			}
		}
		// if the pool the selected volume is part of is easy-tier-managed
		for (Volume vol : volumes) {
			ExtentPool pool = imageContainer.getExtentPool(vol.getPoolNumber(), true);
			if (pool != null && pool.isEasyTierManaged()) {
				bean.setRedistributeDisabled(true);
				bean.setRedistributeDisabledReason(getBundleString("volumes.redistribute.tooltip.easyTier"));
				return;
			}
		}
		// if the pool has no space to redistribute the selected volume to
		for (Volume vol : volumes) {
			ExtentPool pool = imageContainer.getExtentPool(vol.getPoolNumber(), true);
			if (pool != null && pool.getAvailRealCapOfExtentPool() == 0) {
				bean.setRedistributeDisabled(true);
				bean.setRedistributeDisabledReason(getBundleString("volumes.redistribute.tooltip.poolCapacityFull"));
				return;
			}
		}
		// if there is any volume that is not in normal state
		for (Volume vol : volumes) {
			if (vol.getState() != Volume.State.normal) {
				bean.setRedistributeDisabled(true);
				bean.setRedistributeDisabledReason(getBundleString("volumes.redistribute.tooltip.notNormalState"));
				return;
			}
		}
		bean.setRedistributeDisabled(false);
	}

	/**
	 * Starts enabled and looks only at FB volumes, so CKD volumes never block deletion. The first
	 * FB volume mapped to a host system or to a host port disables it; when one volume has both,
	 * the host-system reason wins because it is tested first.
	 */
	public static void checkDeleteActionEnablement(ArrayList<Volume> volumes,
			VolumeActionEnablementBean bean) {
		bean.setDeleteDisabled(false);
		for (Volume vol : volumes) {
			Constants.StorageType st = vol.getStorageType();
			if (!st.equals(Constants.StorageType.fb))
				continue;

			if (vol.getNumberOfHosts() > 0) {
				bean.setDeleteDisabled(true);
				bean.setDeleteDisabledReason(getBundleString("volumes.delete.disablement.mapToHost"));
				break;
			} else if (vol.getNumberOfHostPorts() > 0) {
				bean.setDeleteDisabled(true);
				bean.setDeleteDisabledReason(getBundleString("volumes.delete.disablement.mapToHostPort"));
				break;
			}
		}
	}

	/**
	 * When neither license is enabled the action is hidden, but the checks below still set
	 * disabled and a reason; the caller ignores those because a hidden action maps to null.
	 */
	public static void checkReinitializeActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		// if the FlashCopy SE capacity licence or Thin Provisioning Feature
		// licences doesn't exist
		Collection<LicenseKey> features = imageContainer.getLicenseKeys();
		boolean sefcEnabled = false;
		boolean thinProvisioningEnabled = false;
		// If several keys carry the same feature, the last one seen decides its flag.
		for (LicenseKey licKey : features) {
			LicenseKey.LicensedFeature licFeature = licKey.getFeature();
			if (LicenseKey.LicensedFeature.SE_FLC_CAPACITY.equals(licFeature)) {
				sefcEnabled = licKey.isEnabled();
			}

			if (LicenseKey.LicensedFeature.THIN_PROVISIONING_CAPACITY
					.equals(licFeature)) {
				thinProvisioningEnabled = licKey.isEnabled();
			}
		}
		if (!sefcEnabled && !thinProvisioningEnabled) {
			bean.setReinitializeHidden(true);
		}

		// if none of volumes are Thin Provisioning ESE or TSE
		boolean isNoneESEOrTseSelected = false;
		// Set as soon as any one selected volume is neither ESE nor TSE, which disables the action
		// for the whole selection.
		for (Volume vol : volumes) {
			if (vol.getSam() != Volume.SAM.ese
					&& vol.getSam() != Volume.SAM.tse) {
				isNoneESEOrTseSelected = true;
			}
		}
		if (isNoneESEOrTseSelected) {
			bean.setReinitializeDisabled(true);
			bean.setReinitializeDisabledReason(getBundleString("volumes.reinitialize.tooltip.noneESEOrTSE"));
			return;
		}
		// if the selected volume in not in normal state
		for (Volume vol : volumes) {
			if (!vol.getState().equals(Volume.State.normal)) {
				bean.setReinitializeDisabled(true);
				bean.setReinitializeDisabledReason(getBundleString("volumes.reinitialize.tooltip.notNormalState"));
				return;
			}
		}
		bean.setReinitializeDisabled(false);
	}

	/**
	 * The action is hidden when no CKD pool exists; only whether the count is zero matters.
	 * Otherwise any FB volume in the selection disables it.
	 */
	public static void checkModifyAliaesActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		// if there isn't any CKD storage type for ExtentPool
		int ckdPoolCount = 0;
		Collection<ExtentPool> pools = imageContainer
				.getExtentPools(true);
		Iterator<ExtentPool> poolIter = pools.iterator();
		while (poolIter.hasNext()) {
			ExtentPool pool = poolIter.next();
			if (pool.getStorageType() == Constants.StorageType.ckd) {
				ckdPoolCount++;
			}
		}
		if (ckdPoolCount == 0) {
			bean.setModifyAliasesHidden(true);
			return;
		}

		// if the selected volume storage type is FBA
		for (Volume vol : volumes) {
			if (vol.getStorageType() == Constants.StorageType.fb) {
				bean.setModifyAliasesDisabled(true);
				bean.setModifyAliasesDisabledReason(getBundleString("volumes.modifyAliasesForVols.tooltip.fbStorageType"));
				return;
			}
		}
		bean.setModifyAliasesDisabled(false);
	}

	/**
	 * Counts the selected volumes that the host does not yet see. A host without a volume group
	 * counts every selected volume as unmapped; otherwise a volume counts when its address is
	 * missing from the group's volume list. Example: three volumes, one already in the group,
	 * gives 2.
	 */
	private static int getNumberOfVolumesNotAlreadyMappedToHost(ArrayList<Volume> volumes, HostSystem host) {
		final String METHOD = "getNumberOfVolumesNotAlreadyMappedToHost";
		
		int num = 0;
		VolumeGroup vg = host.getVolumeGroup();
		if(vg == null) {
			num = volumes.size();
			log.logDebug("getNumberOfVolumesNotAlreadyMappedToHost: volume group was null for host " + host.getName());
		} else {
			VolumeList volList = vg.getVolumeList();
			
			for(Volume vol : volumes) {
				if(!volList.contains(vol.getVolumeAddress())) {
					num++;
				}
			}
		}
		
		return num;
	}
	
	/**
	 * The first volume alone decides whether the selection is treated as IBMi volumes, so the list
	 * must not be empty, because get(0) would throw. A host is skipped when all selected volumes
	 * are already mapped to it. A null container yields an empty list.
	 */
	public static List<HostSystem> getHostsEligibleForVolumeMapping(StorageImageContainer suc, ArrayList<Volume> volumes) {		
		ArrayList<HostSystem> hostsEligible = new ArrayList<HostSystem>();
		if(suc != null) {
			int numVolsNotAlreadyMapped;			
			Collection<HostSystem> hosts = suc.getHosts();
			Volume volume = volumes.get(0);
			for (Iterator<HostSystem> iterator = hosts.iterator(); iterator.hasNext();) {
				HostSystem host = iterator.next();
				numVolsNotAlreadyMapped = getNumberOfVolumesNotAlreadyMappedToHost(volumes,host);

				// check if the number of volumes not already mapped is 0
				if (numVolsNotAlreadyMapped == 0) {
					// skip if the number of volumes not already mapped is 0
					continue;
				}
				// if the volume is an IBM i volume...
				else if (volume.isIBMiVolume()) {
					// ...only hosts with address mode AddressingMode.os400_mask are eligible
					if (host.getAddressingMode() == Host.AddressingMode.os400_mask) {
						hostsEligible.add(host);
					}
				}
				else { // not an IBM i volume
					// skip if the hosts has an AddressingMode of AddressingMode.os400_mask, 
					// since only IBM i volumes can be mapped to this host
					if (host.getAddressingMode() == Host.AddressingMode.os400_mask) {
						continue;
					}
					else if (host.getAddressingMode() == Host.AddressingMode.scsi_map) {
						// check the host for eligibility
						if ((numVolsNotAlreadyMapped + host.getNumberOfVolumes()) <= 256) {
							hostsEligible.add(host);
						}
					}
					else if (host.getAddressingMode() == Host.AddressingMode.scsi_mask) {
						hostsEligible.add(host);
					}
				}
			}
		}
		
		return hostsEligible;
	}

	/**
	 * The action is hidden when every pool is CKD. Otherwise it is disabled, first rule first, by
	 * any CKD volume, by no hosts at all, by no eligible host, or by a selection that mixes
	 * volumes with isIBMiVolume true and false.
	 */
	public static void checkMapVolumesToHostActionsEnablement(ArrayList<Volume> volumes,
			VolumeActionEnablementBean bean) {
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		// if none FB extend pools
		Collection<ExtentPool> pools = suc.getExtentPools(true);
		boolean existFBPool = false;
		Iterator<ExtentPool> pIterator = pools.iterator();
		while (pIterator.hasNext()) {
			ExtentPool pool = pIterator.next();
			if (!pool.isCKD()) {
				existFBPool = true;
			}
		}
		if (!existFBPool) {
			bean.setMapVolumesToHostHidden(true);
			return;
		}

		// storage type: CKD. disable map to host action
		for (Volume vol : volumes) {
			if (vol.isCKD()) {
				bean.setMapVolumesToHostDisabled(true);
				bean.setMapVolumesToHostDisabledReason(getBundleString("volume.tooltip.ckdStorageType"));
				return;
			}
		}

		// if no hosts exist
		if (suc.getNumberOfHosts() == 0) {
			bean.setMapVolumesToHostDisabled(true);
			bean.setMapVolumesToHostDisabledReason(getBundleString("host.tooltip.noHostsCreated"));
			return;
		}

		// if no hosts are eligible
		List<HostSystem> hostsEligibleForMapping = VolumesRPC.getHostsEligibleForVolumeMapping(
				suc, volumes);
		if (hostsEligibleForMapping.isEmpty()) {
			bean.setMapVolumesToHostDisabled(true);
			bean.setMapVolumesToHostDisabledReason(getBundleString("host.tooltip.noHostsEligible"));
			return;
		}
		
		boolean isIBMiSelected = false;
		boolean isOtherSelected = false;
		for (Volume vol : volumes) {
			if(vol.isIBMiVolume())
				isIBMiSelected = true;
			else
				isOtherSelected = true;
		}		
		if(isIBMiSelected && isOtherSelected) {
			bean.setMapVolumesToHostDisabled(true);
			bean.setMapVolumesToHostDisabledReason(getBundleString("volumes.expand.tooltip.IBMiVolumes"));
			return;					
		}

		bean.setMapVolumesToHostDisabled(false);
	}

	/**
	 * Hidden when every pool is CKD. Otherwise it is disabled by any CKD volume, or when no
	 * selected volume is attached to a host system or to an unassigned host port.
	 */
	public static void checkUnmapVolumesFromHostActionsEnablement(ArrayList<Volume> volumes,
			VolumeActionEnablementBean bean) {
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		// if none FB extend pools
		Collection<ExtentPool> pools = suc.getExtentPools(true);
		boolean existFBPool = false;
		Iterator<ExtentPool> pIterator = pools.iterator();
		while (pIterator.hasNext()) {
			ExtentPool pool = pIterator.next();
			if (!pool.isCKD()) {
				existFBPool = true;
			}
		}
		if (!existFBPool) {
			bean.setUnmapVolumesToHostHidden(true);
			return;
		}

		// storage type: CKD. disable unmap from host action
		for (Volume vol : volumes) {
			if (vol.isCKD()) {
				bean.setUnmapVolumesToHostDisabled(true);
				bean.setUnmapVolumesToHostDisabledReason(getBundleString("volume.tooltip.ckdStorageType"));
				return;
			}
		}

		// One attached volume is enough to enable unmapping for the whole selection.
		boolean anyVolumesAssignedToHost = false;
		for (Volume vol : volumes) {
			if (vol.getAttachedHostSystems().size() > 0 || vol.getAttachedUnassignedHostPorts().size() > 0) {
				anyVolumesAssignedToHost = true;
				break;
			}
		}
		if (!anyVolumesAssignedToHost) {
			bean.setUnmapVolumesToHostDisabled(true);
			bean.setUnmapVolumesToHostDisabledReason(getBundleString("volume.tooltip.noVolumesAssignedToHost"));
			return;
		}

		bean.setUnmapVolumesToHostDisabled(false);
	}

	/**
	 * Divides by 227 for FB and by 173 for any other storage type. Example: 4540 FB extents gives
	 * 20.0, and 3460 CKD extents also gives 20.0. Callers pass an extent count as the capacity.
	 */
	private static double getPredictionOverhead(Constants.StorageType st,
			double virtualCapcity) {
		int ratio = (st == Constants.StorageType.fb) ? 227 : 173;
		return virtualCapcity / ratio;
	}

	/**
	 * Returns whether the action is visible and records in the bean whether it is disabled. The
	 * volume loop stops at the first volume that fails, so visibility comes down to the first
	 * volume in the list being in normal state; an empty list is hidden. The capacity a target
	 * must hold is summed as allocated capacity plus predicted overhead for ESE volumes, and as
	 * the extent count for the rest.
	 */
	public static boolean checkMigrateActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		boolean isHidden = true;
		boolean isTSEVolume = false;
		boolean isInSameNode = true;
		boolean isSameStorageType = true;
		boolean isNoEnoughSpace = true;
		boolean isInBadState = false;
		boolean existSameStorageTypeAndNode = false;
		int idx = 0;
		int node0 = -1, nodeN = -1;
		Constants.StorageType storageType0 = null, storageTypeN = null;
		double totalCapacity = 0;
		Map<Integer, String> usedPoolIdsMap = new HashMap<Integer, String>();
		
		for (Volume volume : volumes) {
			if (Volume.State.normal.equals(volume.getState())) {
				isHidden = false;
			}
			// Records each source pool number once; only the keys and the size are used later, and
			// the stored volume id is not read.
			if (!usedPoolIdsMap.containsKey(volume.getPoolNumber())) {
				usedPoolIdsMap.put(volume.getPoolNumber(), volume.getId());
			}
			if (volume.isTrackSpaceEfficient()) {
				isTSEVolume = true;
				bean.setMigrateDisabledReason(getBundleString("volume.tooltip.tseVolume"));
				break;
			}
			if (!volume.getState().equals(Volume.State.normal)) {
				isInBadState = true;
				bean.setMigrateDisabledReason(getBundleString("volume.tooltip.notInNormalState"));
				break;
			}
			nodeN = volume.getNode();
			storageTypeN = volume.getStorageType();
			// The first volume fixes the reference node and storage type, and each later volume
			// must match both.
			if (idx == 0) {
				node0 = nodeN;
				storageType0 = storageTypeN;
			} else {
				if (node0 != nodeN) {
					isInSameNode = false;
					bean.setMigrateDisabledReason(getBundleString("volume.tooltip.poolsDifferentNodes"));
					break;
				}
				if (!storageType0.equals(storageTypeN)) {
					isSameStorageType = false;
					bean.setMigrateDisabledReason(getBundleString("volumes.expand.tooltip.mixedStorageType"));
					break;
				}
			}
			if (volume.isExtentSpaceEfficient()) {
				totalCapacity += (volume.getAllocatedCapacity() + getPredictionOverhead(
						volume.getStorageType(), volume.getNumExtents()));
			} else {
				totalCapacity += volume.getNumExtents();
			}
			idx++;
		}

		// The target-pool search runs only when the volume scan passed. When it is skipped,
		// existSameStorageTypeAndNode stays false, so the action ends disabled with the reason
		// that the scan set.
		if (!isTSEVolume && isInSameNode && isSameStorageType
				&& !isInBadState) {
			StorageImage su = getDefaultStorageImage(null);
			StorageImageContainer suc = su.getStorageImageContainer();
			Collection<ExtentPool> pools = suc.getExtentPools();
			ExtentPool pool = null;

			int usedPoolsCount = usedPoolIdsMap
			.size();
			Iterator<ExtentPool> pIterator = pools.iterator();
			while (pIterator.hasNext()) {
				pool = pIterator.next();
				// When all volumes come from one pool, that pool cannot be a target. With several
				// source pools, any pool, a source pool included, may be a target.
				if (usedPoolsCount == 1
						&& usedPoolIdsMap
								.containsKey(pool
										.getExtentPoolNumber())) {
					continue;
				}
				// check whether a pool of the same storage type exists on the
				// same node
				if (pool.getStorageType().equals(storageType0)
						&& pool.getServerNumber() == node0) {
					existSameStorageTypeAndNode = true;
				}
				// check if there is enough space
				if (pool.getArrayCount() > 0
						&& (totalCapacity <= pool
								.getAvailRealCapOfExtentPool())
						&& pool.getStorageType().equals(storageType0)
						&& pool.getServerNumber() == node0) {
					isNoEnoughSpace = false;
					break;
				}
			}
			// The missing-target reason takes precedence over the capacity reason, since without a
			// matching pool the capacity result means nothing.
			if (!existSameStorageTypeAndNode) {
				bean.setMigrateDisabledReason(getBundleString("volume.tooltip.noValidTargetPool"));
			} else if (isNoEnoughSpace) {
				bean.setMigrateDisabledReason(getBundleString("volume.tooltip.insufficientPoolCapacity"));
			}

		}
		bean
				.setMigrateDisabled(isTSEVolume || !isInSameNode
						|| !isSameStorageType || !existSameStorageTypeAndNode
						|| isNoEnoughSpace || isInBadState);
		return !isHidden;
	}

	/**
	 * Visible when the first volume is paused, canceled or failed in migration, because any other
	 * state on the first volume stops the loop before a later volume can clear isHidden. Each
	 * volume is also tested against its own pool: a pool with no arrays, or with less available
	 * than the volume's capacity, stops the loop with the capacity reason.
	 */
	public static boolean checkResumeActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		boolean isHidden = true;
		boolean isInBadState = false;
		boolean isNoEnoughSpace = false;
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		for (Volume volume : volumes) {
			if (Volume.State.migrating_paused.equals(volume.getState())
					|| Volume.State.migrating_canceled.equals(volume.getState())
					|| Volume.State.migrating_error.equals(volume.getState())) {
				isHidden = false;
			}

			if (!Volume.State.migrating_paused.equals(volume.getState())
					&& !Volume.State.migrating_canceled.equals(volume.getState())
					&& !Volume.State.migrating_error.equals(volume.getState())) {
				isInBadState = true;
				bean.setResumeDisabledReason(getBundleString("volume.tooltip.notInMigratingState"));
				break;
			}
			// check if there is enough space
			ExtentPool pool = suc.getExtentPool(volume.getPoolNumber());
			if (pool.getArrayCount() <= 0
					|| (volume.getCapacity() > pool
							.getAvailRealCapOfExtentPool())) {
				isNoEnoughSpace = true;
				break;
			}
		}
		// Both breaks end the loop, so at most one of the two reasons is ever recorded.
		if (isNoEnoughSpace) {
			bean.setResumeDisabledReason(getBundleString("volume.tooltip.insufficientPoolCapacity"));
		}
		bean.setResumeDisabled(isNoEnoughSpace || isInBadState);
		return !isHidden;
	}

	/**
	 * Disabled by the first volume that is not in normal state; an empty list leaves the action
	 * enabled.
	 */
	public static void checkRenameActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		boolean isInBadState = false;
		for (Volume volume : volumes) {

			if (!volume.getState().equals(Volume.State.normal)) {
				isInBadState = true;
				bean.setRenameDisabledReason(getBundleString("volume.tooltip.notInNormalState"));
				break;
			}
		}
		bean.setRenameDisabled(isInBadState);
	}

	/**
	 * isFBPoolCreated doubles as the visibility flag. With no FB pool the action is hidden and
	 * disabled. With an FB pool and several volumes it is shown but disabled. With exactly one
	 * volume, an unattached volume hides it, an attached CKD volume disables it, and an attached
	 * FB volume enables it; an empty list leaves it shown and enabled.
	 */
	public static void checkVolumeLunMappingsActionEnablement(
			ArrayList<Volume> volumes, VolumeActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		boolean isFBPoolCreated = false;
		boolean isDisabled = false;
		
		Collection<ExtentPool> extPools = imageContainer.getExtentPools();		
		for (ExtentPool pool : extPools) {
			if (Constants.StorageType.fb.equals(pool.getStorageType())) {
				isFBPoolCreated = true;
				break;
			}
		}
		
		if (isFBPoolCreated) {
			if (volumes.size() > 1) {
				isDisabled = true;
				bean.setVolumeLunMappingsDisabledReason(getBundleString("volume.tooltip.multipleVolumesSelected"));			
			} else {
				for (Volume vol : volumes) {
					if ((vol.getAttachedHostSystems().size() == 0) && (vol.getAttachedUnassignedHostPorts().size() == 0)) {
						isFBPoolCreated = false;
						break;
					} else {
						if (Constants.StorageType.ckd.equals(vol.getStorageType())) {
							isDisabled = true;
							bean.setVolumeLunMappingsDisabledReason(getBundleString("volume.tooltip.ckdStorageType"));
							break;
						}
					}
				}
			}
		}  else {
			isDisabled = true;
		}
		
		bean.setVolumeLunMappingsHidden(!isFBPoolCreated);
		bean.setVolumeLunMappingsDisabled(isDisabled);
	}
	
	/**
	 * Resolves LSS ids by their string form and drops unknown ones, runs the three LSS checks
	 * against one bean, and encodes them the same way as the volume actions. Delete has no hidden
	 * state.
	 */
	public static Map<String, Object> checkLSSActionEnablement(String[] ids) {
		log.logEntry();
		LSSActionEnablementBean bean = new LSSActionEnablementBean();
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		ArrayList<LSS> lssList = new ArrayList<LSS>();

		// obtain LSS objects from ids
		for (String lssId : ids) {
			LSS lss = imageContainer.getLSS(lssId);
			if (null != lss)
				lssList.add(lss);
		}
		checkCreateVolumesForLSSsActionEnablement(lssList, bean);
		checkModifyAliaesForLSSsActionEnablement(lssList, bean);
		checkDeleteLSSActionEnablement(lssList, bean);
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("createVolumesAction", bean.isCreateVolumesHidden() ? null
				: ((bean.isCreateVolumesDisabled() == false) ? true : bean
						.getCreateVolumesDisabledReason()));
		result.put("modifyAliasesForLSSsAction", bean.isModifyAliasesHidden()
				? null
				: ((bean.isModifyAliasesDisabled() == false) ? true : bean
						.getModifyAliasesDisabledReason()));
		result.put("deleteLSSAction",
				((bean.isDeleteDisabled() == false) ? true : bean
						.getDeleteDisabledReason()));
		log.logExit();
		return result;
	}

	/**
	 * Every LSS must pass isLCU and still have free addresses, and the lowest and highest LSS
	 * numbers are tracked along the way. The numbers must then form one unbroken run, and some CKD
	 * pool must have room.
	 */
	public static void checkCreateVolumesForLSSsActionEnablement(
			ArrayList<LSS> LSSs, LSSActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		int lssCount = LSSs.size();
		int lssNumber = -1;
		int startLssNumber = -1;
		int endLssNumber = -1;
		// if any lss is not CKD or has no addresses remaining
		for (LSS lss : LSSs) {
			if (!lss.isLCU()) {
				bean.setCreateVolumesDisabled(true);
				bean.setCreateVolumesDisabledReason(getBundleString("volumes.createVolumes.tooltip.selectedLssIsNotCKD"));
				return;
			}
			if (lss.getNumberofAvailableVolumes() == 0) {
				bean.setCreateVolumesDisabled(true);
				bean.setCreateVolumesDisabledReason(getBundleString("volumes.createVolumes.tooltip.selectedLssHasNoAddressesRemaining"));
				return;
			}
			lssNumber = lss.getLSSNumber();
			if (startLssNumber == -1 || startLssNumber > lssNumber) {
				startLssNumber = lssNumber;
			}
			if (endLssNumber == -1 || endLssNumber < lssNumber) {
				endLssNumber = lssNumber;
			}
		}
		// if the selected lss numbers are not contiguous
		if (startLssNumber + lssCount - 1 != endLssNumber) {
			bean.setCreateVolumesDisabled(true);
			bean.setCreateVolumesDisabledReason(getBundleString("volumes.createVolumes.tooltip.selectedLssNotContigous"));
			return;
		}
		// if none of CKD pool has available capacity
		long ckdPoolCapacity = 0;
		Collection<ExtentPool> pools = imageContainer.getExtentPools(true);
		for (ExtentPool pool : pools) {
			if (pool.getStorageType() == Constants.StorageType.ckd) {
				ckdPoolCapacity += pool.getAvailRealCapOfExtentPool();
			}
		}
		if (ckdPoolCapacity == 0) {
			bean.setCreateVolumesDisabled(true);
			bean.setCreateVolumesDisabledReason(getBundleString("volumes.createVolumes.tooltip.noCkdPoolHasAvailableCapacity"));
			return;
		}
		bean.setCreateVolumesDisabled(false);

	}

	/**
	 * Hidden when no CKD pool exists. Otherwise it is disabled by any LSS that fails isLCU, and
	 * then by any LSS that has no base volumes.
	 */
	public static void checkModifyAliaesForLSSsActionEnablement(
			ArrayList<LSS> LSSs, LSSActionEnablementBean bean) {
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		// if there isn't any CKD storage type for ExtentPool
		int ckdPoolCount = 0;
		Collection<ExtentPool> pools = imageContainer
				.getExtentPools(true);
		Iterator<ExtentPool> poolIter = pools.iterator();
		while (poolIter.hasNext()) {
			ExtentPool pool = poolIter.next();
			if (pool.getStorageType() == Constants.StorageType.ckd) {
				ckdPoolCount++;
			}
		}
		if (ckdPoolCount == 0) {
			bean.setModifyAliasesHidden(true);
			return;
		}
		// if there is any lss that is not CKD
		for (LSS lss : LSSs) {
			if (!lss.isLCU()) {
				bean.setModifyAliasesDisabled(true);
				bean.setModifyAliasesDisabledReason(getBundleString("volumes.modifyAliasesForLSSs.tooltip.fbStorageType"));
				return;
			}
		}
		// if there is any lss without base volume
		for (LSS lss : LSSs) {
			if (lss.getBaseVolumes().size() == 0) {
				bean.setModifyAliasesDisabled(true);
				bean.setModifyAliasesDisabledReason(getBundleString("volumes.modifyAliasesForLSSs.tooltip.noBaseVol"));
				return;
			}
		}
		bean.setModifyAliasesDisabled(false);
	}

	/**
	 * Disables on the first LSS that still holds base volumes. It never sets the flag to false, so
	 * when no LSS has base volumes the bean's initial value applies.
	 */
	public static void checkDeleteLSSActionEnablement(ArrayList<LSS> LSSs,
			LSSActionEnablementBean bean) {
		for (LSS lss : LSSs) {
			if (lss.getNumberofBaseVolumes() > 0) {
				bean.setDeleteDisabled(true);
				bean.setDeleteDisabledReason(getBundleString("lss.tooltip.volumesinLSS"));
				return;
			}
		}
	}

	/**
	 * Get the bundle message of given key in the Volume bundle
	 * 
	 * @param key
	 *            String of message key
	 * @return String of the message
	 */
	public static String getBundleString(String key) {
		// Every tooltip and reason above is looked up here in the Volumes bundle by key.
		return GemBundles.getStringWithDefault(GemBundles.Volumes, key);
	}
	
	/**
	 * @param volumeIdList
	 *            - Array of volume ids
	 * @param newType
	 *            - New volume type
	 * @param requestedCapacity
	 *            - Requested capacity
	 * @return BaseTask
	 */
	
	public static BaseTask modifyIBMiVolumeType(String[] volumeIdList, int newType,
			long requestedCapacity) {
		// newType and requestedCapacity go to the task unchanged; no check of them is made here.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volumeIds = getVolumeIDs(volumeIdList);
		ModifyIBMiVolumeTypeTask task = new ModifyIBMiVolumeTypeTask(suc, volumeIds,newType,
				requestedCapacity);
		addTask(task);
		log.logExit();
		return task;
	}
	
	/**
	 * @param volumeIdList
	 *            - Array of volume ids
	 * @param requestedCapacity
	 *            - Requested capacity
	 * @return BaseTask
	 */
	public static BaseTask expandVolumes(String[] volumeIdList,
			long requestedCapacity) {
		// Only the four-character address of each id is passed to the task; requestedCapacity goes
		// through unchanged.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volumeIds = getVolumeIDs(volumeIdList);
		ExpandVolumesTask task = new ExpandVolumesTask(suc, volumeIds,
				requestedCapacity);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param volumeIdList
	 *            - Array of volume ids
	 * @return BaseTask
	 */
	public static BaseTask reinitializeVolumes(String[] volumeIdList) {
		// Uses the same resolve, parse, build and addTask sequence as the other task builders.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volumeIds = getVolumeIDs(volumeIdList);
		ReinitializeVolumesTask task = new ReinitializeVolumesTask(suc,
				volumeIds);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * To fetch the disable create conditions reasons if any,to display in the
	 * disabled page.
	 * 
	 */
	public static Map<String, Object> disableCreateConditions() {
		// isPoolAvailable is true once any pool exists. isCapacityAvailable is true once any pool
		// reports positive available capacity, and the loop stops there. isAddressAvailable is
		// true while the total volume count is below 65280; for example 65279 volumes pass and
		// 65280 do not.
		log.logEntry();
		Map<String, Object> output = new HashMap<String, Object>();
		StorageImageContainer sic = getDefaultStorageImage(null)
				.getStorageImageContainer();
		boolean isPoolAvailable = false;
		boolean isCapacityAvailable = false;
		// Condition-1.If there is no Pool present, then disable the create
		// volume with the reason-(tooltip)
		Collection<ExtentPool> extentPools = sic.getExtentPools();
		for (ExtentPool pool : extentPools) {
			isPoolAvailable = true;
			// Condition-2.If storage is availble and there is no space from any
			// pool(available capacity for the pools),
			// then disable the create volume with the reason-(tooltip).
			if (pool.getAvailRealCapOfExtentPool() > 0) {
				isCapacityAvailable = true;
				break;
			}
		}
		// Condition-3.If storage is availble and the maximum Lun addresses are
		// used in the total storage,then
		// disable the create volume with the reason-(tooltip)
		boolean isAddressAvailable = false;
		Collection<Volume> volumes = sic.getVolumes();
		if (volumes.size() < 65280) {
			isAddressAvailable = true;
		}
		output.put("isPoolAvailable", isPoolAvailable);
		output.put("isCapacityAvailable", isCapacityAvailable);
		output.put("isAddressAvailable", isAddressAvailable);
		log.logExit();
		return output;
	}

	/**
	 * To fetch data for create volume job. 1.Pool details, 2.Existing LSS 3.LSS
	 * already used to show the available without duplicate. 4.Features enabled
	 * for showing the radio buttons.
	 * 
	 */
	public static Map<String, Object> getCreateVolumeData() {
		// Produces the keys LICInfo, poolInfo, existingLSSs, availableFBLSSs and availableCKDLSSs.
		// When there is no default storage image the map comes back empty.
		log.logEntry();
		Map<String, Object> output = new HashMap<String, Object>();
		// Load Pool Smart Select data
		List<PoolSmartSelectBean> poolInfo = new ArrayList<PoolSmartSelectBean>();
		StorageImage su = getDefaultStorageImage(null);
		if (su != null) {
			StorageImageContainer suc = su.getStorageImageContainer();

			// 1. Pool Smart Select
			Map<String, Map<String, Boolean>> LICInfo = new HashMap<String, Map<String, Boolean>>();
			// Each license entry is a map with "fb" and "ckd" booleans built by
			// getFeatureEnablement.
			LICInfo.put("fc",
					getFeatureEnablement(suc,
							LicenseKey.LicensedFeature.FLASHCOPY_CAPACITY));
			LICInfo.put("fcse",
					getFeatureEnablement(suc,
							LicenseKey.LicensedFeature.SE_FLC_CAPACITY));
			LICInfo.put(
					"tp",
					getFeatureEnablement(suc,
							LicenseKey.LicensedFeature.THIN_PROVISIONING_CAPACITY));
			output.put("LICInfo", LICInfo);
			Collection<ExtentPool> pools = suc.getExtentPools(true);

			Iterator<ExtentPool> poolIter = pools.iterator();
			while (poolIter.hasNext()) {
				ExtentPool pool = poolIter.next();
				poolInfo.add(new PoolSmartSelectBean(pool));
			}
			output.put("poolInfo", poolInfo);

			// 2. Addresses
			VolumeUsageMap volumeUsageMap = new VolumeUsageMap(suc);

			// Address Group Storage Type
			Constants.StorageType[] addressGroupsStorageType = new Constants.StorageType[16];
			// LSS Storage Type
			Constants.StorageType[] lssStorageType = new Constants.StorageType[255];

			List<ExistingLSSBean> existingLSSs = new ArrayList<ExistingLSSBean>();
			Collection<LSS> lsss = suc.getLSSs();
			for (LSS lss : lsss) {
				ExistingLSSBean lssBean = new ExistingLSSBean(lss);
				// Converts the LSS's used-address bitset over 0..255 into ranges for display.
				lssBean.setUsedAddressRanges(Range.convertBitSetToRange(
						volumeUsageMap.getLSSBitSet(lss.getLSSNumber()), true,
						0, 255));
				existingLSSs.add(lssBean);
				addressGroupsStorageType[lss.getAddressGroupNumber()] = lss
						.getDeviceType();
				lssStorageType[lss.getLSSNumber()] = lss.getDeviceType();
			}
			output.put("existingLSSs", existingLSSs);

			// 3. Available FB LSS list
			BitSet bs = new BitSet(255);
			// Covers LSS numbers 0 through 254, and LSS n belongs to group n / 16; for example LSS
			// 35 is in group 2. An LSS is offered for FB when its group is not CKD, which includes
			// an undefined group, and it is not yet full.
			for (int lssNumber = 0; lssNumber < 255; lssNumber++) {
				if (addressGroupsStorageType[lssNumber / 16] != Constants.StorageType.ckd
						&& volumeUsageMap.volumeNumInLSS(lssNumber) != LSS.MAX_VOLUMES_PER_LSS) {
					bs.set(lssNumber);
				} else {
					bs.clear(lssNumber);
				}
			}
			List<Range> availableFBLSSs = Range.convertBitSetToRange(bs, true,
					0, 255);
			output.put("availableFBLSSs", availableFBLSSs);

			// 4. Available CKD LSS list
			BitSet bs1 = new BitSet(255);
			// An LSS is offered for CKD only when its group is CKD, the LSS itself already exists
			// as CKD, and it is not full; a new CKD volume can therefore only go into an existing
			// CKD LSS.
			for (int lssNumber = 0; lssNumber < 255; lssNumber++) {
				if (addressGroupsStorageType[lssNumber / 16] == Constants.StorageType.ckd
						&& lssStorageType[lssNumber] == Constants.StorageType.ckd
						&& volumeUsageMap.volumeNumInLSS(lssNumber) != LSS.MAX_VOLUMES_PER_LSS) {
					bs1.set(lssNumber);
				} else {
					bs1.clear(lssNumber);
				}
			}
			List<Range> availableCKDLSSs = Range.convertBitSetToRange(bs1,
					true, 0, 255);
			output.put("availableCKDLSSs", availableCKDLSSs);
		} else {
			log.logDebug("su is null");
		}
		log.logExit();
		return output;
	}

	/**
	 * The feature counts as enabled when its key exists and its status is ON, or its status is
	 * CAPACITY with a capacity above zero. Example: CAPACITY with capacity 0 makes both "fb" and
	 * "ckd" false.
	 */
	private static Map<String, Boolean> getFeatureEnablement(
			StorageImageContainer suc, LicenseKey.LicensedFeature licFeature) {
		LicenseKey key = suc.getLicenseKey(licFeature.getFeatureType(), true);
		Boolean fcEnabled = (key != null)
				&& ((key.getFeatureStatus() == LicenseKey.LicensedFeatureStatus.ON) || ((key
						.getFeatureStatus() == LicenseKey.LicensedFeatureStatus.CAPACITY) && (key
						.getFeatureCapacity() > 0)));
		Map<String, Boolean> enableMap = new HashMap<String, Boolean>();
		// When the key is null, fcEnabled is false and && stops before
		// key.getFeatureStorageType(), so a missing key does not throw here. ALL enables both
		// entries, while FB_ONLY or CKD_ONLY enables one.
		enableMap.put(
				"fb",
				fcEnabled
						&& ((key.getFeatureStorageType() == LicenseKey.LicensedFeatureStgType.FB_ONLY) || (key
								.getFeatureStorageType() == LicenseKey.LicensedFeatureStgType.ALL)));
		enableMap.put(
				"ckd",
				fcEnabled
						&& ((key.getFeatureStorageType() == LicenseKey.LicensedFeatureStgType.CKD_ONLY) || (key
								.getFeatureStorageType() == LicenseKey.LicensedFeatureStgType.ALL)));
		return enableMap;
	}

	/**
	 * To fetch data for create LCU job. 1.LCU details, 2.Ranges
	 */
	public static Map<String, Object> getCreateLCUData() {
		// Produces existingLSSs, the available and unavailable CKD LSS lists, the FB-blocked and
		// already-CKD lists, the SSIDs in use by CKD LSSs, and the storage serial. When there is
		// no default storage image the map comes back empty.
		log.logEntry();
		Map<String, Object> output = new HashMap<String, Object>();
		StorageImage su = getDefaultStorageImage(null);
		if (su != null) {
			StorageImageContainer suc = su.getStorageImageContainer();
			// 1. Prepare the data for addresses
			VolumeUsageMap volumeUsageMap = new VolumeUsageMap(suc);
			// Address Group Storage Type
			Constants.StorageType[] addressGroupsStorageType = new Constants.StorageType[16];
			// LSS Storage Type
			Constants.StorageType[] lssStorageType = new Constants.StorageType[255];
			List<ExistingLSSBean> existingLSSs = new ArrayList<ExistingLSSBean>();
			Collection<LSS> lsss = suc.getLSSs();
			for (LSS lss : lsss) {
				ExistingLSSBean lssBean = new ExistingLSSBean(lss);
				lssBean.setUsedAddressRanges(Range.convertBitSetToRange(
						volumeUsageMap.getLSSBitSet(lss.getLSSNumber()), true,
						0, 255));
				existingLSSs.add(lssBean);
				addressGroupsStorageType[lss.getAddressGroupNumber()] = lss
						.getDeviceType();
				lssStorageType[lss.getLSSNumber()] = lss.getDeviceType();
			}
			output.put("existingLSSs", existingLSSs);

			// 2. Available CKD LSS list
			BitSet bs = new BitSet(255);
			for (int lssNumber = 0; lssNumber < 255; lssNumber++) {
				// && binds tighter than ||. An LSS is available for a new CKD LSS when its group
				// is undefined, or when its group is CKD but the LSS itself is not yet CKD.
				// Example: group 1 typed FB makes LSS 16 to 31 unavailable.
				if (addressGroupsStorageType[lssNumber / 16] != Constants.StorageType.ckd
						&& addressGroupsStorageType[lssNumber / 16] != Constants.StorageType.fb
						|| addressGroupsStorageType[lssNumber / 16] == Constants.StorageType.ckd
						&& lssStorageType[lssNumber] != Constants.StorageType.ckd) {
					bs.set(lssNumber);
				} else {
					bs.clear(lssNumber);
				}
			}
			List<Range> availableCKDLSSs = Range.convertBitSetToRange(bs, true,
					0, 255);
			output.put("availableCKDLSSs", availableCKDLSSs);
			// The same bitset is used twice: true yields the available list and false yields the
			// unavailable one.
			List<Range> unavailableCKDLSSs = Range.convertBitSetToRange(bs,
					false, 0, 255);
			output.put("unavailableCKDLSSs", unavailableCKDLSSs);

			// 3. Unavailable CKD LSS list because of address group type is FB
			BitSet bsOfFB = new BitSet(255);
			for (int lssNumber = 0; lssNumber < 255; lssNumber++) {
				if (addressGroupsStorageType[lssNumber / 16] == Constants.StorageType.fb) {
					bsOfFB.set(lssNumber);
				} else {
					bsOfFB.clear(lssNumber);
				}
			}
			List<Range> unavailableCKDLSSsBecauseOfFB = Range
					.convertBitSetToRange(bsOfFB, true, 0, 255);
			output.put("unavailableCKDLSSsBecauseOfFB",
					unavailableCKDLSSsBecauseOfFB);

			// 4. Unavailable CKD LSS list because the LSS is already CKD
			BitSet bsOfCKD = new BitSet(255);
			for (int lssNumber = 0; lssNumber < 255; lssNumber++) {
				if (lssStorageType[lssNumber] == Constants.StorageType.ckd) {
					bsOfCKD.set(lssNumber);
				} else {
					bsOfCKD.clear(lssNumber);
				}
			}
			List<Range> unavailableCKDLSSsBecauseOfCKD = Range
					.convertBitSetToRange(bsOfCKD, true, 0, 255);
			output.put("unavailableCKDLSSsBecauseOfCKD",
					unavailableCKDLSSsBecauseOfCKD);

			// The SSIDs collected here let the view avoid reusing one that a CKD LSS already
			// holds.
			Collection<LSS> usedLSSs = suc.getLSSs();
			ArrayList<Integer> ssids = new ArrayList<Integer>();
			for (LSS lss : usedLSSs) {
				if (lss.getDeviceType() == Constants.StorageType.ckd) {
					ssids.add(Integer.valueOf(lss.getSsid()));
				}
			}
			output.put("usedCKDSsids", ssids);
			output.put("storageSerial", su.getSerial());
		} else {
			log.logDebug("su is null");
		}
		log.logExit();
		return output;
	}

	/**
	 * Create one or more volumes
	 * 
	 * @return BaseTask
	 */
	public static BaseTask createVolumes(CreateVolumeSetBean[] data) {
		// The set beans go to the task unchanged; nothing about them is checked here.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		CreateVolumesTask task = new CreateVolumesTask(suc, data);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Check if the volume can be re-initialized
	 * 
	 * @param ids
	 *            - String of volume ids
	 * @return String - reason
	 */
	public static String volumesCanBeReinitialized(String[] ids) {
		// Scans the selected volumes, and any volume with isVirtualVolume false sets notVirtual.
		// The returned string names the condition that was found, or is empty when none applies.
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(ids);
		boolean notVirtual = false;
		boolean inCS = false;
		boolean both = false;
		for (int volId : volIds) {
			Volume volume = suc.getVolume(volId);
			if (!volume.isVirtualVolume())
				notVirtual = true;
			both = notVirtual && inCS;
			if (both) {
				return "both";
			}
		}
		if (notVirtual) {
			return "notVirtual";
		} else if (inCS) {
			return "inCS";
		} else {
			return "";
		}
	}

	/**
	 * @param ids
	 *            - String of volume ids
	 * @param volumeInfo
	 *            - Bean object
	 * @return BaseTask
	 */
	public static BaseTask redistributeVolumes(String[] ids,
			VolumeInfoBean volumeInfo) {
		// Only the extent allocation method is taken from the bean, converted to its NI value.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(ids);
		RedistributeVolumesTask task = new RedistributeVolumesTask(suc, volIds,
				Volume.EAM.getNIValue(volumeInfo.getEam()));
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Check if given volumes can be redistributed
	 */
	public static boolean volumesCanBeRedistributed(String[] ids) {
		// Returns false at the first volume whose pool has a reserved array, and true otherwise,
		// which includes an empty selection.
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(ids);
		for (int volId : volIds) {
			Volume volume = suc.getVolume(volId);
			ExtentPool pool = suc.getExtentPool(volume.getPoolNumber(), true);
			if (pool.hasReservedArray()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the volume name by volume id
	 * 
	 * @param volumeId
	 *            String of selected volume id
	 */
	public static String getVolumeNameById(String volumeId) {
		// Returns an empty string when there is no default storage image or no volume at that
		// address.
		String volName = "";
		StorageImage su = getDefaultStorageImage(null);
		if (su != null) {
			StorageImageContainer suc = su.getStorageImageContainer();

			Volume vol = suc.getVolume(getVolumeID(volumeId));
			if (null != vol)
				volName = vol.getName();
		}
		return volName;
	}

	/**
	 * @param ids
	 *            - String of volume ids
	 * @param namePrefix
	 *            - New name prefix
	 * @return BaseTask
	 */
	public static BaseTask renameVolumes(String[] ids, String namePrefix) {
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(ids);
		RenameVolumesTask task = new RenameVolumesTask(suc, volIds, namePrefix);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Get the shared storage type and name prefix by volume ids
	 * 
	 * @param volumeIds
	 *            String of selected volume ids
	 */
	public static List<VolumePropertiesBean> getSharedNamePrefixAndStorageTypeByIds(
			String[] volumeIds) {

		// Returns a single bean. It carries the first volume's name, the name prefix if every
		// volume shares it (otherwise ""), and the storage type if every volume shares it
		// (otherwise fb). Example: one FB and one CKD volume give fb. The loop ends early once
		// both values have diverged.
		log.logEntry();
		List<VolumePropertiesBean> volumePropertiesBeanList = new ArrayList<VolumePropertiesBean>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		int[] volIds = getVolumeIDs(volumeIds);

		VolumePropertiesBean volumePropertiesBean = new VolumePropertiesBean();
		int idx = 0;
		Volume volume = null;
		String volumeName = "";
		String namePrefix = "";
		String tmpNamePrefix = "";
		Constants.StorageType storageType = null;
		Constants.StorageType tmpStorageType = null;
		boolean hasNamePrefix = true;
		boolean hasStorageType = true;

		for (int volumeId : volIds) {

			volume = suc.getVolume(volumeId);

			if (volume != null) {
				volumeName = volume.getName();
				tmpNamePrefix = ResourceUtils.getNamePrefix(volumeName);
				tmpStorageType = volume.getStorageType();
				if (idx == 0) {
					namePrefix = tmpNamePrefix;
					storageType = tmpStorageType;
					volumePropertiesBean.setName(volumeName);
				}
				if (hasNamePrefix && (idx != 0)) {
					if (!namePrefix.equals(tmpNamePrefix)) {
						namePrefix = "";
						hasNamePrefix = false;
					}
				}
				if (hasStorageType && (idx != 0)) {
					if (!storageType.equals(tmpStorageType)) {
						storageType = Constants.StorageType.fb;
						hasStorageType = false;
					}
				}
				if (!hasNamePrefix && !hasStorageType) {
					break;
				}
			}
			idx++;
		}

		volumePropertiesBean.setStorageType(storageType);
		volumePropertiesBean.setNamePrefix(namePrefix);
		volumePropertiesBeanList.add(volumePropertiesBean);
		log.logExit();
		return volumePropertiesBeanList;
	}

	/**
	 * @param volumeIds
	 *            - String of volume ids
	 * @return BaseTask
	 */
	public static BaseTask deleteVolumes(String[] volumeIds) {
		// Uses the same resolve, parse, build and addTask sequence as the other task builders.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(volumeIds);
		DeleteVolumesTask task = new DeleteVolumesTask(suc, volIds);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Returns the Grid information for volumes,This function is called on page
	 * start-up
	 * 
	 */
	public static List<VolumePropertiesBean> getVolPropsBeans() {
		// Builds one grid row bean for each cached volume, paired with that volume's pool.
		log.logEntry();

		// The return value
		List<VolumePropertiesBean> volPropertiesBeanList = new ArrayList<VolumePropertiesBean>();

		StorageImageContainer sic = getCurrentStorageImageContainer();
		Collection<Volume> volCollection = sic.getVolumes();

		Iterator<Volume> volIter = volCollection.iterator();
		while (volIter.hasNext()) {
			Volume vol = volIter.next();
			volPropertiesBeanList.add(new VolumePropertiesBean(vol, vol
					.getPool()));
		}

		log.logExit();
		return volPropertiesBeanList;
	}

	/**
	 * Returns the properties for the volumes,when the volume is selected from
	 * the volume grid
	 * 
	 */
	public static List<VolumePropertiesBean> getCachedVolumePropertiesById(
			String volumeId) {
		// Returns an empty list for an unknown volume, and one bean otherwise. The ratio is the
		// base volume count over the alias volume count of the volume's LSS, or 0 when either
		// count is zero, and it is formatted with one decimal. Example: 12 base and 8 alias give
		// 1.5, shown as "1.5".
		log.logEntry();

		List<VolumePropertiesBean> volumePropertiesBeanList = new ArrayList<VolumePropertiesBean>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		VolumePropertiesBean volumePropertiesBean = null;
		ExtentPool pool = null;
		LSS lss = null;
		// The counts are held as floats so the division keeps its fraction; int division would
		// turn 12 / 8 into 1.
		float ratio = 0;
		float numberofBaseVolumes = 0;
		float numberofAliasVolumes = 0;
		String poolName = "";

		Volume volume = suc.getVolume(getVolumeID(volumeId));
		if (volume != null) {
			pool = suc.getExtentPool(volume.getPoolNumber());
			if (pool != null) {
				poolName = pool.getNickname();
			}
			volumePropertiesBean = new VolumePropertiesBean(volume, poolName);
			lss = suc.getLSS(volume.getLssId());
			numberofBaseVolumes = lss.getNumberofBaseVolumes();
			numberofAliasVolumes = lss.getNumberofAliasVolumes();
			volumePropertiesBean.setNumberOfAliasVolumes(lss
					.getNumberofAliasVolumes());

			ratio = (numberofBaseVolumes != 0 && numberofAliasVolumes != 0) ? (numberofBaseVolumes / numberofAliasVolumes)
					: 0;
			DecimalFormat df = new DecimalFormat("0.0");
			volumePropertiesBean.setRatio(df.format(ratio));
			volumePropertiesBeanList.add(volumePropertiesBean);
		}

		log.logExit();
		return volumePropertiesBeanList;
	}

	/**
	 * Returns the properties for the volumes,when the volume is selected from
	 * the volume grid
	 * 
	 */
	public static Map<String, Object> getEntireVolumePropertiesById(
			String volumeId) {
		// Unlike the cached lookups, this queries the logical configuration service for the
		// volume's extents on each rank. It returns null when the query reports failure, and an
		// empty map when the volume is unknown or any exception is caught and logged. Otherwise
		// the map holds "volume" and "marrays".
		log.logEntry();

		HashMap<String, Object> result = new HashMap<String, Object>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		VolumePropertiesBean volumePropertiesBean = null;
		ExtentPool pool = null;
		String poolName = "";

		Volume volume = suc.getVolume(getVolumeID(volumeId));
		if (volume != null) {
			pool = suc.getExtentPool(volume.getPoolNumber());
			if (pool != null) {
				poolName = pool.getNickname();
			}
			volumePropertiesBean = new VolumePropertiesBean(volume, poolName);

			String originObject = "VolumesRPC";
			String originMethod = "getEntireVolumePropertiesById()";

			try {
				NIQueryRankExtentsResult rankExtentsResult = suc
						.getNIServices().getLogicalConfigurationService()
						.queryRankExtents(volume.getNiVolumeID());

				if (!rankExtentsResult.isSuccessful()) {
					// This implies that we did not retrieve a successful query
					// response.
					log.logDebug(originObject, originMethod,
							"Can't query rank extents by volumeID.");
					log.logError(originObject, originMethod,
							ESSNIUtils.createInternalException(rankExtentsResult));
					return null;
				}

				List<NIRankID> ranks = rankExtentsResult.getRanks();
				// The array count shown is the number of ranks on which the volume has extents.
				volumePropertiesBean.setArrays(ranks.size());

				// get the marray beans out of the cache
				Collection<ManagedArray> managedArrays = suc.getManagedArrays(true);
				List<MArrayGridBean> arrayList = new ArrayList<MArrayGridBean>();
				Iterator<ManagedArray> arrayIter = managedArrays.iterator();
				// Matches cached managed arrays to the queried ranks by rank number, at a cost of
				// arrays times ranks. Each match records the volume's used extents on that rank,
				// and arrays that match no rank are left out.
				while (arrayIter.hasNext()) {
					ManagedArray array = arrayIter.next();
					for (NIRankID niRankId : ranks) {
						int rankNumber = niRankId.getRankNumber();
						if (rankNumber == array.getRankNumber()) {
							MArrayGridBean arrayBean = new MArrayGridBean(array);
							arrayBean.setNumUsedExtents(rankExtentsResult
									.getExtentsByRank(niRankId));
							arrayList.add(arrayBean);
						}
					}
				}
				result.put("marrays", arrayList);
				result.put("volume", volumePropertiesBean);
			} catch (NIUnavailableServerException e) {
				InternalException ie = ESSNIUtils
						.createInternalExceptionfromNIServerException(e);
				log.logError(originObject, originMethod, "", ie);
				e.printStackTrace();
			} catch (NIUnsupportedException e) {
				InternalException ie = ESSNIUtils
						.createInternalExceptionfromNIServerException(e);
				log.logError(originObject, originMethod, "", ie);
				e.printStackTrace();
			} catch (NIUnauthorizedServerException e) {
				InternalException ie = ESSNIUtils
						.createInternalExceptionfromNIServerException(e);
				log.logError(originObject, originMethod, "", ie);
				e.printStackTrace();
			} catch (NIServerException e) {
				InternalException ie = ESSNIUtils
						.createInternalExceptionfromNIServerException(e);
				log.logError(originObject, originMethod, "", ie);
				e.printStackTrace();
			} catch (Exception e) {
				log.log(e.toString());
				e.printStackTrace();
			}
		}

		log.logExit();
		return result;
	}

	/**
	 * Get the lss properties by lss id
	 * 
	 * @param lssId
	 *            String of selected lss id
	 */
	public static List<LssPropertiesBean> getLssPropertiesById(String lssId) {

		// A null id only produces a log message; the lookup below still runs with it.
		log.logEntry();

		if (lssId == null) {
			log.logExit("Null lssId passed");
		}

		List<LssPropertiesBean> lssPropertiesBeanList = new ArrayList<LssPropertiesBean>();

		LssPropertiesBean lssPropertiesBean = new LssPropertiesBean(
				getDefaultStorageImage(null).getStorageImageContainer()
						.getLSS(lssId));
		lssPropertiesBeanList.add(lssPropertiesBean);

		log.logExit();
		return lssPropertiesBeanList;
	}

	/**
	 * Returns the Grid information for LSS,This function is called on page
	 * start-up
	 * 
	 */
	public static List<LssPropertiesBean> getLssPropsBeans() {
		// Builds one grid row bean for each cached LSS.
		log.logEntry();

		// The return value
		List<LssPropertiesBean> lssPropertiesBeanList = new ArrayList<LssPropertiesBean>();

		StorageImageContainer sic = getCurrentStorageImageContainer();
		Collection<LSS> lssCollection = sic.getLSSs();

		Iterator<LSS> lssIter = lssCollection.iterator();
		while (lssIter.hasNext()) {
			LSS lss = lssIter.next();
			lssPropertiesBeanList.add(new LssPropertiesBean(lss));
		}

		log.logExit();
		return lssPropertiesBeanList;
	}

	/**
	 * Get the selected lss properties by lss ids
	 * 
	 * @param lssIds
	 *            String of selected lss ids
	 */
	public static List<Object> getSharedLssByLssIds(String[] lssIds) {

		// The result is positional: index 0 holds the beans for the ids that resolve, and index 1
		// holds the SSIDsBean for the whole system.
		log.logEntry();
		List<Object> output = new ArrayList<Object>();
		List<LssPropertiesBean> lssList = new ArrayList<LssPropertiesBean>();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		LSS lss = null;

		for (int i = 0; i < lssIds.length; i++) {
			lss = suc.getLSS(lssIds[i]);
			if (lss != null) {
				lssList.add(new LssPropertiesBean(lss));
			}
		}

		SSIDsBean ssidsBean = getExistedSSIDs();
		output.add(lssList);
		output.add(ssidsBean);
		log.logExit();
		return output;
	}

	/**
	 * @return get the fb and ckd ssids
	 */
	public static SSIDsBean getExistedSSIDs() {
		// Each map is keyed by SSID text and holds the LSS number as text. A second LSS of the
		// same type with the same SSID replaces the first entry, and LSSs that are neither FB nor
		// CKD are skipped.
		log.logEntry();

		SSIDsBean ssidsBean = new SSIDsBean();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		Collection<LSS> lsss = suc.getLSSs();

		Map<String, String> fbSSIDsMap = ssidsBean.getFbSSIDsMap();
		Map<String, String> ckdSSIDsMap = ssidsBean.getCkdSSIDsMap();
		for (LSS lss : lsss) {
			if (lss.getDeviceType().equals(Constants.StorageType.fb)) {
				fbSSIDsMap.put(String.valueOf(lss.getSSID()), String.valueOf(lss
						.getLSSNumber()));
			} else if (lss.getDeviceType().equals(Constants.StorageType.ckd)) {
				ckdSSIDsMap.put(String.valueOf(lss.getSSID()), String.valueOf(lss
						.getLSSNumber()));
			}
		}
		log.logExit();
		return ssidsBean;
	}

	/**
	 * @param ids
	 *            - String of lss ids
	 * @param ssid
	 *            - New ssid prefix
	 * @return BaseTask
	 */
	public static BaseTask modifySsidOfLSSs(String[] ids, String ssid) {
		// LSS ids are passed as the strings received, with no hexadecimal parsing, unlike volume
		// ids.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		ModifySsidOfLSSsTask task = new ModifySsidOfLSSsTask(suc, ids, ssid);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param ids
	 *            - String of lss ids
	 * @return BaseTask
	 */
	public static BaseTask deleteLSSs(String[] ids) {
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		DeleteLSSsTask task = new DeleteLSSsTask(suc, ids);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Get volumes informaton
	 * 
	 * @param volumeIds
	 *            Array of selected volume ids
	 * @return a list of VolumeInfoBean objects
	 */
	public static List<VolumeInfoBean> getVolumesinfoById(String[] volumeIds) {

		// Ids that do not resolve to a cached volume are left out of the returned list.
		log.logEntry();

		List<VolumeInfoBean> volumeInfoBeanList = new ArrayList<VolumeInfoBean>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(volumeIds);

		for (int volId : volIds) {
			Volume volume = suc.getVolume(volId);
			if (volume != null) {
				VolumeInfoBean volumeInfoBean = new VolumeInfoBean(suc, volume);
				volumeInfoBeanList.add(volumeInfoBean);
			}
		}

		log.logExit();
		return volumeInfoBeanList;
	}

	/**
	 * Get redistribute volumes informaton
	 * 
	 * @param volumeIds
	 *            Array of selected volume ids
	 */
	public static RedistributeVolumesBean getRedistributeVolumesInfoById(
			String[] volumeIds) {

		// A single volume supplies its own name and allocation method. Several volumes set the
		// name to their count and keep their shared method, or rotate_extents once two differ.
		// Example: three volumes with methods A, A and B give name "3" and rotate_extents. An
		// empty array gives name "0" and a null method.
		log.logEntry();

		RedistributeVolumesBean redistributeVolumesBean = new RedistributeVolumesBean();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		Volume.EAM eam = null;
		String name = null;

		int[] volIds = getVolumeIDs(volumeIds);
		if (volIds.length != 1) {
			name = Integer.toString(volIds.length);
			for (int volId : volIds) {
				Volume volume = suc.getVolume(volId);
				if (eam != null) {
					if (eam != volume.getEam()) {
						eam = Volume.EAM.rotate_extents;
						break;
					}
				} else {
					eam = volume.getEam();
				}
			}
		} else {
			Volume volume = suc.getVolume(volIds[0]);
			name = volume.getName();
			eam = volume.getEam();
		}
		redistributeVolumesBean.setName(name);
		redistributeVolumesBean.setEam(eam);
		redistributeVolumesBean.setVolNum(volIds.length);

		log.logExit();
		return redistributeVolumesBean;
	}

	/**
	 * Get expand volumes informaton
	 * 
	 * @param volumeIds
	 *            Array of selected volume ids
	 * @return expandVolumeInfoBeanList
	 */
	public static List<ExpandVolumesBean> getExpandVolumesInfoById(
			String[] volumeIds) {
		// Builds one expand bean per volume that resolves; unknown ids are skipped.
		log.logEntry();

		List<ExpandVolumesBean> expandVolumeInfoBeanList = new ArrayList<ExpandVolumesBean>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();

		int[] volIds = getVolumeIDs(volumeIds);

		for (int volId : volIds) {
			Volume volume = suc.getVolume(volId);
			if (volume != null) {
				ExpandVolumesBean expandVolumInfoBean = new ExpandVolumesBean(
						volume);
				expandVolumeInfoBeanList.add(expandVolumInfoBean);
			}
		}
		log.logExit();
		return expandVolumeInfoBeanList;
	}

	/**
	 * Get Lss informaton
	 * 
	 * @param lssIds
	 *            Array of selected lss ids
	 * @return a list of lssInfoBean objects
	 */
	public static List<LssInfoBean> getLssinfoById(String[] lssIds) {

		// Builds one info bean per LSS id that resolves; unknown ids are skipped.
		log.logEntry();

		List<LssInfoBean> lssInfoBeanList = new ArrayList<LssInfoBean>();

		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		for (int i = 0; i < lssIds.length; i++) {
			LSS lss = suc.getLSS(lssIds[i]);
			if (lss != null) {
				LssInfoBean lssInfoBean = new LssInfoBean(lss);
				lssInfoBeanList.add(lssInfoBean);
			}
		}
		log.logExit();
		return lssInfoBeanList;
	}

	/**
	 * Return the migration volumes bean
	 * 
	 * @param volumeIds
	 *            Array of selected volume ids
	 */
	public static MigrationVolumesBean getMigrateVolumesData(String[] volumeIds) {
		// The reference type and node come from the first id, and only when that id resolves.
		// Capacity is summed as in checkMigrateActionEnablement. Candidate pools need arrays, must
		// not be the only source pool, and must share the type and node; a pool that lacks room is
		// still listed but marked disabled.
		MigrationVolumesBean migrationVolumesBean = new MigrationVolumesBean();
		List<PoolSmartSelectBean> poolSmartSelectBeanList = new ArrayList<PoolSmartSelectBean>();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		Volume volume = null;
		double totalCapacity = 0;
		int extents = 0;
		Constants.StorageType storageType = null;
		int node = -1;
		Map<Integer, String> poolIdsMap = new HashMap<Integer, String>();

		int[] volIds = getVolumeIDs(volumeIds);
		int len = volIds.length;
		for (int i = 0; i < len; i++) {

			volume = suc.getVolume(volIds[i]);

			if (volume != null) {
				if (i == 0) {
					migrationVolumesBean.setVolumeName(volume.getName());
					storageType = volume.getStorageType();
					node = volume.getNode();
				}
				if (!poolIdsMap.containsKey(volume.getPoolNumber())) {
					poolIdsMap.put(volume.getPoolNumber(), volume.getId());
				}
				if (volume.isExtentSpaceEfficient()) {
					// Compound += on an int truncates each addition. Example: allocated 10 plus an
					// overhead of 2.5 adds 12, not 12.5, while totalCapacity keeps the fraction.
					extents += (volume.getAllocatedCapacity() + getPredictionOverhead(
							volume.getStorageType(), volume.getNumExtents()));
					totalCapacity += volume.getAllocatedCapacity()
							+ getPredictionOverhead(volume.getStorageType(),
									volume.getNumExtents());
				} else {
					extents += volume.getNumExtents();
					totalCapacity += volume.getNumExtents();
				}
			}
		}
		ExtentPool pool = null;
		Collection<ExtentPool> pools = suc.getExtentPools(true);
		int usedPoolsCount = poolIdsMap
		.size();

		Iterator<ExtentPool> poolIter = pools.iterator();
		while (poolIter.hasNext()) {
			pool = poolIter.next();
			if (pool.getArrayCount() > 0
					&& (usedPoolsCount != 1 || !poolIdsMap
							.containsKey(pool.getExtentPoolNumber()))
					&& pool.getStorageType().equals(storageType)
					&& (pool.getServerNumber() == node)) {
				PoolSmartSelectBean pSmartSelectBean = new PoolSmartSelectBean(
						pool);
				if (pool.getAvailRealCapOfExtentPool() == 0
						|| totalCapacity > pool.getAvailRealCapOfExtentPool()) {
					pSmartSelectBean.setDisabled(true);
				}
				poolSmartSelectBeanList.add(pSmartSelectBean);
			}
		}
		// The estimated completion time is ten times the summed extents.
		migrationVolumesBean.setEstCompletionTime(extents * 10);
		migrationVolumesBean.setAvailablePools(poolSmartSelectBeanList);
		return migrationVolumesBean;
	}

	/**
	 * @param volumeIds
	 *            - String of volume ids
	 * @param poolId
	 *            - Selected pool id
	 * @return BaseTask
	 */
	public static BaseTask migrateVolumes(String[] volumeIds, String poolId) {
		// The target pool id goes to the task as the string received.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(volumeIds);
		MigrateVolumesTask task = new MigrateVolumesTask(suc, volIds, poolId);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param volumeIds
	 *            - Selected volume ids
	 * @return BaseTask
	 */
	public static BaseTask resumeVolumes(String[] volumeIds) {
		// Uses the same resolve, parse, build and addTask sequence as the other task builders.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(volumeIds);
		ResumeMigrationVolumesTask task = new ResumeMigrationVolumesTask(suc, volIds);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param volumeIds
	 *            - Selected volume ids
	 * @param aliasesNum
	 *            - Number of aliases
	 * @return BaseTask
	 */
	public static BaseTask modifyAliasesForVols(String[] volumeIds, int aliasesNum) {
		// The alias count goes to the task unchanged.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		int[] volIds = getVolumeIDs(volumeIds);
		ModifyAliasesForVolsTask task = new ModifyAliasesForVolsTask(suc, volIds,
				aliasesNum);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param lssIdList
	 *            - Selected lss ids
	 * @param aliasesNum
	 *            - Number of aliases
	 * @return BaseTask
	 */
	public static BaseTask modifyAliasesForLSSs(String[] lssIdList, int aliasesNum) {
		// LSS ids and the alias count go to the task unparsed.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		ModifyAliasesForLSSsTask task = new ModifyAliasesForLSSsTask(suc, lssIdList,
				aliasesNum);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param lssNums
	 *            - Selected lss numbers
	 * @param ssidPrefix
	 *            - Selected ssid Prefix
	 * @param lssType
	 *            - LSS type
	 * @return BaseTask
	 */
	public static BaseTask createCKDLSSs(int[] lssNums, String ssidPrefix,
			String lssType) {
		// The LSS numbers, SSID prefix and LSS type go to the task unchanged.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		CreateCKDLSSsTask task = new CreateCKDLSSsTask(suc, lssNums, ssidPrefix,
				lssType);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * @param volumeIds
	 *            - Selected volume ids
	 * @return Map of the list of hosts that can be used in map to host job for
	 *         selected volumes
	 */
	public static Map<String, Object> getMapToHostData(String[] volumeIds) {
		// Unknown ids are dropped. The map holds the resolved volumes under "volumes" and the
		// hosts that getHostsEligibleForVolumeMapping returns under "hosts", which requires at
		// least one resolved volume.
		Map<String, Object> output = new HashMap<String, Object>();
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		ArrayList<Volume> volumes = new ArrayList<Volume>();
		int[] volIds = getVolumeIDs(volumeIds);

		// obtain volume objects from ids
		for (int volumeId : volIds) {
			Volume volume = imageContainer.getVolume(volumeId);
			if (null != volume)
				volumes.add(volume);
		}
		output.put("volumes", volumes);
		List<HostSystem> hostsEligibleForMapping = VolumesRPC
				.getHostsEligibleForVolumeMapping(imageContainer, volumes);
		output.put("hosts", hostsEligibleForMapping);
		return output;
	}

	/**
	 * Get the task for unmap volumes from hosts
	 * 
	 * @param selectedIDs
	 *            String list of selected ids
	 * @return BaseTask
	 */
	public static BaseTask unmapVolumesFromHosts(String[] selectedIDs) {
		// The ids are passed whole, because each carries both the host part and the volume part
		// that the task needs.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		UnmapVolumesFromHostsTask task = new UnmapVolumesFromHostsTask(suc, selectedIDs);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Get the task for map volumes to host
	 * 
	 * @param volumeIds
	 *            String list of volumeIDs
	 * @param hostId
	 *            Integer of hostId
	 * @return BaseTask
	 */
	public static BaseTask mapVolumesToHost(String[] volumeIds, int hostId) {
		// Keeps each id's four-character address as a string instead of parsing it to an int as
		// the other builders do; anything after the first four characters is dropped.
		log.logEntry();
		StorageImage su = getDefaultStorageImage(null);
		StorageImageContainer suc = su.getStorageImageContainer();
		String[] volIds = new String[volumeIds.length];
		for (int i = 0; i < volumeIds.length; i++) {
			volIds[i] = volumeIds[i].substring(0, 4);
		}
		MapVolumesToHostTask task = new MapVolumesToHostTask(suc, volIds, hostId);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Get the lun mappings by volume id
	 * 
	 * @param volumeId
	 *            String of volume id
	 * @return List<Object[]> of lun mappings
	 */
	public static List<Object[]> getLUNMappingsByVolumeId(String volumeId) {
		// Returns one row per mapping: the host id, the host name and the LUN text for each host
		// system, and "hostID_portID", the WWPN and the LUN text for each unassigned host port.
		// The LUN text stays empty when the volume group has no volume list. Example: host 5 named
		// srvA gives ["5", "srvA", LUN text].
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<Object[]> lunMappings = new ArrayList<Object[]>();

		// obtain volume object from id
		Volume volume = imageContainer.getVolume(getVolumeID(volumeId));
		
		Collection<HostSystem> hostSystems = volume.getAttachedHostSystems();
		for(HostSystem hs : hostSystems) {
			Object[] lunMappingInfo = new Object[3];
			lunMappingInfo[0] = hs.getHostId() + "";
			lunMappingInfo[1] = hs.getName();
			lunMappingInfo[2] = "";
			VolumeList volumeList = hs.getVolumeGroup().getVolumeList();
			if(volumeList != null) {
				lunMappingInfo[2] = volumeList.getLunIdText(volume.getVolumeAddress());
			}
			lunMappings.add(lunMappingInfo);
		}
		Collection<HostPort> hostPorts = volume.getAttachedUnassignedHostPorts();
		for(HostPort hp : hostPorts) {
			Object[] lunMappingInfo = new Object[3];
			lunMappingInfo[0] = hp.getHostID() + "_" + hp.getPortID();
			lunMappingInfo[1] = hp.getWwpn();
			lunMappingInfo[2] = "";
			VolumeList volumeList = hp.getVolumeGroup().getVolumeList();
			if(volumeList != null) {
				lunMappingInfo[2] = volumeList.getLunIdText(volume.getVolumeAddress());
			}
			lunMappings.add(lunMappingInfo);
		}
		return lunMappings;
	}
}
