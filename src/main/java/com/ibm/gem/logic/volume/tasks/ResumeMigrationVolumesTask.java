/*
 * Resumes volume migrations. It sorts the chosen volumes by state: paused migrations go in one
 * group, canceled or errored ones in another, and volumes in any other state are left out. Each
 * non-empty group is resumed with one adapter call, flagged by whether the group was paused.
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

import java.util.ArrayList;
import java.util.List;

public class ResumeMigrationVolumesTask extends BaseTask {

    static final public String METHOD = "ResumeMigrationVolumesTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private int[] ids;

    
    public ResumeMigrationVolumesTask(StorageImageContainer suc, int[] ids) {
        super(suc);
        this.ids = ids;
        int len = ids.length;
        // One id gives a title with that volume's name, or an empty name when it is not cached;
        // any other length gives the count title.
        if ( len == 1) {
            Volume vol = suc.getVolume(ids[0]);
            setName(GemBundles.Volumes, "volumes.resume.task.single.name",
                null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "volumes.resume.task.multiple.name",len);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        setProgress(0);
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        
        List<Volume> pausedVols = new ArrayList<Volume>();
        List<Volume> abnormalVols = new ArrayList<Volume>();
        
        for (int i = 0; i < ids.length; i++) {
            Volume vol = suc.getVolume(ids[i]);
            // The cached volume is used directly here, and its state alone decides which group it
            // joins.
            if (Volume.State.migrating_paused.equals(vol.getState())) {
                pausedVols.add(vol);
            } else if (Volume.State.migrating_canceled.equals(vol.getState())
                || Volume.State.migrating_error.equals(vol.getState())) {
                abnormalVols.add(vol);
            }
        }
        // Paused volumes are resumed first with the flag true, then canceled or errored ones with
        // false.
        resumeVolumes(volumeAdapter, pausedVols, true);
        resumeVolumes(volumeAdapter, abnormalVols, false);

        log.logExit(this, METHOD, null);
        return null;
    }

    private boolean resumeVolumes(ESSNIAdapter_Volume volumeAdapter, List<Volume> vols, boolean isPaused) throws MultipleInternalExceptions, TaskCancelledException {
        boolean result = false;
        // An empty group or a null adapter makes no call and returns false.
        if (volumeAdapter != null && vols != null && vols.size() > 0) {
            int[] ids = new int[vols.size()];
            for (int i = 0; i < ids.length; i++) {
                // The adapter receives each volume's address from the cache, not the id originally
                // passed to the task.
                ids[i] = vols.get(i).getVolumeAddress();
            }
            result = volumeAdapter.resumeVolumes(this, suc, ids, isPaused);
        }
        return result;
    }
}
