/*
 * Sends a host's whole LUN mapping map to the adapter in one request, and titles the task with the
 * host's name.
 */
package com.ibm.gem.logic.host.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Map;

public class ModifyLUNMappingsTask extends BaseTask {
    public static final String METHOD = "ModifyLUNMappingsTask.call";
    private static final long serialVersionUID = 1;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private int hostId;
    /**
     * Passed to the adapter as given; no entries are checked or copied here.
     */
    private Map<Integer, Integer> lunMappings;

    public ModifyLUNMappingsTask(
            StorageImageContainer sic,
            int hostId,
            Map<Integer, Integer> lunMappings) {
        super(sic);

        // The name is read through the inherited suc field after super(sic) has run.
        String name = suc.getHost(hostId).getName();
        setName(GemBundles.Hosts, "hosts.modifyLUNMappingsForHost.title", name);
        this.hostId = hostId;
        this.lunMappings = lunMappings;
    }

    /**
     * Modifies the LUN Mappings.
     * @throws InternalException if there is an internal exception
     * @throws TaskCancelledException if the task is cancelled
     */
    @Override
    public Object call() throws Exception {
        log.logEntry(this, METHOD, null);

        ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
        setProgress(30);
        // This is the only cancellation point. Once modifyLUNMappings starts, the task cannot be
        // cancelled here, and progress jumps from 30 straight to 100.
        checkCancelled();

        hostAdapter.modifyLUNMappings(this, hostId, lunMappings, suc);
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }
}
