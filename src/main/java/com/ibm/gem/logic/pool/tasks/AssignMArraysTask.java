/*
 * Assigns a set of managed arrays to one extent pool through the managed-array adapter, can
 * redistribute the pool's volumes afterwards, and then polls the cached storage image until every
 * array shows that pool. The constructor converts the raid type and sets the task title. call
 * turns each cached array into its NI identifier and sends one assign request per array, checking
 * for cancellation before each, and reports progress up to 90 before polling. Polling reads the
 * cache under the managed-array lock and gives up after about a minute without raising an error.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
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
import com.ibm.storage.ess.ni.option.config.NIMArrayAllowMultiDiskTypeAssign;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;
import com.ibm.storage.ess.ni.option.config.NIRaidType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssignMArraysTask extends BaseTask {

	public static final String METHOD = AssignMArraysTask.class.getSimpleName() + ".call";
	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int poolID;
	private int[] arrayIDs;
	private boolean redistribute;
	/**
	 * Stays null when the raid type cannot be converted, and is then passed as null to every
	 * assign request.
	 */
	private NIRaidType niRaidType = null;

	public AssignMArraysTask(StorageImageContainer suc, int epID,  int[] marrayIds, boolean redistribute, ManagedArray.RaidType raid) {
		super(suc);
		log.logEntry();

		this.poolID = epID;
		this.arrayIDs = marrayIds;
		this.redistribute = redistribute;
		try{
			niRaidType = ManagedArray.RaidType.convertToNIRaidType(raid);
		} catch(InternalException ex){
			// raid type could not be converted, leave it unset
			niRaidType = null;
		}
		
		if (arrayIDs.length == 1) {
			setName(GemBundles.Pools, "pools.assign.title.singleMarray", arrayIDs[0]); //$NON-NLS-1$
		} else {
			setName(GemBundles.Pools, "pools.assign.title.multipleMarrays", arrayIDs.length); //$NON-NLS-1$
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		log.logEntry(this, METHOD, null);
		setProgress(0);

		log.log(this, METHOD, "Number of MArrays to be assigned: " + arrayIDs.length); //$NON-NLS-1$
		ExtentPool ep = suc.getExtentPool(this.poolID);
		List<NIMArrayID> arrayIDList = new ArrayList<NIMArrayID>();
		for(int i = 0; i < arrayIDs.length; i++) {
			arrayIDList.add(this.suc.getManagedArray(arrayIDs[i]).getNiMArrayID());
		}
		int firstProgress = 0;
		int lastProgress = 90;
		int redistProgress = this.redistribute ? 20 : 0;
		// The assignments share whatever progress the optional redistribution does not take: with
		// 3 arrays and redistribution, (90 - 20 - 0) / 3 = 23, so progress reaches 69 and
		// redistribution starts at 70.
		int stepProgress = (90 - redistProgress - firstProgress) / arrayIDList.size();

		int curProgress = 0;
		setProgress(0);
		ESSNIAdapter_ManagedArray mArrayAdapter = getAdapter(suc).getManagedArray();
		
		for (int idx=0; idx < arrayIDList.size();  ++idx) {
			checkCancelled();
			// Each assign request carries the option that allows arrays of more than one disk type
			// in the pool.
			NIMArrayAssignOption[] assignOptions = {NIMArrayAllowMultiDiskTypeAssign.Option};
			mArrayAdapter.assignManagedArray(this, suc, ep.getExtentPoolID(), arrayIDList.get(idx), this.niRaidType,assignOptions);
			curProgress += stepProgress;
			setProgress(curProgress);
		}
		
		if (this.redistribute) {
			setProgress(90 - redistProgress);
			ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();
			checkCancelled();
			extentPoolAdapter.redistributeVolumes(this, ep);
		}

		setProgress(90);

		double progress=80;
		long startTime = new Date().getTime();
		int max_wait_time = 60000;
		int wait_time_between_polling = 1000;
		// wait all assignments to finish if possible
		boolean allAssigned = false;
		// Polls for at most 60000 ms in 1000 ms steps; the cache is checked against the pool
		// number, while the assign request above was given the pool ID.
		while (!allAssigned && (new Date().getTime() - startTime) <= max_wait_time) {
			allAssigned = true;
			// check whether the source marrays are assigned properly
			synchronized(suc.getManagedArrayLock()) {
				for(int i = 0; i < arrayIDList.size(); i++) {
					ManagedArray ma = this.suc.getManagedArray(arrayIDList.get(i).getMArrayNumber());
					// An array missing from the cache or still showing another pool counts as not
					// yet assigned; the scan stops at the first such array and runs again after
					// the next sleep.
					if (ma == null) {
						allAssigned = false;
						break;
					}
					if (ma.getPoolId() != ep.getExtentPoolNumber()) {
						allAssigned = false;
						break;
					}
				}
			}
			if (allAssigned)
				break;

			try { Thread.sleep(wait_time_between_polling); } catch(InterruptedException e) { log.logUnexpectedError(this, METHOD, "InterruptedThread", e); }
			// Each poll closes a quarter of the gap to 99, so progress goes 80, 84.75, 88.31 and
			// so on and never reaches 99; the value is truncated before it is shown.
			progress += (99.0 - progress) / 4.0;
			setProgress(new Double(progress).intValue());
		}
		// Once all arrays show the pool, the task waits one more second; after a timeout it goes
		// straight to 100 without signalling failure.
		if (allAssigned) {
			try { Thread.sleep(1000); } catch(InterruptedException e) { log.logUnexpectedError(this, METHOD, "InterruptedThread", e); }
		}

		setProgress(100);

		log.logExit(this, METHOD, null);
		return null;
	}
}
