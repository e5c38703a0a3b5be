package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Task to unmap volumes from hosts
 * 
 */
public class UnmapVolumesFromHostsTask extends BaseTask {

    static final public String METHOD = "UnmapVolumesFromHosts.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of volume/host pair IDs of volumes the user wants to be unmapped
     */
    private String[] volIds;


    /**
     * 
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param volIds
     *            array of volume/host pair IDs
     */
    public UnmapVolumesFromHostsTask(StorageImageContainer suc, String[] volIds) {
        super(suc);

        this.volIds = volIds;

        if ( volIds.length == 1) {
            // Ids pair a volume with a host; only the volume part is used for the title.
            int volId = Volume.getVolumeIdFromId(this.volIds[0]);
            Volume vol = suc.getVolume(volId);
            setName(GemBundles.Volumes, "volumes.unmapVolumesFromHost.dialog.singleTitle",
                null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "volumes.unmapVolumesFromHost.dialog.multipleTitle",
                volIds.length);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        // start the progress
        setProgress(0);

        // get the host adapter so that we can make the NI call to unmap them
        ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
        // The paired ids go unchanged to the host adapter in one call, which does the unmapping.
        hostAdapter.unMapVolumesFromHosts(this, volIds, suc);
        
        //set the progress to 100
        setProgress(100);

        log.logExit(this, METHOD, null);
        return null;
    }

}
