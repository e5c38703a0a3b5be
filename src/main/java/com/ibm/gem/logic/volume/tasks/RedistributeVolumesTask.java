/*
 * Redistributes the chosen volumes with a given allocation method. It passes the ids and the
 * method to the volume adapter in one call. The constructor only stores the arguments and picks
 * the task title.
 */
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
 * Task to redistribute Volumes
 * 
 */
public class RedistributeVolumesTask extends BaseTask {
    
    static final public String METHOD = "ReidistributeVolumesTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of volume IDs of volumes the user wants to be redistribute
     */
    private int[] ids;
    
    /**
     * Allocation Method
     */
    private int allocationMethod;
    
    /**
     * 
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param ids
     *            array of volume Ids
     * @param allocationMethod
     *            new allocation method
     */
    public RedistributeVolumesTask(StorageImageContainer suc, int[] ids, int allocationMethod) {
        super(suc);
        
        this.ids = ids;
        this.allocationMethod = allocationMethod;
        
        // One id gives a title with that volume's name, or an empty name if it is not cached; any
        // other length, zero included, gives the count title.
        if ( ids.length == 1) {
            Volume vol = suc.getVolume(ids[0]);
            setName(GemBundles.Volumes, "volumes.redistribute.dialog.singleTitle",
                null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "volumes.redistribute.dialog.multipleTitle",
                ids.length);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        // Progress starts at 0 and is not set again here; this task is passed to the adapter,
        // which is where any further progress or status can be set.
        setProgress(0);
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        // The ids and allocation method are handed over unchanged; no per-volume check or
        // filtering happens before the call.
        volumeAdapter.redistributeVolumes(this, suc, ids, allocationMethod);
        log.logExit(this, METHOD, null);
        return null;
    }

}
