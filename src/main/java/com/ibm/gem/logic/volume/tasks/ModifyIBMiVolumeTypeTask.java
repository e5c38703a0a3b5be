package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.ESSNIAdapter_Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Task to Modify IBMi Volume Type
 * 
 */
public class ModifyIBMiVolumeTypeTask extends BaseTask {

    static final public String METHOD = "ModifyIBMiVolumeTypeTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of volume IDs of volumes the user wants to be modified
     */
    private int[] ids;
    
    /**
     * New type of the volume
     */
    private int dataType;
    
    /**
     * Requested capacity
     */
    private long capacity;
    
    /**
     * 
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param ids
     *            array of volume Ids to modify
     * @param dataType
     *            new type of the volume
     * @param requestedCapacity
     *            requested capacity
     * 
     */
    public ModifyIBMiVolumeTypeTask(StorageImageContainer suc, int[] ids, int dataType, long requestedCapacity) {
        super(suc);
        
        this.ids = ids;
        this.dataType = dataType;
        this.capacity = requestedCapacity;
        
        // Single-volume title shows the volume name, or an empty string if the id is not in the
        // cache; otherwise it shows the count.
        if ( ids.length == 1 ) {
            Volume vol = suc.getVolume(ids[0]);
            setName(GemBundles.Volumes, "volumes.modifyIBMiVolumeType.dialog.singleTitle",
                null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "volumes.modifyIBMiVolumeType.dialog.multipleTitle",
                ids.length);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        setProgress(0);
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        // All ids, the type and the capacity go to the adapter in one call; any checks, per-volume
        // progress and error handling happen there.
        volumeAdapter.modifyIBMiVolumeType(this, suc, ids, dataType, capacity);
        log.logExit(this, METHOD, null);
        return null;
    }

}
