package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.ESSNIAdapter_Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.volume.beans.CreateVolumeSetBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * task to create volumes
 *
 */
public class CreateVolumesTask extends BaseTask {
	
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	// Method Name Constants
	public static final String METHOD = "CreateVolumesTask.call";
	
	// Fields
	private CreateVolumeSetBean[] data;
	/**
	 * Total number of volumes across all sets, computed once in the constructor and used as the
	 * progress denominator.
	 */
	private int volCount;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); // Create a logger
	
	/**
	 * Constructor
	 * @param suc
	 * @param data
	 */
	public CreateVolumesTask(
		StorageImageContainer suc,
		CreateVolumeSetBean[] data)
	{
		super(suc);
		// Debug entry
		log.logEntry();
		this.data = data;
		
		// count how many volumes to create
		volCount=0;
		// A null data array or a set with null volume numbers throws here, at construction time
		// rather than when the task runs.
		for ( int i=0; i<data.length; i++ ) {
			volCount += data[i].getVolNumbers().length;
		}
		// Set the name of the Task
		setName(GemBundles.Volumes, "volumes.create.task.name");
		
		// Debug exit
		log.logExit(null);
	}
	
	/**
	 * Creates the volumes
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		
		log.logEntry(this, METHOD, null);
		
		String[] inserts = new String[3]; // Status message inserts
		setProgress(0);
		
		ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
		
		log.log(this, METHOD, "Number of volume to be created: "+volCount);
		int processedVolumeCount = 0;
		for ( int i=0; i<data.length; i++ ) {
			// check if task is cancelled
			checkCancelled();
			// get the current volume set must be created
			CreateVolumeSetBean curVolSet = data[i];
			
			// create the DS VolumeDefinition objects the device must create
			Volume volume = null;
			// Kept with the last volume so the status message can show the first and last names of
			// the range.
			Volume firstVolume = null;
			List<Volume> volumes = new ArrayList<Volume>();
			
			// get the lss number
			int lssNumber = curVolSet.getLss();
			for ( int j=0; j<curVolSet.getVolNumbers().length; j++ ) {
				int volNumber = curVolSet.getVolNumbers()[j];
				volume = new Volume(lssNumber,volNumber,suc);
				if (firstVolume == null) firstVolume = volume;
				volume.setAlias(false);
				volume.setNickname(curVolSet.getNamePrefix());
				volume.setPoolNumber(curVolSet.getExtentPool());
				volume.setDataType(curVolSet.getDataType());
				volume.setVolumeType(curVolSet.getVolumeType());
				volume.setDetailedCapacity(curVolSet.getCapacity());
				volume.setEam(curVolSet.getEam());
				volume.setSam(curVolSet.getSam());

				volumes.add(volume); // Store in list
			}
			
			// update task status
			if ( volumes.size() == 1 ) {
				inserts[0] = firstVolume.getName();
				setLongRunningTaskStatus( // Notify the user what we are going to do
					GemBundles.Tasks,
					"create_volumes_task_status.creating_volume",
					inserts);
			} else {
				inserts[0] = ""+volumes.size();
				inserts[1] = firstVolume.getName();
				inserts[2] = volume.getName();
				setLongRunningTaskStatus( // Notify the user what we are going to do
					GemBundles.Tasks,
					"create_volumes_task_status.creating_volumes",
					inserts);
			}
			
			// Passes the set index and the count already processed so the adapter can report
			// progress across all sets, not only within this set.
			volumeAdapter.createVolumes(this, suc, volumes, curVolSet.getNamePrefix(), 
					i+1, data.length, processedVolumeCount, this.volCount);
			// Advanced only after the adapter returns, so the progress value never counts volumes
			// of a set that failed.
			processedVolumeCount += volumes.size();
			// Indicate Progress
			setProgress(processedVolumeCount, volCount);
		}
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}
}
