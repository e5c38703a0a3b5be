package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * A task to add/assign host ports to a host system.
 *
 */

public class AddUnassignedHostPortsToHostTask extends BaseTask {

	public static final String METHOD = "CreateHostTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int[] portIds;
	private int hostId;

	public AddUnassignedHostPortsToHostTask(StorageImageContainer sic, int[] portIds, int hostId) {
		super(sic);
		// A single port is titled by its WWPN, falling back to the numeric id if the cache has no
		// such port. Several ports are titled by their count.
		if (portIds.length == 1) {
			HostPort hp = sic.getHostPort(portIds[0]);
			setName(GemBundles.Hosts,
					"hosts.addToHost.singleTitle",
					hp == null ? portIds[0] : hp.getWwpn());
		}
		else setName(GemBundles.Hosts,
				"hosts.addToHost.multiTitle",
				portIds.length);
		this.portIds = portIds;
		this.hostId = hostId;
	}

	/**
	 * Perform the task of adding the host ports to the host system.
	 * @throws InternalException if there is an internal exception
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
		int length = portIds.length;
		// A lone port gets a fixed 30% mark so that progress shows movement before the single
		// adapter call.
		if (length == 1) setProgress(30);

		for (int i = 0; i < length; i++) {
			// Cancellation is checked before each port, so ports that were already assigned stay
			// assigned when the task is cancelled.
			checkCancelled();
			int portId = portIds[i];
			hostAdapter.addUnassignedHostPortToHost(this, portId, hostId, suc);
			// Progress is reported as the number of completed ports out of the total.
			setProgress(i+1, length);
		}
		setProgress(100);

		log.logExit(this,METHOD,null);
		return null;
	}

}
