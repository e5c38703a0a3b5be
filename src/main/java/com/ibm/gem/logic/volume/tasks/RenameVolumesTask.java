package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Task to Rename Volumes
 * 
 */
public class RenameVolumesTask extends BaseTask {
    
    static final public String METHOD = "RenameVolumesTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of volume IDs of volumes the user wants to be renamed
     */
    private int[] ids;
    
    /**
     * Prefix for the new volume names
     */
    private String namePrefix;
    
    /**
     * 
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param ids
     *            array of volume Ids
     * @param namePrefix
     *            prefix for the new volume names
     */
    public RenameVolumesTask(StorageImageContainer suc, int[] ids, String namePrefix) {
        super(suc);
        
        this.ids = ids;
        this.namePrefix = namePrefix;
        
        if ( ids.length == 1) {
            // Unlike the other tasks, there is no null check here: a single id not in the cache
            // throws NullPointerException while the task is built.
            setName(GemBundles.Volumes, "volumes.rename.task.single.name",
                suc.getVolume(ids[0]).getName());
        }
        else {
            setName(GemBundles.Volumes, "volumes.rename.task.multiple.name",
                ids.length);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        setProgress(0);
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        // The prefix and all ids go to the adapter in one call, which builds the new names.
        volumeAdapter.renameVolumes(this, suc, ids, namePrefix);
        log.logExit(this, METHOD, null);
        return null;
    }

}
