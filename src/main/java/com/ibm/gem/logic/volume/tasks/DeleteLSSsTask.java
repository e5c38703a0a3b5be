package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.essni.ESSNIAdapter_LSS;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * task to delete LSSs
 *
 */
public class DeleteLSSsTask extends BaseTask {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); 
	
	/** Method Name Constants */
	public static final String METHOD = "DeleteLSSsTask.call";
	
	/** Member Variables */
	private String[] ids;
	
	/**
	 * Constructor
	 */
	public DeleteLSSsTask(
		StorageImageContainer suc,
		String[] ids)
	{
		super(suc);
		this.ids = ids;
		
		// Set the name of the Task
		int len = ids.length;
		// A single LSS and several LSSs use different task name keys; the multiple form takes the
		// count.
		if (len == 1) {
			setName(GemBundles.Volumes, "lss.deleteLSSs.task.single.name");
		}
		else {
			setName(GemBundles.Volumes, "lss.deleteLSSs.task.multiple.name", len);
		}
	}
	
	/**
	 * Deletes the specified LSSs
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
	
		log.logEntry(this, METHOD, null);
		
		// Initialize Progress
		int progress = 0;
		setProgress(progress);
		
		ESSNIAdapter_LSS lssAdapter = getAdapter(suc).getLss();
		String[] inserts = new String[1]; // Status message inserts
		
		int len = ids.length;
		log.log(this, METHOD, "Number of LSSs to be deleted: " + len);
		LSS lss = null;
		for (int i = 0; i < len; i++) {
			checkCancelled();
			
			// Ids are looked up in the cache at run time, so an LSS removed since construction
			// yields null.
			lss = suc.getLSS(ids[i]);
			// Integer percent: with 3 ids the steps are 33, 66, 100.
			progress = ((i + 1) * 100) / len;
			
			if (null != lss) {
				inserts[0] = lss.getName();
				
				// Notify the user what we are going to do
				setLongRunningTaskStatus(GemBundles.Tasks, "delete_lss_task_status.deleting_lss", inserts);
				
				// Delete the LCU
				lssAdapter.deleteLCU(this, lss);
			}
			else {
				// LSS not found in the cache, only report the status
				inserts[0] = ids[i];
				// An id missing from the cache is reported in the status but no delete is sent for
				// it.
				setLongRunningTaskStatus(GemBundles.Tasks, "delete_lss_task_status.deleting_lss", inserts);
			}
			
			// Indicate Progress
			setProgress(progress);
		}
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}
	
}
