/*
 * Reinitializes the chosen volumes by passing their ids to the volume adapter in one call. The
 * constructor picks the task title.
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

public class ReinitializeVolumesTask extends BaseTask {

    static final public String METHOD = "ReinitializeVolumesTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private int[] ids;

    
    public ReinitializeVolumesTask(StorageImageContainer suc, int[] ids) {
        super(suc);
        this.ids = ids;
        // One id gives a title with that volume's name, or an empty name when it is not cached;
        // any other length, zero included, gives the count title.
        if ( ids.length == 1) {
            Volume vol = suc.getVolume(ids[0]);
            setName(GemBundles.Volumes, "reinitializeTask.singleTitle", null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "reinitializeTask.multipleTitle", ids.length);
        }
   }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        
        setProgress(0);
        
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        
        // This task is passed along with the ids, so progress beyond the initial 0 and any
        // cancellation checks rest with the adapter.
        volumeAdapter.reinitializeVolumes(this, suc, ids);
        
        log.logExit(this, METHOD, null);
        return null;
    }

}
