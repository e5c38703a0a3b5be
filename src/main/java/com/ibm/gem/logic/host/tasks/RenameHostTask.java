package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * A task to rename a host system.
 *
 */

public class RenameHostTask extends BaseTask {

	public static final String METHOD = "RenameHostTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int hostId;
	private String oldName;
	private String newName;

	public RenameHostTask(StorageImageContainer sic, int hostId, String oldName, String newName) {
		super(sic);
		// The title uses the oldName supplied by the caller, not a cache lookup, so the host does
		// not need to exist here.
		setName(GemBundles.Hosts, "hosts.action.rename.title", oldName);
		this.hostId = hostId;
		this.oldName = oldName;
		this.newName = newName;
	}

	/**
	 * Rename the host system.
	 * @throws InternalException if there is an internal exception
	 * @throws AlreadyExistsException if the new name already exists
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();

		// Progress is set to a fixed 50% before the single rename call, which has no cancellation
		// check.
		setProgress(50);
		hostAdapter.renameHost(this, hostId, oldName, newName, suc);
		setProgress(100);

		log.logExit(this,METHOD,null);
		return null;
	}

}
