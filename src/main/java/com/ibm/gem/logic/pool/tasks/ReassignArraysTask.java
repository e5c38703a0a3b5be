/*
 * Moves managed arrays into a target extent pool with one adapter request that covers all of them.
 * call looks up each array in the cache and collects its NI identifier along with the distinct
 * pools the arrays belong to now. It then passes both, with the target pool ID and the
 * multi-disk-type assign option, to reassignManagedArrays.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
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

import java.util.HashSet;
import java.util.Set;

public class ReassignArraysTask extends BaseTask {

	public static final String METHOD = "AssignArraysTask.call"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int[] arrayIDs;
	private int poolID;
	private StorageImageContainer suc;

	public ReassignArraysTask(StorageImageContainer suc, int[] arrayIDs, int poolID) {
		super(suc);
		this.arrayIDs = arrayIDs;
		this.poolID = poolID;
		this.suc = suc;

		if (arrayIDs.length == 1) {
			setName(GemBundles.Pools, "pools.reassign.title.singleMarray", arrayIDs[0]); //$NON-NLS-1$
		} else {
			setName(GemBundles.Pools, "pools.reassign.title.multipleMarrays", arrayIDs.length); //$NON-NLS-1$
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		log.logEntry();
		setProgress(0);

		log.log(this, METHOD, "Number of arrays to be reassigned: " + arrayIDs.length); //$NON-NLS-1$
		log.log(this, METHOD, "Target Pool ID: " + poolID); //$NON-NLS-1$

		ExtentPool ep = suc.getExtentPool(poolID);

		NIMArrayID[] arrayIDList = new NIMArrayID[arrayIDs.length];

		// A set, so arrays from the same pool add that pool only once: arrays in pools 1, 1 and 3
		// give {1, 3}.
		Set<Integer> sourcePoolIDs = new HashSet<Integer>();

		for (int i = 0; i < arrayIDs.length; i++) {
			ManagedArray curArray = suc.getManagedArray(arrayIDs[i]);

			arrayIDList[i] = curArray.getNiMArrayID();

			// only arrays assigned to a pool have a source pool
			if(curArray.getPoolId() >= 0) {
				sourcePoolIDs.add(curArray.getPoolId());
			}

		}

		// Progress jumps to 30 once the lookups are done and reaches 100 only after the adapter
		// call returns; there is no cancellation check in between.
		setProgress(30);
		
		// call adapter
		ESSNIAdapter_ManagedArray maAdapter = getAdapter(suc).getManagedArray();
		maAdapter.reassignManagedArrays(this, suc, ep.getExtentPoolID(), sourcePoolIDs, arrayIDList, new NIMArrayAssignOption[] { NIMArrayAllowMultiDiskTypeAssign.Option } );

		setProgress(100);
		log.logExit(this, METHOD, null);
		return null;
	}
}
