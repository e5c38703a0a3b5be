/*
 * Serves system-event requests from the client. It reads events by id from the storage complex
 * container, and it builds the properties bean that describes one event. It queues a
 * MarkSystemEventTask to mark events active or inactive. It also decides whether the mark-active
 * and mark-inactive menu items should be enabled. Each method fetches the container again through
 * the inherited BaseLogic helpers, and the class keeps no state between calls apart from its
 * logger.
 */
package com.ibm.gem.logic.systemevent;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.systemevent.beans.SystemEventPropertiesBean;
import com.ibm.gem.logic.systemevent.tasks.MarkSystemEventTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemEventRPC extends BaseLogic {
    private final static GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Echo the passed in strings
     *
     * @param echoString the string to echo
     * @return the echoString
     */
    @JSONSerializable
    public static String echo(String echoString) {
        return echoString;
    }

    @JSONSerializable
    public static SystemEventPropertiesBean getSystemEventProperties(Integer systemEventId) {
        // The current storage image is read before the null check, so it is looked up even when
        // the id matches no event.
        StorageComplexContainer plexContainer = getStorageComplexContainer();
        StorageImage storageImage = getCurrentStorageImageContainer().getStorageImage();
        SystemEvent se = plexContainer.getSystemEvent(systemEventId);
        if (se != null) {
            SystemEventPropertiesBean bean = se.getPropertiesBean();
            // Overwrites whatever storage-system value the event's bean held with the current
            // storage image's nickname.
            bean.setStorageSystem(storageImage.getActualNickname());
            return bean;
        }
        // An unknown id returns null rather than an empty bean.
        return null;
    }

    /**
     * Returns the matching events in the order of ids. Unknown ids are skipped, so the list can be
     * shorter than the array, and a duplicate id yields the same event twice.
     */
    public static List<SystemEvent> getSystemEvent(int[] ids) {
        StorageComplexContainer plexContainer = getStorageComplexContainer();
        List<SystemEvent> list = new ArrayList<SystemEvent>();
        // Holds the container's system-event lock for the whole batch, so all lookups run under
        // one lock.
        synchronized(plexContainer.getSystemEventLock()) {
            for(int systemEventId : ids) {
                SystemEvent se = plexContainer.getSystemEvent(systemEventId);
                if (se != null) {
                    list.add(se);
                }
            }
        }
        return list;
    }

    /**
     * Only queues the work and returns the task at once so the caller can track it; no event
     * changes until the task's call runs.
     */
    public static BaseTask markSystemEvent(long[] ids, boolean active) {
        log.logEntry();
        MarkSystemEventTask task = new MarkSystemEventTask(ids, active);
        addTask(task);
        log.logExit();
        return task;
    }

    /**
     * Keeps only the first reason found for each action, and later events never overwrite it. For
     * example, an error event followed by an inactive_warning event disables mark-active on the
     * first event and mark-inactive on the second. Empty ids leave both items enabled.
     */
    public static Map<String,Object> checkActionEnablement(int[] ids) {
        String activeDisabledReason = null;
        String inactiveDisabledReason = null;
        StorageComplexContainer plexContainer = null;
        // In demo mode the container stays null, every lookup below yields null, and both items
        // end up enabled.
        if(Connection.getMode() != Connection.GuiMode.demo) {
            plexContainer = getStorageComplexContainer();
        }

        String activeReasonStr =
            GemBundles.getStringWithDefault(GemBundles.Monitor, "event.markActive.disabled_reason");
        String inactiveReasonStr =
            GemBundles.getStringWithDefault(GemBundles.Monitor, "event.markInactive.disabled_reason");

        for (int systemEventId : ids) {
            SystemEvent se = plexContainer == null ? null : plexContainer.getSystemEvent(systemEventId);
            if (se != null) {
                // Marking inactive needs an active severity of error or warning, so any other
                // severity disables it.
                if (se.getSeverity() != SystemEvent.Severity.error &&
                    se.getSeverity() != SystemEvent.Severity.warning    &&
                    inactiveDisabledReason == null) {
                    inactiveDisabledReason = inactiveReasonStr;
                }

                // Marking active needs an inactive severity, so any other severity disables it.
                if (se.getSeverity() != SystemEvent.Severity.inactive_error &&
                    se.getSeverity() != SystemEvent.Severity.inactive_warning &&
                    activeDisabledReason == null) {
                    activeDisabledReason = activeReasonStr;
                }

                // Can't mark auto-deactivated events active
                if (se.isAutoDeactivated() && activeDisabledReason == null) {
                    activeDisabledReason =
                        GemBundles.getStringWithDefault(GemBundles.Monitor, "event.markActive.disabled_reason.auto_marked");
                }

                // Can't mark certain event types inactive
                if (!se.canMarkInactive()) {
                    if(activeDisabledReason == null) {
                        activeDisabledReason = GemBundles.getStringWithDefault(GemBundles.Monitor, 
                                "event.markActive.disabled_reason.invalid_event_type");
                    }
                    if(inactiveDisabledReason == null) {
                        inactiveDisabledReason = GemBundles.getStringWithDefault(GemBundles.Monitor, 
                                "event.markInactive.disabled_reason.invalid_event_type");
                    }
                }
            }
        }

        // Each value is either Boolean true for an enabled item or the String reason it is
        // disabled, so the map is typed to Object.
        Map<String, Object> result = new HashMap<String,Object>();
        result.put("markActiveMenuItem", activeDisabledReason == null ? true : activeDisabledReason);
        result.put("markInactiveMenuItem", inactiveDisabledReason == null ? true : inactiveDisabledReason);
        return result;
    }
}
