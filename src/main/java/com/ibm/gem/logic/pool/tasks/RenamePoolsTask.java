/*
 * Renames a set of extent pools, given by pool number, by passing a shared name prefix to the
 * extent-pool adapter for each pool. The constructor sets the task title from the pool count, or
 * from the single pool's nickname. call then walks the ids in order, looking each pool up in the
 * container and advancing progress by its share of the list.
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

public class RenamePoolsTask extends BaseTask {

	public static final String 		METHOD	= "RenamePoolsTask.call";
	
	private static final long		serialVersionUID	= 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int[]	ids;

	private String namePrefix;				// prefix to use for new nicknames
	
	public RenamePoolsTask(StorageImageContainer suc, int[] ids, String namePrefix) {
		super(suc);
		this.ids = ids; 
		this.namePrefix = namePrefix;
		// A single pool is named in the title by its current nickname, so it must already be
		// present in the container when the task is built.
		if (ids.length == 1) {
			ExtentPool modifyPool = suc.getExtentPool(ids[0], true);
			setName(GemBundles.Pools,
					"pools.rename.task.single.name", modifyPool.getNickname());
		} else {
			setName(GemBundles.Pools,
					"pools.rename.task.multiple.name", ids.length);
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions,
			TaskCancelledException {
		log.logEntry(this, METHOD, null);
		int progress = 0;
		setProgress(progress);

		ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();

		int len = ids.length;
		log.log(this, METHOD,"Number of extent pools to be modified: " + len);

		ExtentPool modifyPool = null;
		for (int i = 0; i < len; i++) {
				// The cancellation check sits at the top of each pass, so a cancel stops before
				// the next rename, never partway through one.
				checkCancelled();
				modifyPool = suc.getExtentPool(ids[i], true);
				// A pool missing from the container is skipped, but progress still moves forward.
				// For example, with three ids progress goes 33, 66, 100 whether or not each pool
				// was found.
				if (null != modifyPool) {
					progress = (i + 1) * 100 / len;
					setProgress(progress);
					
									
					extentPoolAdapter.renameExtentPool(this, modifyPool, namePrefix);
				} else {
					progress = (i + 1) * 100 / len;
					setProgress(progress);
				}				
		}
		
		log.logExit(this, METHOD, null);
		return null;
	}
}
