/*
 * Expands a set of volumes to one requested capacity as a background task. The constructor records
 * the ids and the capacity and names the task from the cached volume (one id) or from the count.
 * call() resets progress and hands every id, with the same capacity, to the volume adapter in a
 * single expandVolumes call.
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
 * task to expand volumes
 *
 */
public class ExpandVolumesTask extends BaseTask {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); 
	
	/** Method Name Constants */
	public static final String METHOD = "ExpandVolumes.call";
	
	/** Member Variables */
	private int[] ids;
	/**
	 * The same target value applies to every id. It is passed unchanged to the adapter, and this
	 * class does no range check on it.
	 */
	private long capacity;
	
	/**
	 * Constructor
	 */
	public ExpandVolumesTask(
		StorageImageContainer suc,
		int[] ids,
		long requestedCapacity)
	{
		super(suc);
		this.ids = ids;
		this.capacity = requestedCapacity;
		
		// Set the name of the Task
		if (ids.length == 1) {
			// The lookup goes to the container cache at construction. If the volume is absent, the
			// title gets an empty string instead of failing.
			Volume vol = suc.getVolume(ids[0]);
			setName(GemBundles.Volumes, "volumes.expand.dialog.singleTitle", (null != vol ? vol.getName(): ""));
		}
		else {
			// An empty id array also lands here, giving a title with count 0.
			setName(GemBundles.Volumes, "volumes.expand.dialog.multipleTitle", ids.length);
		}
	}
	
	/**
	 * Expands specified volumes
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
	
		log.logEntry(this, METHOD, null);
		
		// Initialize Progress
		setProgress(0);
		
		ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
		
		// One adapter call covers all ids, and any exception it throws propagates out of call().
		volumeAdapter.expandVolumes(this, suc, ids, capacity);
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		// Success is shown only by returning null without an exception.
		return null;
	}
	
}
