/*
 * Powers a storage image on by calling the storage-facility adapter's manual power method with the
 * string "on". Progress is set to 10 before the adapter is fetched and to 50 before the call, and
 * the task itself is passed to the adapter.
 */
package com.ibm.gem.logic.systemhealth;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_StorageFacility;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Immediate task for turning power on.
 */
public class PowerOnTask extends BaseTask {
    public static final String METHOD = "PowerOnTask.call";

    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * See BaseTask constructor for details.
     */
    public PowerOnTask(StorageImageContainer suc) {
        super(suc);

        setName(GemBundles.Monitor, "systemhealth.action.powerOn");
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry();

        // Set to 10 before the adapter lookup and raised to 50 before the power call; call sets no
        // higher value.
        setProgress(10);
        ESSNIAdapter_StorageFacility storageFacilityAdapter = getAdapter(suc).getStorageFacility();

        setProgress(50);
        // The same adapter method powers on or off, and the string argument chooses which.
        storageFacilityAdapter.manualPowerOnOff(this, suc, "on");

        log.logExit();
        return null;
    }
}
