/*
 * Changes a storage image's power control mode in one adapter call. The constructor stores the
 * current and requested modes and sets the task title. Call fetches the storage-facility adapter
 * for the storage image and sends only the requested mode, together with the task itself and the
 * container.
 */
package com.ibm.gem.logic.systemhealth;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.essni.ESSNIAdapter_StorageFacility;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Immediate task for changing the power control mode.
 */
public class ModifyPowerControlModeTask extends BaseTask {
    public static final String METHOD = "ModifyPowerControlModeTask.call";

    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private StorageSystem.PowerControlMode oldMode;
    private StorageSystem.PowerControlMode newMode;

    /**
     * See BaseTask constructor for details.
     */
    public ModifyPowerControlModeTask(StorageImageContainer suc, StorageSystem.PowerControlMode oldMode, StorageSystem.PowerControlMode newMode) {
        // Binds the task to the storage image container that call later uses as suc.
        super(suc);

        this.oldMode  = oldMode;
        this.newMode  = newMode;

        setName(GemBundles.Monitor, "systemhealth.action.modifyPowerControlMode.title");
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry();

        setProgress(0);
        ESSNIAdapter_StorageFacility storageFacilityAdapter = getAdapter(suc).getStorageFacility();

        // Progress is set to 50 before the adapter call, and nothing after the call changes it.
        setProgress(50);
        // Passes this task to the adapter along with the container and the new mode.
        storageFacilityAdapter.changePowerControlMode(this, suc, newMode);

        log.logExit();
        return null;
    }
}
