package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * A task to remove host ports.
 *
 */

public class RemoveHostPortTask extends BaseTask {

	public final static String METHOD = "RemoveHostPortTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int[] portIds;

	/**
	 * Constructor for a new remove host port task. Unassigned host ports are
	 * removed, assigned ones are unassigned.
	 * @param sic the StorageImageContainer
	 * @param portIds the ids of the host ports
	 */
	public RemoveHostPortTask(StorageImageContainer sic, int[] portIds) {
		super(sic);
		this.portIds = portIds;
		// Only the first port decides whether the title says remove or unassign, so a mixed
		// selection is titled after portIds[0].
		HostPort hp = sic.getHostPort(portIds[0]);
		String action = "unassign";
		// A port missing from the cache is treated as assigned, which gives the "unassign" title.
		if (hp != null && hp.isHostPortUnassigned()) {
			action = "remove";
		}

		// If the single port is not in the cache, an empty string is used as its title argument.
		if (portIds.length == 1)	 setName(GemBundles.Hosts,
				action.equals("remove") ? "hosts.removeHostPort.singleTitle" : "hosts.unassignHostPort.singleTitle",
				hp != null ?  hp.getWwpn(): "");
		else setName(GemBundles.Hosts,
				action.equals("remove") ? "hosts.removeHostPort.multiTitle" : "hosts.unassignHostPort.multiTitle",
						portIds.length);
	}

	/**
	 * Perform the task of removing host ports.
	 * @throws InternalException if there is an internal exception
	 * @throws InvalidRequestException if the request is invalid
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();


		int length = portIds.length;
		if (length == 1) setProgress(30);

		for (int i = 0; i < length; i++) {
			// Cancellation is checked between ports, so the ports handled before the cancel stay
			// changed.
			checkCancelled();
			int portId = portIds[i];
			// The adapter call is the same for every port, whether the port is unassigned or
			// assigned.
			hostAdapter.removeHostPort(this, portId, suc);
			setProgress(i+1, length);
		}
		setProgress(100);

		log.logExit(this,METHOD,null);
		return null;
	}

}
