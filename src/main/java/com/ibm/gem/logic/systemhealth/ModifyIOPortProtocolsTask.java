/*
 * Changes the fabric protocol of several I/O ports on one storage image, one port at a time,
 * through the hardware-resource adapter. Each stored interface id is combined with the storage
 * image's ESS id to form a port id, and the requested topology is converted to the NI form before
 * each adapter call. Progress advances only for ports the adapter reports as changed, and the task
 * ends at 100.
 */
package com.ibm.gem.logic.systemhealth;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.essni.ESSNIAdapter_HardwareResource;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

public class ModifyIOPortProtocolsTask extends BaseTask {
    public static final String METHOD = "ModifyIOPortProtocolsTask.call";
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Interface ids only, which become full port ids when combined with the storage image id
     * inside call.
     */
    private int[] ids;
    private IOPort.IOPortTopology topo;

    /**
     * Modify the protocol for a list of IO ports.
     * @param ids the interface IDs of the IO ports
     * @param topo the new protocol for the ports
     */
    public ModifyIOPortProtocolsTask(StorageImageContainer suc, int[] ids, IOPort.IOPortTopology topo) {
        super(suc);

        this.ids = ids;
        this.topo = topo;
        setName(GemBundles.Monitor, "systemhealth.title.modifyIOPortProtocols");
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        int length = ids.length;
        // With zero or one port, progress starts at 20 instead of 0.
        if (length <= 1)
            setProgress(20);
        else
            setProgress(0);

        ESSNIAdapter_HardwareResource hrAdapter = getAdapter(suc).getHardwareResource();

        for (int i = 0; i < length; i++) {
            checkCancelled();
            int interfaceID = ids[i];
            // The ESS id and converted topology are the same on every pass, but they are rebuilt
            // for each port.
            NIESSID essID = (NIESSID)suc.getNIResourceID();
            NIIOPortID niportid = new NIIOPortID(essID, interfaceID);
            NIFabricTopology nifbctopo = IOPort.IOPortTopology.getNITopology(topo);
            // A false result does not stop the loop; it only leaves progress unchanged for that
            // port.
            boolean result = hrAdapter.modifyIOPortProtocols(this, scc, niportid, nifbctopo);
            if (result) {
                setProgress(i + 1, length);
            }
        }
        // Forced to 100 at the end, even if some ports returned false.
        setProgress(100);
        log.logExit(this, METHOD, null);
        return null;
    }
}
