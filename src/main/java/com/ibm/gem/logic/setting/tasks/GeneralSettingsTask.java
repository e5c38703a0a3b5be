/*
 * Saves the default logout time from a settings array: call() reports a starting status, stores
 * the first entry through SettingsLogic, queues a CREATED resource event carrying a new
 * DefaultLogoutTime, and then reports the finished status.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.DefaultLogoutTime;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to modify general settings.
 * 
 */
public class GeneralSettingsTask extends BaseTask {
    public static final String METHOD = "GeneralSettingsTask.call"; //$NON-NLS-1$
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Only the first entry is read; it holds the default logout time string.
     */
    private String[] generalSettings = null;

    /**
     * Create a new task to modify general settings
     * 
     * @param suc
     *            The Storage Image
     * @param generalSettings
     *            The general settings data
     */
    public GeneralSettingsTask(StorageImageContainer suc,
            String[] generalSettings) {
        super(suc);
        this.generalSettings = generalSettings;

        setName(GemBundles.Settings, "settings.generalSettings_title");
    }

    @Override
    public Object call() throws Exception {
        log.logEntry();

        setLongRunningTaskStatus(GemBundles.Tasks,
                "modify_general.modifying", new String[0]);
        setProgress(0);

        // A null array skips the save and the event, but the modified status and progress 100 are
        // still reported; a non-null array must have at least one entry.
        if (null != this.generalSettings) {
            setProgress(50);
            SettingsLogic.saveDefaultLogoutTime(generalSettings[0]);
            setProgress(95);
            // The event is posted with a null resource key and type CREATED, and carries the same
            // string that was just saved.
            PollingManager
                    .addEvent(new ResourceEvent(
                            null,
                            com.ibm.evo.events.ResourceEvent.EventType.CREATED,
                            new DefaultLogoutTime(generalSettings[0])));
        }

        setLongRunningTaskStatus(GemBundles.Tasks,
                "modify_general.modified", new String[0]);
        setProgress(100);
        log.logExit();
        return null;
    }

}
