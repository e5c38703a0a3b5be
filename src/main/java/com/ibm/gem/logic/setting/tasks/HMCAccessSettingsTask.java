package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.essni.ESSNIAdapter_HMC;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to modify HMC Access Settings.
 * 
 */
public class HMCAccessSettingsTask extends BaseTask {
    public static final String METHOD = "HMCSettingsTask.call"; //$NON-NLS-1$
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private HMC hmc = new HMC();

    /**
     * Create a new task to modify HMC Access Settings
     * 
     * @param suc
     *            The Storage Image
     * @param hmcAccessSettings
     *            The HMC Access Settings to set
     */
    public HMCAccessSettingsTask(StorageImageContainer suc,
            String[] hmcAccessSettings) {
        super(suc);
        // Anything but exactly three values leaves the HMC bean at its defaults, which are still
        // sent by call.
        if (null != hmcAccessSettings && hmcAccessSettings.length == 3) {
            // Values are parsed here, so non-numeric input fails while the task is being built
            // rather than when it runs.
            hmc.setWuiAccess(Integer.valueOf(hmcAccessSettings[0]));
            hmc.setCmdAccess(Integer.valueOf(hmcAccessSettings[1]));
            hmc.setModemAccess(Integer.valueOf(hmcAccessSettings[2]));
        }

        setName(GemBundles.Settings, "settings.hmcAccessSettings_title");
    }

    @Override
    public Object call() throws Exception {
        log.logEntry();

        setLongRunningTaskStatus(GemBundles.Tasks,
                "modify_hmc_access.modifying", new String[0]);
        setProgress(0);

        ESSNIAdapter_HMC hmcAdapter = getAdapter(suc).getHMC();
        setProgress(50);
        // The task itself is passed so the adapter can report status and progress through it.
        hmcAdapter.updateHMCAccess(this, suc, hmc);
        setProgress(100);
        log.logExit();
        return null;
    }
}
