package com.ibm.gem.logic.host.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.math.BigInteger;

/**
 * A task to assign host ports to a host.
 *
 */
public class AddHostPortToHostTask extends BaseTask {
	private static final long serialVersionUID = 1L;
	public final static String METHOD = "AddHostPortToHostTask.call";
	final private static GemLogger log = GemLogUtilities.getGemLogger();

	private int hostId;
	private String[] wwpns;

	/**
	 * Constructor for a new assign host port task.
	 * @param sic the StorageImageContainer
	 * @param hostId the host to which the host ports should be assigned
	 * @param wwpns the wwpns of the host ports to assign
	 */
	public AddHostPortToHostTask(StorageImageContainer sic, int hostId, String[] wwpns) {
		super(sic);
		this.hostId = hostId;
		this.wwpns = wwpns;
		// The host must exist in sic, because its name is read here to build the task title.
		setName(GemBundles.Hosts, "hosts.addHostPortToHost.singleTitle", sic.getHost(hostId).getName());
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

		// In call(), the adapter is fetched from suc rather than from the constructor's sic
		// argument.
		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();

		// The step is computed with integer division and a null array counts as one item. With 3
		// WWPNs the step is 33, so the loop reaches 99 and the final setProgress(100) is what
		// completes the bar.
		int step = 100/(wwpns==null?1:wwpns.length);

		int curStep = 0;
		setProgress(curStep);
		
        // If wwpns is null, this loop throws a NullPointerException, and there is no cancellation
        // check between ports.
        for (String wwpn : wwpns) {
            HostPort hostPort = suc.getHostPort(wwpn);
            // An unknown WWPN is parsed as a hexadecimal number into a long, and a new port is
            // created on the host. A WWPN that is already known is assigned by its port id
            // instead. For example, "  10" trims to 0x10, which is 16.
            if (hostPort == null)
                hostAdapter.createHostPortWithHost(this, new BigInteger(wwpn.trim(), 16).longValue(), hostId, suc);
            else
                hostAdapter.addUnassignedHostPortToHost(this, hostPort.getPortID(), hostId, suc);

            curStep += step;
            setProgress(curStep);
        }

		setProgress(100);

		log.logExit(this, METHOD, null);
		return null;
	}
}
