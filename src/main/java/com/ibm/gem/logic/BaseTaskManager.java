/*
 * Keeps one process-wide registry of running tasks keyed by task ID, shared by every instance
 * through a static synchronized map. Tasks are added and removed by ID, cancelled on request, and
 * read through snapshots to decide whether any task holds a given pool, managed array or volume of
 * a storage image. On service shutdown each registered task is interrupted.
 */
package com.ibm.gem.logic;

import com.ibm.evo.app.IService;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTaskManager implements IService {
    /* ********** CLASS FIELDS **********/
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Static, so all managers and callers see one registry; adding a task whose ID is already
     * present replaces the earlier entry.
     */
    private static Map<String, BaseTask> tasks = Collections.synchronizedMap(new HashMap<String, BaseTask>());

    /* ********** CLASS METHOD **********/

    public static void addTask(BaseTask task) {
        log.log("Adding task " + task.getId());
        tasks.put(task.getId(), task);
    }

    public static void removeTask(String taskId) {
        log.log("Removing task " + taskId);
        // Removing an unknown ID leaves the map unchanged.
        tasks.remove(taskId);
    }

    public static BaseTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    public static BaseTask[] getActiveTasks() {
        // Copying the values into a new list gives callers an array they can loop over while other
        // threads add or remove tasks.
        List<BaseTask> result = new ArrayList<BaseTask>();
        result.addAll(tasks.values());
        log.log("Number of active tasks: " + result.size());
        return result.toArray(new BaseTask[result.size()]);
    }

    public static void cancelTask(String taskId) {
        log.log("Cancel of task requested: " + taskId);
        // An unknown ID is only logged; no exception reaches the caller.
        if (tasks.containsKey(taskId)) {
            BaseTask task = tasks.get(taskId);
            task.cancel();
        } else {
            log.log("Task " + taskId + " not found, unable to cancel");
        }
    }

    public static boolean isPoolRegisteredByTask(StorageImageContainer container, int poolNumber) {
        // Returns true as soon as any task reports the pool for this container, and false when no
        // tasks are registered; the two checks below follow the same pattern.
        for (BaseTask activeTask : getActiveTasks()) {
            log.logDebug("Checking task " + activeTask.getId() + " for reserved pool " + poolNumber);
            if (activeTask.isPoolRegisteredByTask(container, poolNumber)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isManagedArrayRegisteredByTask(StorageImageContainer container, int arrayNumber) {
        for (BaseTask activeTask : getActiveTasks()) {
            log.logDebug("Checking task " + activeTask.getId() + " for reserved managed array " + arrayNumber);
            if (activeTask.isManagedArrayRegisteredByTask(container, arrayNumber)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVolumeRegisteredByTask(StorageImageContainer container, int volumeAddress) {
        for (BaseTask activeTask : getActiveTasks()) {
            log.logDebug("Checking task " + activeTask.getId() + " for reserved volume " + Volume.getVolumeAddressText(volumeAddress));
            if (activeTask.isVolumeRegisteredByTask(container, volumeAddress)) {
                return true;
            }
        }
        return false;
    }

    /* ********** IService overrides **********/
    @Override
    public void startup() {
    }

    @Override
    public void shutdown() {
        // The copy lets the interrupts run over a fixed list; interrupted tasks stay in the
        // registry.
        List<BaseTask> currentTasks = new ArrayList<BaseTask>(tasks.values());
        for (BaseTask task : currentTasks) {
            task.interrupt();
        }
    }
}
