/*
 * Unassigns managed arrays from their pools and may first delete the CKD LCUs. It reads the
 * container's managed-array list under its lock to decide whether any unselected array still holds
 * a rank. It also collects each selected array's NI id and pool number under that lock. When no
 * other rank remains, it deletes every CKD LSS, spending up to half the progress bar. It then
 * unassigns each array through the managed-array adapter, dividing the rest of the progress among
 * them.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.essni.ESSNIAdapter_ManagedArray;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

import java.util.Arrays;
import java.util.Collection;

public class UnassignMArraysTask extends BaseTask {

	public static final String 		METHOD	= "UnassignMArraysTask.call";
	
	private static final long		serialVersionUID	= 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	
	private int[]	arrayIDs;
	
	public UnassignMArraysTask(StorageImageContainer suc, int[] ids) {
		super(suc);
		this.arrayIDs = ids; 
		if (ids.length == 1) {
			setName(GemBundles.Pools,
					"pools.unassign.title.singleMarray", ids[0]);
		} else {
			setName(GemBundles.Pools,
					"pools.unassign.title.multipleMarrays", ids.length);
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions,
	TaskCancelledException {
		log.logEntry(this, METHOD, null);
		int curProgress = 0;
		
		setProgress(curProgress);

		log.log(this, METHOD,"Number of MArrays to be unassigned: " + arrayIDs.length);
		NIMArrayID[] arrayIDList = new NIMArrayID[arrayIDs.length];
		int[] poolNumbers = new int[arrayIDs.length];
		
				
		boolean leftRank = false;					//If any other MArray still has a rank, do not delete the LCUs
		// This sorts the caller's array in place, because binarySearch below only works on sorted
		// input. Arrays are then unassigned in ascending id order.
		Arrays.sort(arrayIDs);
		synchronized (suc.getManagedArrayLock()) {
			for (ManagedArray ma : suc.getManagedArrays()) {
				// An array outside the selection that has a rank number of 0 or more counts as
				// remaining, unless it is already depopulating or unassigning.
				if (Arrays.binarySearch(arrayIDs, ma.getId()) < 0 && ma.getRankNumber() >= 0) {
					if (ma.getArrayState() != ManagedArray.ArrayState.depopulating_unassigning) {
						leftRank = true;
						break;
					}
				}
			}

			// The NI ids and pool numbers are captured while the lock is held, so the unassign
			// loop later runs from these snapshots.
			for (int i=0; i<arrayIDs.length; i++) {
				ManagedArray curArray = suc.getManagedArray(arrayIDs[i]);
				arrayIDList[i] = curArray.getNiMArrayID();
				poolNumbers[i] = curArray.getPoolId();
			}
		}
		
		//No other ranks are left, so the CKD LCUs can be deleted
		if (!leftRank) {
			Collection<LSS> lsss;
			// The lock is held only to get the collection, and the iteration below happens outside
			// it.
			synchronized (suc.getLSSLock()) {
				lsss = suc.getLSSs();
			}
			// Progress is split across all LSSs but advances only for CKD ones. For example, with
			// 4 LSSs the step is 12, and two CKD deletions reach 24.
			int step = 50 / (lsss.size() > 0 ? lsss.size() : 1);
			for (LSS lss : lsss) {
				if (lss.getDeviceType() == Constants.StorageType.ckd) {
					checkCancelled();
					getAdapter(suc).getLss().deleteLCU(this, lss);
					curProgress += step;
					setProgress(curProgress);
				}
			}
		}
		
		ESSNIAdapter_ManagedArray mArrayAdapter =  getAdapter(suc).getManagedArray();
		// Integer division can leave a remainder short of 100. For example, with 24 reached and 3
		// arrays, delta is 25 and progress ends at 99.
		int delta = (100-curProgress)/(arrayIDList.length);
		for (int idx=0; idx<arrayIDList.length; idx++) {
			checkCancelled();
			NIMArrayID id = arrayIDList[idx];
			mArrayAdapter.unassignManagedArray(this, suc, id, poolNumbers[idx]);
			curProgress += delta;
			setProgress(curProgress);
		}
		
		log.logExit(this, METHOD, null);

		return null;
	}
}
