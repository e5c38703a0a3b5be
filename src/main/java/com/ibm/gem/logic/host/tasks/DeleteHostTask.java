/*
 * Deletes one or more hosts in a single adapter call. The task is named after the host when one id
 * is given and after the count otherwise.
 */
package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class DeleteHostTask extends BaseTask {

	public static final String METHOD = "RenameHostTask.call";
	private final static long serialVersionUID = 1;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private int[] hostIds;

	public DeleteHostTask(StorageImageContainer sic, int[] hostIds) {
		super(sic);
		this.hostIds = hostIds;
		int len = hostIds.length;
		// With one id whose host is not in the container, only a log line is written and the task
		// name stays unset. An empty array falls through to the multiple-host title with a count
		// of 0.
		if (len == 1) {
			int hostId = hostIds[0];
			HostSystem host = sic.getHost(hostId);
			if (host != null) {
				setName(GemBundles.Hosts,"hosts.action.deleteHost.title.single", host.getName());
			} else {
				log.log(DeleteHostTask.class,"init()", "There is no host with hostId ["+hostId+"]");
			}
		} else setName(GemBundles.Hosts,"hosts.action.deleteHost.title.multiple", len);
	}

	/**
	 * Delete the host(s).
	 * @throws InternalException if there is an internal exception
	 * @throws TaskCancelledException if the task is cancelled
	 */
	@Override
	public Object call() throws Exception {

		log.logEntry(this,METHOD,null);

		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
		// No progress updates or cancellation check surround this call, and all ids go in one
		// request.
		hostAdapter.deleteHost(this, hostIds, suc);

		log.logExit(this,METHOD,null);
		return null;
	}

}
