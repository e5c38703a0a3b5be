package com.ibm.gem.logic.host.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Task to modify the I/O port mask of a host.
 *
 */
public class ModifyIOPortMaskTask extends BaseTask {
	private static final long serialVersionUID = 1L;
	public final static String METHOD = "AddHostPortToHostTask.call";
	final private static GemLogger log = GemLogUtilities.getGemLogger();

	private int hostId;
	private int[] allowedInterfaceIDs;
	private int[] disallowedInterfaceIDs;

	/**
	 * Constructor for a new modify I/O port mask task.
	 * @param sic the StorageImageContainer
	 * @param hostId the host whose I/O port mask is modified
	 * @param allowedInterfaceIDs the interface IDs to allow
	 * @param disallowedInterfaceIDs the interface IDs to disallow
	 */
	public ModifyIOPortMaskTask(StorageImageContainer sic, int hostId, int[] allowedInterfaceIDs, int[] disallowedInterfaceIDs) {
		super(sic);
		this.hostId = hostId;
		this.allowedInterfaceIDs = allowedInterfaceIDs;
		this.disallowedInterfaceIDs = disallowedInterfaceIDs;
		// The host must exist in sic, because its name is read for the title.
		setName(GemBundles.Hosts, "hosts.modifyIOPortMask.singleTitle", sic.getHost(hostId).getName());
	}

	/**
	 * Perform the task
	 * @throws InternalException if there is an internal exception
	 * @throws MultipleInternalExceptions if there are multiple internal exceptions
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		log.logEntry(this, METHOD, null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();

		// Progress sits at a fixed 30% while the single adapter call runs, with no finer
		// reporting.
		setProgress(30);
		// This is the last point at which cancellation takes effect. After it, the mask change is
		// sent in full.
		checkCancelled();

		// The allowed and disallowed interface IDs are passed through as given, and the adapter
		// applies both in one request.
		hostAdapter.modifyIOPortMask(this, hostId, allowedInterfaceIDs, disallowedInterfaceIDs, suc);

        setProgress(100);

		log.logExit(this, METHOD, null);
		return null;
	}
}
