/*
 * Runs as a background task that applies a storage image's advanced settings and then its power
 * control mode. The settings arrive as a four-element string array, are parsed into typed values
 * and are passed to the storage image adapter. The storage facility adapter then receives the new
 * power mode. Progress moves 0, 50, 90, 100.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.essni.ESSNIAdapter_StorageFacility;
import com.ibm.gem.essni.ESSNIAdapter_StorageImage;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class AdvancedSettingsTask extends BaseTask{
    public static final String METHOD = "AdvancedSettingsTask.call";
    private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private String[] adSettings = null;
	private StorageSystem.PowerControlMode newMode = null;
	
	public AdvancedSettingsTask(StorageImageContainer suc, String[] adSettings, StorageSystem.PowerControlMode newMode) {
		super(suc);
		this.adSettings = adSettings;
		this.newMode = newMode;
		this.setName(GemBundles.Settings, "settings.adSettings_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		this.setLongRunningTaskStatus(GemBundles.Tasks, "modify_advanced_settings.modifying");
		this.setProgress(0);

		ESSNIAdapter_StorageImage siAdapter = getAdapter(suc).getStorageImage();
		this.setProgress(50);
		// Expects exactly four entries: [0] the IO priority mode as an integer, [1] "true" to
		// enable ESSNet CS, [2] the volume group, and [3] a decimal serial number or "". With any
		// other length, or with null, neither change is made, but progress still reaches 100.
		if(adSettings!=null && adSettings.length==4){
			int ioPriorityManagementMode = Integer.valueOf(adSettings[0]) ;
			boolean essNetCSEnabled = adSettings[1].equals("true");
			// Turns the decimal serial into hex text, so "255" becomes "ff". A non-numeric value
			// makes Integer.valueOf throw NumberFormatException before anything is changed.
			String iSeriesSerialNumber = adSettings[3].equals("")? "" : Integer.toHexString(Integer.valueOf(adSettings[3]));
			// When ESSNet CS is disabled, -1 is sent as the volume group and adSettings[2] is not
			// read.
			int essNetCSVG = -1;
			if(essNetCSEnabled){
				essNetCSVG = Integer.valueOf(adSettings[2]);
			}
			siAdapter.modifyAdvancedSettings(this, suc,ioPriorityManagementMode,essNetCSEnabled,essNetCSVG,iSeriesSerialNumber);
			
			this.setProgress(90);
			// The power mode is changed only after modifyAdvancedSettings returns. An exception
			// there ends the task before this call.
			ESSNIAdapter_StorageFacility storageFacilityAdapter = getAdapter(suc).getStorageFacility();
			storageFacilityAdapter.changePowerControlMode(
					this, suc, 
					newMode);
		}
		this.setProgress(100);
		log.logExit();
		return null;
	}

}
