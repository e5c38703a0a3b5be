/*
 * Migrates a batch of volumes to a target pool as a background task. The constructor keeps the ids
 * and the pool id text and names the task from the single cached volume or from the count. call()
 * parses the pool id into an int, then passes the ids and that number to the volume adapter in one
 * migrateVolumes call. Parsing happens before any adapter work, so a bad pool id stops the task
 * with progress still at 0.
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
 * task to migrate volumes
 *
 */
public class MigrateVolumesTask extends BaseTask {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); 
	
	/** Method Name Constants */
	public static final String METHOD = "MigrateVolumesTask.call";
	
	/** Member Variables */
	private int[] ids;
	/**
	 * Kept as text and parsed only in call(), so it must hold a decimal integer string.
	 */
	private String poolId;
	
	/**
	 * Constructor
	 */
	public MigrateVolumesTask(
		StorageImageContainer suc,
		int[] ids,
		String poolId)
	{
		super(suc);
		this.ids = ids;
		this.poolId = poolId;
		
		// Set the name of the Task
		int len = ids.length;
		// One id gives the single title with the volume's name. Any other length, including zero,
		// gives the multiple title with the count.
		if (len == 1) {
			// A volume missing from the cache yields an empty name in the title instead of an
			// exception.
			Volume vol = suc.getVolume(ids[0]);
			setName(GemBundles.Volumes, "volumes.migrate.task.single.name", (null != vol ? vol.getName(): ""));
		}
		else {
			setName(GemBundles.Volumes, "volumes.migrate.task.multiple.name", len);
		}
	}
	
	/**
	 * Migrates the specified volumes to the given pool
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
	
		log.logEntry(this, METHOD, null);
		
		// Initialize Progress
		setProgress(0);
		
		// Base-10 parse: "12" becomes 12. A null or non-numeric string throws
		// NumberFormatException here, before the adapter is fetched.
		int poolNumber = Integer.valueOf(poolId).intValue();
		ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
		
		// Migrate the volumes
		volumeAdapter.migrateVolumes(this, suc, ids, poolNumber);
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}
}
