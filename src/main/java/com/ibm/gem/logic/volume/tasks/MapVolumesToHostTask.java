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
 * This task is used to map volumes to host.
 *
 */
public class MapVolumesToHostTask extends BaseTask {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); 
	
	/** Method Name Constants */
	public static final String METHOD = "MapVolumesToHostTask.call";
	
	// Member Variables
	private String[] volIds;
	/**
	 * Only passed to the adapter.
	 */
	private int hostId;
	
	/**
	 * Constructor
	 */
	public MapVolumesToHostTask(
		StorageImageContainer suc,
		String[] volIds,
		int hostId)
	{
		super(suc);
		this.volIds = volIds;
		this.hostId = hostId;
		
		// Set the name of the Task
		if (volIds.length == 1) {
			// String ids are converted to the numeric volume id before the cache lookup; an empty
			// name is used when not found.
			int volId = Volume.getVolumeIdFromId(this.volIds[0]);
			Volume vol = suc.getVolume(volId);
			
			setName(GemBundles.Volumes, "volumes.mapVolumesToHost.dialog.singleTitle", (null != vol ? vol.getName(): ""));
		}
		else {
			setName(GemBundles.Volumes, "volumes.mapVolumesToHost.dialog.multipleTitle", volIds.length);
		}
	}
	
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		
		log.logEntry(this, METHOD, null);
		
		// Indicate Progress
		setProgress(30);
		
		ESSNIAdapter_Host hostAdapter = getAdapter(suc).getHost();
		
		// Map the volumes to the host
		hostAdapter.mapVolumesToHost(this,volIds, hostId, suc);	
		
		// Indicate Progress
		setProgress(100);
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}
	
}
