/*
 * Renames a storage system through the storage-image adapter in one call. The constructor stores
 * the old and new names and uses the old name as an insert in the task title. Call sets progress
 * to 0, fetches the adapter for the storage image, and passes both names together with the task
 * and the container.
 */
package com.ibm.gem.logic.systemhealth;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_StorageImage;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Immediate task for renaming storage system.
 */
public class RenameStorageSystemTask extends BaseTask {
    public static final String METHOD = "RenameStorageSystemTask.call";

    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private String oldName;
    private String newName;

    /**
     * See BaseTask constructor for details.
     * @param oldName the current name of the storage system
     * @param newName the new name of the storage system
     */
    public RenameStorageSystemTask(StorageImageContainer suc, String oldName, String newName) {
        super(suc);

        this.oldName  = oldName;
        this.newName  = newName;

        // The old name is inserted into the title, so the task can be identified by the system's
        // current name.
        setName(GemBundles.Monitor, "systemhealth.action.rename.title", oldName);
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry();

        // Progress is set only to 0 here, and call sets no other value.
        setProgress(0);
        ESSNIAdapter_StorageImage storageImageAdapter = getAdapter(suc).getStorageImage();
        // Both names are sent, so the adapter receives the current name as well as the new one.
        storageImageAdapter.renameStorageSystem(this, suc, oldName, newName);

        log.logExit();
        return null;
    }
}
