/*
 * Marks a list of system events active or inactive, one event at a time, through the system-event
 * adapter. SystemEventRPC.markSystemEvent creates the task with the ids and flag and queues it. At
 * run time, call looks each id up in the storage complex container and sends it to the adapter. It
 * updates the detail text before and after each event and advances progress per event.
 */
package com.ibm.gem.logic.systemevent.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.essni.ESSNIAdapter_SystemEvent;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Immediate task for marking system events active/inactive.
 */
public class MarkSystemEventTask extends BaseTask {
    public static final String METHOD = "MarkSystemEventTask.call";

    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private long[] ids;
    private boolean active;

    /**
     * See BaseTask constructor for details.
     */
    public MarkSystemEventTask(long[] ids, boolean active) {
        super(true);

        this.ids    = ids;
        this.active = active;

        // The task name key depends on the flag, so the UI shows either the mark-active or the
        // mark-inactive title.
        setName(GemBundles.Monitor, active ?  "event.markActiveTask.name" : "event.markInactiveTask.name");
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);

        setProgress(0);
        // The inherited scc field is filled when the task runs rather than when it is built, so it
        // reflects the container at run time.
        scc = BaseLogic.getStorageComplexContainer();

        ESSNIAdapter_SystemEvent systemEventAdapter = getAdapter(scc).getSystemEvent();

        // One array is reused for every event, and its single slot is overwritten with the current
        // event's id before each detail update.
        String[] detailInserts = new String[1];

        log.log(this, METHOD, "Number of system event to be marked: " + ids.length);

        // Empty ids skip the loop, so nothing is marked and progress stays at 0.
        for (int i = 0; i < ids.length; i++) {
            // Cancellation is checked before each event, so events already marked stay marked if
            // the task is cancelled partway.
            checkCancelled();
            // The container is keyed by int, so each long id is narrowed before the lookup.
            SystemEvent modifySystemEvent = scc.getSystemEvent((int)ids[i]);

            detailInserts[0] = modifySystemEvent.getNISystemEventID().toString();

            setLongRunningTaskDetail(GemBundles.Tasks,
                                     active ? "mark_system_event_task_detail.marking_active" : "mark_system_event_task_detail.marking_inactive",
                                     detailInserts);

            systemEventAdapter.markSystemEvent(modifySystemEvent, active);

            setLongRunningTaskDetail(GemBundles.Tasks,
                                     active ? "mark_system_event_task_detail.marked_active" : "mark_system_event_task_detail.marked_inactive",
                                     detailInserts);

            // Progress counts completed events against the total; for example, with 3 ids it
            // reports 2 of 3 after the second event.
            setProgress(i + 1, ids.length);
        }

        log.logExit(this, METHOD, null);

        return null;
    }
}
