/*
 * Creates a host, then attaches each given WWPN to it, reporting progress in equal shares. Each
 * WWPN is looked up in the container: an existing port is assigned to the new host by its port id,
 * and an unknown one is created already bound to the host. Only the id returned by createHost
 * links the two phases.
 */
package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.math.BigInteger;

/**
 * A task to create a host system.
 *
 */

public class CreateHostTask extends BaseTask {

	public static final String METHOD = "CreateHostTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private String hostName;
	private Host.HostType hostType;
	private String[] wwpns;

	public CreateHostTask(StorageImageContainer sic, String hostName, Host.HostType hostType, String[] wwpns) {
		super(sic);
		setName(GemBundles.Hosts, "hosts.action.create.title");
		this.hostName = hostName;
		this.hostType = hostType;
		this.wwpns = wwpns;
	}

	/**
	 * Create the host and host port system(s).
	 * @throws InternalException if there is an internal exception
	 * @throws AlreadyExistsException if the name already exists
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();

		// Host creation counts as one share. Three WWPNs give 100/4 = 25, so progress reaches 25,
		// 50, 75 and 100. Two WWPNs give 33, so progress ends at 99 before the final
		// setProgress(100).
		int step = 100/(1 + (wwpns == null?0:wwpns.length));
		int curStep = 0;
		setProgress(curStep);
		int newHostId = hostAdapter.createHost(this, hostName, hostType, suc);
		curStep += step;
		setProgress(curStep);
		if (wwpns != null && wwpns.length > 0) {
			for (String wwpn : wwpns) {
				HostPort hostPort = suc.getHostPort(wwpn);
				// The WWPN string is trimmed and read as hexadecimal; text that is not hex makes
				// BigInteger throw NumberFormatException.
				if (hostPort == null)
					hostAdapter.createHostPortWithHost(this, new BigInteger(wwpn.trim(), 16).longValue(), newHostId, suc);
				else
					hostAdapter.addUnassignedHostPortToHost(this, hostPort.getPortID(), newHostId, suc);

				curStep += step;
				setProgress(curStep);
			}

		}
		setProgress(100);

		log.logExit(this,METHOD,null);
		return null;
	}
}
