/*
 * Deletes a batch of volumes by id as a background task. The constructor stores the id array and
 * picks a task name. call() resets progress and passes the whole array to the volume adapter in
 * one call. call() itself only sets progress to 0, before that handoff.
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
 * task to delete volumes
 *
 */
public class DeleteVolumesTask extends BaseTask {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); 
	
	/** Method Name Constants */
	public static final String METHOD = "DeleteVolumesTask.call";
	
	/** Member Variables */
	private int[] ids;
	
	/**
	 * Constructor
	 */
	public DeleteVolumesTask(
		StorageImageContainer suc,
		int[] ids)
	{
		super(suc);
		this.ids = ids;
		
		// Set the name of the Task
		int len = ids.length;
		// Exactly one id gives the single-volume title. Any other length, including an empty
		// array, uses the multiple title with the count.
		if (len == 1) {
			// The name is read from the container's cache when the task is built. A volume missing
			// from the cache gives an empty name rather than an exception.
			Volume vol = suc.getVolume(this.ids[0]);
			setName(GemBundles.Volumes, "volumes.deleteTask.single", (null != vol ? vol.getName(): ""));
		}
		else {
			setName(GemBundles.Volumes, "volumes.deleteTask.multiple", len);
		}
	}
	
	/**
	 * Deletes the specified volumes
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
	
		log.logEntry(this, METHOD, null);
		
		// Initialize Progress
		setProgress(0);
		
		ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
		
		// Delete the volumes
		volumeAdapter.deleteVolumes(this, suc, ids);
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		// The Void result is always null, so failure shows only as a thrown exception.
		return null;
	}
}
