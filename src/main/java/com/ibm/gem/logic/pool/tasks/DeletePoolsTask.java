/*
 * Deletes extent pools one after another through the extent-pool and managed-array adapters,
 * checking for cancellation before each step that changes the device. For each pool it first
 * removes SEFC storage while the pool still holds arrays. It then calls deleteLCU for every CKD
 * LSS when no ranked array outside the pool remains. Next it unassigns the pool's arrays, waits up
 * to a minute for that to finish, and only then deletes the pool. A timeout throws and stops work
 * on the remaining pools, while pools deleted earlier stay deleted.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.essni.ESSNIAdapter_ExtentPool;
import com.ibm.gem.essni.ESSNIAdapter_ManagedArray;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DeletePoolsTask extends BaseTask {

	public static final String METHOD = "DeletePoolsTask.call"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private long[] ids;

	public DeletePoolsTask(StorageImageContainer suc, long[] ids) {
		super(suc);
		this.ids = ids;

		// A single pool appears in the title by its cached nickname, so its ID must be in the
		// cache when the task is built; with more pools the title shows only a count.
		if (ids.length == 1) {
			ExtentPool deletePool = suc.getExtentPool((int)ids[0]);
			String poolName = deletePool.getNickname();
			setName(GemBundles.Pools, "pools.delete.confirmationDialog.singleTitle", poolName); //$NON-NLS-1$
		}
		else {
			setName(GemBundles.Pools, "pools.delete.confirmationDialog.multipleTitle", ids.length); //$NON-NLS-1$
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		log.logEntry();
		setProgress(0);

		log.log(this, METHOD, "Number of extent pools to be deleted: " + ids.length); //$NON-NLS-1$

		ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();
		ESSNIAdapter_ManagedArray mArrayAdapter = getAdapter(suc).getManagedArray();

		for (int i = 0; i < ids.length; ++i) {
			// Each pool gets six equal steps of integer-divided progress: with two pools, delta is
			// 95 / 2 / 6 = 7 and the second pool starts at 47, so it reports 54 through 89.
			double delta = 95 / ids.length / 6;
			double progress = i * 95 / ids.length;

			ExtentPool deletePool = suc.getExtentPool((int)ids[i]);

			log.log(this, METHOD, "Delete pool, name: " + deletePool.getNickname()); //$NON-NLS-1$

			progress += delta;
			setProgress(new Double(progress).intValue());

			// delete SEFC storage while pool is assigned
			checkCancelled();
			extentPoolAdapter.deleteSefcStorage(this, deletePool, suc);

			progress += delta;
			setProgress(new Double(progress).intValue());

			boolean leftRank = false;
			List<NIMArrayID> mArrayIds = new ArrayList<NIMArrayID>();
			List<ManagedArray> arrays = new ArrayList<ManagedArray>();
			for(ManagedArray array : suc.getManagedArrays()) {
				if(deletePool.getExtentPoolNumber() == array.getPoolId()) {
					mArrayIds.add(array.getNiMArrayID());
					arrays.add(array);
				} else if(array.getRankNumber() >= 0 && array.getArrayState() != ManagedArray.ArrayState.depopulating_unassigning)
					leftRank = true;
			}

			if(!leftRank) {
				Collection<LSS> lsss;
				synchronized(suc.getLSSLock()) {
					lsss = suc.getLSSs();
				}
				for(LSS lss : lsss) {
					if(lss.getDeviceType() == Constants.StorageType.ckd) {
						getAdapter(suc).getLss().deleteLCU(this, lss);
					}
				}
			}

			progress += delta;
			setProgress(new Double(progress).intValue());

			// unassign the source arrays and wait until they get unassigned
			boolean delete = true;
			if(arrays.size() != 0) {

				for(int idx=0; idx < mArrayIds.size();  ++idx) {
					checkCancelled(); 
					// delete keeps only the value from the last unassign call; when that value is
					// false, the wait is skipped and the timeout error below is thrown.
					delete =  mArrayAdapter.unassignManagedArray(this, suc, mArrayIds.get(idx), (int)ids[i]);
				}
				
				long start = new Date().getTime();
				// Checks once a second until the adapter reports that none of the collected arrays
				// is assigned to this pool; after 60000 ms delete becomes false.
				while (delete && !mArrayAdapter.areManagedArraysNotAssignedToPool(suc, deletePool.getExtentPoolNumber(), mArrayIds.toArray(new NIMArrayID[0])) ) {
					if (new Date().getTime() - start > 60000) {
						delete = false;
						break;
					}
					try { Thread.sleep(1000); } catch(InterruptedException e) { log.logUnexpectedError(this, METHOD, "InterruptedThread", e); } //$NON-NLS-1$
				}
			}

			progress += delta;
			setProgress(new Double(progress).intValue());

			progress += delta;
			setProgress(new Double(progress).intValue());

			if (!delete) {
				InternalException ie = new InternalException(GemBundles.Pools, "pools.unassign.error.timeout"); //$NON-NLS-1$
				throw ie;
			}

			checkCancelled();
			extentPoolAdapter.deleteExtentPool(this, deletePool);

			progress += delta;
			setProgress(new Double(progress).intValue());
		}

		try { Thread.sleep(1000); } catch(InterruptedException e) { log.logUnexpectedError(this, METHOD, "InterruptedThread", e); } //$NON-NLS-1$

		setProgress(100);

		log.logExit(this, METHOD, null);
		return null;
	}
}
