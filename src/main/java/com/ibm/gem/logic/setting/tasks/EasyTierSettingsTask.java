/*
 * Sends four EasyTier setting values to a storage image. The constructor keeps them as strings,
 * and call() parses them to ints and passes the array to the storage image adapter's
 * modifyEasyTier, reporting status and progress at 0, 50 and 100.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.essni.ESSNIAdapter_StorageImage;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to modify EasyTier Settings.
 * 
 */
public class EasyTierSettingsTask extends BaseTask {
    public static final String METHOD = "EasyTierSettingsTask.call"; //$NON-NLS-1$
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private String[] etSettings = null;

    /**
     * Create a new task to modify EasyTier Settings
     * 
     * @param suc
     *            The Storage Image
     * @param etSettings
     *            The EasyTier Settings to set
     */
    public EasyTierSettingsTask(StorageImageContainer suc, String[] etSettings) {
        super(suc);
        this.etSettings = etSettings;

        setName(GemBundles.Settings, "settings.etSettings_title");
    }

    @Override
    public Object call() throws Exception {
        log.logEntry();

        setLongRunningTaskStatus(GemBundles.Tasks,
                "modify_ets_task_status.modifying_ets", null);
        setProgress(0);

        // This local array shadows the etSettings field; it starts as four zeros, which are sent
        // unchanged when the field is null or does not hold exactly four entries.
        int[] etSettings = new int[] { new Integer(0), new Integer(0),
                new Integer(0), new Integer(0) };
        ESSNIAdapter_StorageImage siAdapter = getAdapter(suc)
                .getStorageImage();

        if (null != this.etSettings && this.etSettings.length == 4) {
            // Each string is parsed as a decimal int, so a non-numeric entry such as "a" throws
            // NumberFormatException and the adapter is never called.
            etSettings[0] = new Integer(this.etSettings[0]).intValue();
            etSettings[1] = new Integer(this.etSettings[1]).intValue();
            etSettings[2] = new Integer(this.etSettings[2]).intValue();
            etSettings[3] = new Integer(this.etSettings[3]).intValue();
        }

        setProgress(50);
        // The four values are passed in the order given; this task does not check their ranges.
        siAdapter.modifyEasyTier(suc, etSettings);
        setLongRunningTaskStatus(GemBundles.Tasks,
                "modify_ets_task_detail.modified_ets", null);

        setProgress(100);
        log.logExit();
        return null;
    }
}
