/*
 * Merges several extent pools into the first one in the list. The target is renamed to the given
 * prefix, each remaining pool is merged into it in order, and the target's volumes can be
 * redistributed at the end.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.essni.ESSNIAdapter_ExtentPool;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class MergePoolsTask extends BaseTask
{

	public static final String METHOD = "MergePoolsTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private StorageImageContainer suc;
	private int[] ids;
	private String prefixName;
	private boolean redistributeVolumes;

	public MergePoolsTask(StorageImageContainer inSUC, int[] ids, String prefName, boolean isChecked)
	{
		super(inSUC);
		suc = inSUC;
		this.ids = ids;
		prefixName = prefName;
		redistributeVolumes = isChecked;
		setName(GemBundles.Pools, "pools.merge.mergePoolDialog.title", ids.length); //$NON-NLS-1$
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException
	{
		log.logEntry();
		setProgress(0);

		int length = ids.length - 1;
		log.log(this, METHOD, "Number of Pools to be merged: " + (length + 1)); //$NON-NLS-1$
		int index = 0;
		// Each source pool gets two steps spread over 0 to 60: with three ids, step is 4 and
		// progress goes 15, 30, 45, 60; with one id the loop never runs, so a step of 0 is never
		// used as a divisor.
		int step = (length * 2); // two progress steps per merged pool

		ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();

		int targetPoolId = ids[0];
		ExtentPool targetPool = suc.getExtentPool(targetPoolId, true);

		// Rename first pool to new name prefix before merge phase
		extentPoolAdapter.renameExtentPool(this, targetPool, prefixName);

		for (int i = 1; i < ids.length; i++)
		{
			index++;

			setProgress((60 * index) / step);

			ExtentPool curSourcePool = suc.getExtentPool(ids[i]);

			// Every source pool is merged into the same target object fetched before the loop; the
			// target is not fetched again between merges.
			extentPoolAdapter.mergeExtentPools(this, curSourcePool, targetPool);

			index++;
			setProgress((60 * index) / step);
		}

		setProgress(80);
		if(redistributeVolumes)
		{
			extentPoolAdapter.redistributeVolumes(this, targetPool);
		}

		setProgress(100);
		log.logExit(this, METHOD, null);
		return null;
	}
}
