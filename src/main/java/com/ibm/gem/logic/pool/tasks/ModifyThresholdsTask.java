/*
 * Applies the pool threshold settings held in a PoolThresholdsBean with a single extent-pool
 * adapter call, reporting progress only at 0 and 100 around it.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_ExtentPool;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.beans.PoolThresholdsBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class ModifyThresholdsTask extends BaseTask {

	public static final String METHOD = "ModifyThresholdsTask.call"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private PoolThresholdsBean thresholdsBean;

	/**
	 * The field holds the bean reference and reads it only when call runs, so changes made to the
	 * bean before then take effect.
	 */
	public ModifyThresholdsTask(StorageImageContainer suc, PoolThresholdsBean thresholdsBean) {
		super(suc);
		this.thresholdsBean = thresholdsBean;
		setName(GemBundles.Pools, "pools.modifyThresholds.title"); //$NON-NLS-1$
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(0);

		ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();
		extentPoolAdapter.modifyThreshold(this, thresholdsBean, suc);

		setProgress(100);
		log.logExit(this, METHOD, null);
		return null;
	}
}
