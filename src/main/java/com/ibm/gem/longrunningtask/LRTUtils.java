package com.ibm.gem.longrunningtask;

import com.ibm.evo.msg.Bundles;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.util.log.LogUtilities;

import java.util.List;

/**
 *<p>
 *This class defines a set of static convenience methods which will store
 * long running task update values on behalf of a task logic implementation.
 * The purpose for this class is to allow
 * access to task updates from the various task/object/parser implementations
 * without the need for passing runtime loggers down the various chains of
 * methods from which task log updates are required.
 *</p><p>
 *These methods will automatically figure out which task is associated with
 * the running thread in order to apply log updates.
 * <p> WARNING: This updates class relies upon a per-thread instance copy of the
 * currently executing task so it is critical for every running task to notify
 * the updates infrastructure that its associated thread is currently executing.
 * This notification is accompolished via the invocation of the static method
 *  <code>registerTask(BaseTask);</code>
 * </p></p>
 */
public class LRTUtils {
    /**
     * Holds the task for the calling thread only; another thread sees null until it calls
     * registerTask itself, so each update below becomes a silent no-op on an unregistered thread.
     */
    private static ThreadLocal instance;

    static {
        instance = new ThreadLocal();
    }

    /**
     * This method will register a currently executing task so that it can be found and used
     * for future attempts to record updates to that task.
     * 
     * @param task The task that is currently executing
     */
    public static void registerTask(BaseTask task) {
        LogUtilities.log("LRTUtils", "registerTask", "task = " + task);
        // Replaces any task registered earlier on this thread. Nothing here clears the value, so a
        // pooled thread keeps the last task until registerTask is called again.
        instance.set(task);
    }

    /**
     * Get the currently running task associated for the current thread
     * 
     * @return The currently running task
     */
    private static BaseTask getTask() {
        // Returns null when no task was registered on this thread; every caller checks for null
        // and then does nothing.
        BaseTask task = (BaseTask) instance.get();
        LogUtilities.log("LRTUtils", "getTask", "task = " + task + ",  threadName = " + Thread.currentThread().getName());
        return task;
    }

    /**
     * Convenience method for recording a new task status update value
     * 
     * @param b The message bundle from which a message will be retrieved
     * @param key The key of the message to retrieve from the bundle
     */
    public static void setLRTStatus(Bundles.Bundle b, String key) {
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskStatus(Bundles.getString(b, key));
        }
    }

    /**
     * Convenience method for recording a new task status update value
     * 
     * @param b The message bundle from which a message will be retrieved
     * @param key The key of the message to retrieve from the bundle
     * @param inserts An array of string values to insert into the message pulled from
     *                a bundle
     */
    public static void setLRTStatus(Bundles.Bundle b, String key, Object inserts[]) {
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskStatus(Bundles.getString(b, key, inserts));
        }
    }

    /**
     * Convenience method for recording a new task detail update value.  It should
     * be noted that the supplied detail value will be appended to any existing detail
     * list, details are an append only list.
     * 
     * @param b The message bundle from which a message will be retrieved
     * @param key The key of the message to retrieve from the bundle
     */
    public static void setLRTDetail(Bundles.Bundle b, String key) {
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskDetail(Bundles.getString(b, key));
        }
    }

    /**
     * Convenience method for recording a new task detail update value.  It should
     * be noted that the supplied detail value will be appended to any existing detail
     * list, details are an append only list.
     * 
     * @param b The message bundle from which a message will be retrieved
     * @param key The key of the message to retrieve from the bundle
     * @param inserts An array of string values to insert into the message pulled from a bundle
     */
    public static void setLRTDetail(Bundles.Bundle b, String key, Object inserts[]) {
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskDetail(Bundles.getString(b, key, inserts));
        }
    }

    /**
     * Convenience method for recording multiple new task detail update values.
     * It should be noted that the supplied detail values will be appended to any
     * existing detail list, details are an append only list.
     * 
     * @param details The list of new details which will be appended to the existing
     *                task details list
     */
    public static void setLRTDetails(List details) {
        // An empty list returns before any task lookup, so no empty update reaches the task. A
        // null list throws NullPointerException here.
        if (details.size() < 1) {
            return;
        }

        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskDetails(details);
        }
    }

    /**
     * Convenience method for recording a new task execution exception update
     * 
     * @param cex The exception which occured during task execution
     * @return true if a task was registered for the current thread
     */
    public static boolean setLRTException(InternalException cex) {
        // The boolean result lets a caller tell whether the exception was recorded or dropped
        // because no task was registered on this thread.
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskException(cex);
            return true;
        }
        return false;
    }

    /**
     * Convenience method for recording a new multiple task execution
     * exception updates
     * 
     * @param mex The exception which occured during task execution
     * @return true if a task was registered for the current thread
     */
    public static boolean setLRTException(MultipleInternalExceptions mex) {
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskException(mex);
            return true;
        }
        return false;
    }

    /**
     * Convenience method for recording a new generic exception
     * 
     * @param ex the generic exception which occured during task execution
     * @return true if a task was registered for the current thread
     */
    public static boolean setLRTException(Exception ex) {
        // Because this overload takes Exception, a static type of InternalException or
        // MultipleInternalExceptions picks the more specific overload above it.
        BaseTask task = getTask();
        if (task != null) {
            task.setLongRunningTaskException(ex);
            return true;
        }
        return false;
    }

}
