package com.ibm.evo.tasks;

/**
 * Thrown by BaseTask.checkCancelled() once the task has been asked to cancel.
 */
public class TaskCancelledException extends Exception {

    /**
     * Kept at 1 so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public TaskCancelledException(String message) {
        super(message);
    }
}
