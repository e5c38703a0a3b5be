package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.ESSNIAdapter_Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.volume.VolumeUsageMap;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.HashSet;
import java.util.Set;

/**
 * Brings every listed LSS to exactly aliasesNum alias volumes, deleting or creating aliases as
 * needed, then refreshes those LSSs in the cache.
 */
public class ModifyAliasesForLSSsTask extends BaseTask {
	private static final long serialVersionUID = 1L;
	
	/** logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); // Create a logger
	
	// Method Name Constants
	public static final String METHOD = "ModifyAliasesForLSSsTask.call";
	
	// Member Variables
	private String[] lssIds;
	/**
	 * Target alias count for each LSS, not a change relative to the current count.
	 */
	private int aliasesNum;
	
	/**
	 * Constructor
	 */
	public ModifyAliasesForLSSsTask(
		StorageImageContainer suc,
		String[] lssIds,
		int aliasesNum)
	{
		super(suc);
		this.lssIds = lssIds;
		this.aliasesNum = aliasesNum;

		// Set the name of the Task
		if (lssIds.length == 1) {
			// The single-LSS name shows the raw id string rather than a looked-up name.
			setName(GemBundles.Volumes, "volumes.modifyAliasesForLSSs.dialog.singleTitle", lssIds[0]);
		}
		else {
			setName(GemBundles.Volumes, "volumes.modifyAliasesForLSSs.dialog.multipleTitle", lssIds.length);
		}
	}
	
	/**
	 * Creates or deletes alias volumes so each specified LSS has the requested number of aliases
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
	
		log.logEntry(this, METHOD, null);
		
		// Collects failures from individual alias operations, so one failure does not stop the
		// others; they are thrown together at the end.
		MultipleInternalExceptions mie = new MultipleInternalExceptions();
		
		// Initialize Progress
		String[] inserts = new String[2]; // Status message inserts
		setProgress(0);
		
		VolumeUsageMap vum = new VolumeUsageMap(suc);
		
		ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
		
		// count the aliases to be created or deleted
		int total = 0;
		int index = 0;
		// The first pass only sums the alias changes so progress has a denominator. Example:
		// counts 5 and 2 with target 3 give 2 + 1 = 3. An id missing from the cache throws
		// NullPointerException here.
		for (int i=0; i<lssIds.length; i++) {
			LSS lss = suc.getLSS(lssIds[i]);
			int aliasVolumeNum = lss.getNumberofAliasVolumes();
			total += Math.abs(aliasVolumeNum - aliasesNum);
		}
		// LSS numbers to query afterwards
		Set<Integer> lssNumbers = new HashSet<Integer>();
		for (int i=0; i<lssIds.length; i++) {
			checkCancelled();
			
			LSS lss = suc.getLSS(lssIds[i]);
			lssNumbers.add(lss.getLssNumber());
			int lssNum = lss.getLssNumber();
			int aliasVolumeNum = lss.getNumberofAliasVolumes();
			String lssNumberText = LSS.getLSSAddressText(lss.getLssNumber());
			
			Volume firstBaseVol = null;
			// get the first base volume
			for (int j=0; j <= 255; j++) {
				if (vum.isVolumeUsed(lssNum, j)) {
					Volume v = suc.getVolume(lssNum, j);
					if (null != v && !v.isAlias()) {
						firstBaseVol = v;
						break;
					}
				}
			}
			
			if (aliasVolumeNum > aliasesNum) {
				int delNum = aliasVolumeNum - aliasesNum;
				// delete some aliases
				// Notify the user what we are going to do
				// a single alias and several aliases use different status messages
				if (delNum == 1) {
					inserts[0] = lssNumberText.toUpperCase();
					setLongRunningTaskStatus(
							GemBundles.Tasks,
							"delete_aliases_task_status.lss_deleting_alias",
							inserts);
				} else {
					inserts[0] = ""+delNum;
					inserts[1] = lssNumberText.toUpperCase();
					setLongRunningTaskStatus(
							GemBundles.Tasks,
							"delete_aliases_task_status.lss_deleting_aliases",
							inserts);
				}
				int count = 0;
				// Stops at delNum successful deletes. Failed deletes do not count, so the scan
				// moves on to further aliases and may end with fewer deletions than requested.
				for (int j=0; j <= 255 && count != delNum; j++) {
					if (vum.isVolumeUsed(lssNum, j)) {
						Volume v = suc.getVolume(lssNum, j);
						if (null != v && v.isAlias()) {
							checkCancelled();
							boolean result = volumeAdapter.deleteVolumeAliases(this, suc, new NIVolumeID[] {v.getNiVolumeID()}, firstBaseVol, mie);
							if (result) {
								count++;
								index++;
								// Marks the address as free in the local map so later decisions
								// see the change without re-querying.
								vum.setVolume(lssNum, j, false);
								// Indicate Progress
								setProgress(index, total);
							}
						}
					}
				}
			} else if (aliasVolumeNum < aliasesNum) {
				// check if base volume can be found
				if (null == firstBaseVol) {
					// Aliases cannot be created without a base volume, so the whole task fails
					// here. LSSs handled earlier in the loop keep their changes, and the final
					// cache query is skipped.
					InternalException ie = new InternalException(GemBundles.Volumes, "volumes.modifyAliasesForLSSs.tooltip.noBaseVol");
					throw ie;
				}
				
				int createNum = aliasesNum - aliasVolumeNum;
				//create some aliases
				// Notify the user what we are going to do
				if (createNum == 1) {
					inserts[0] = lssNumberText.toUpperCase();
					setLongRunningTaskStatus(
							GemBundles.Tasks,
							"create_aliases_task_status.lss_creating_alias",
							inserts);
				} else {
					inserts[0] = ""+createNum;
					inserts[1] = lssNumberText.toUpperCase();
					setLongRunningTaskStatus(
							GemBundles.Tasks,
							"create_aliases_task_status.lss_creating_aliases",
							inserts);
				}
				NILSSID niLssId = lss.getLSSID();
				int count = 0;
				// Free addresses are filled from 255 downward, keeping new aliases away from the
				// low addresses.
				for (int j=255; j >= 0 && count != createNum; j--) {
					if (!vum.isVolumeUsed(lssNum, j)) {
						checkCancelled();
						// The create result does not update the usage map; each address is visited
						// once per scan, so it is not reused within this LSS.
						boolean result = volumeAdapter.createVolumeAlias(this, suc, niLssId, j, firstBaseVol, mie);
						if (result) {
							count++;
							index++;
							// Indicate Progress
							setProgress(index, total);
						}
					}
				}
			}
		}
		// query all lss to update lss cache
		getAdapter(suc).getLss().queryLSSs(suc, suc.getNIServices(), lssNumbers, mie);
		
		// Errors are thrown only after every LSS is processed and the cache is refreshed.
		if (mie.getSize() > 0) {
			// some alias operations failed
			log.throwError(this, METHOD, "delete volumes exception: ", mie);
		}
		
		// Indicate task done
		setProgress(100);
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}

}
