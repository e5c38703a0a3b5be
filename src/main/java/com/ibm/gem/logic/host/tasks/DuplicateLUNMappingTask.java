package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * A task to duplicate a LUN mapping.
 *
 */

public class DuplicateLUNMappingTask extends BaseTask {

	public static final String METHOD = "CreateHostTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int selectedId;
	private int targetId;

	public DuplicateLUNMappingTask(StorageImageContainer sic, int selectedId, int targetId) {
		super(sic);
		// The host name is read through suc after super(sic), so the selected host must exist or
		// this throws.
		String name = suc.getHost(selectedId).getName();
		setName(GemBundles.Hosts, "hosts.duplicateLunMapping.title", name);
		this.selectedId = selectedId;
		this.targetId = targetId;
	}

	/**
	 * Duplicate the LUN mapping.
	 * @throws InternalException if there is an internal exception
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
		// Progress is set to a fixed 30% before the one adapter call, and cancellation is honoured
		// only up to this point.
		setProgress(30);
		checkCancelled();
		// LUN mappings are duplicated from selectedId onto targetId.
		hostAdapter.duplicateLunMapping(this, selectedId, targetId, suc);
		setProgress(100);

		log.logExit(this,METHOD,null);
		return null;
	}

}
