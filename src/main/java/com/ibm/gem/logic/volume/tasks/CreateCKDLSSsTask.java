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
 * task to create ckd lsss
 */
public class CreateCKDLSSsTask extends BaseTask {
	
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	// Method Name Constants
	public static final String METHOD = "CreateCKDLSSsTask.call";
	
	// Fields
	private int[] lssNums;
	/**
	 * Concatenated in front of the hex LSS address text and parsed as base 16 to form the SSID, so
	 * it must contain only hex digits.
	 */
	private String ssidPrefix;
	private String lssType;
	
	/** Logger */
	private final static GemLogger log = GemLogUtilities.getGemLogger(); // Create a logger
	
	/**
	 * Constructor
	 * @param suc
	 * @param lssNums
	 * @param ssidPrefix
	 * @param lssType
	 */
	public CreateCKDLSSsTask(
		StorageImageContainer suc,
		int[] lssNums,
		String ssidPrefix,
		String lssType)
	{
		super(suc);
 		this.lssNums = lssNums;
 		this.ssidPrefix = ssidPrefix;
 		this.lssType = lssType;
 		
		// Set the name of the Task
 		setName(GemBundles.Volumes, "volumes.createCKDLSSs.dialog.title");
		}
	
	/**
	 * Creates the LSSs
	 */
	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
		
		log.logEntry(this, METHOD, null);
		
		setProgress(0);
		ESSNIAdapter_LSS lssAdapter = getAdapter(suc).getLss();
		
		// An empty lssNums creates nothing and leaves progress at 0.
		for (int i = 0; i < lssNums.length; i++) {
			
			int lssNum = lssNums[i];
			String lssNumHex = LSS.getLSSAddressText(lssNum);
			String ssid = ssidPrefix + lssNumHex;
			// Parsed as hex: for a prefix of "FF" and address text "0a" the string "FF0a" gives
			// 0xFF0A. A non-hex prefix throws NumberFormatException here, before any LCU of this
			// pass is created.
			int ckdSSID = Integer.valueOf(ssid, 16);
			
			// Checked before each LCU, so a cancel leaves the LCUs already created in place.
			checkCancelled();
			setLongRunningTaskStatus( // Update task status so that user knows what's going on
				GemBundles.Tasks,
				"create_ckd_lss_task_status.creating_lss",
				new String[] { lssNumHex.toUpperCase() });
			
			// Create CKD LCU
			lssAdapter.createLCU(this, suc, lssNum, ckdSSID, lssType);
			
			// Indicate Progress
			setProgress(i + 1, lssNums.length);
		}
		
		// Debug Exit
		log.logExit(this, METHOD, null);
		return null;
	}
}
