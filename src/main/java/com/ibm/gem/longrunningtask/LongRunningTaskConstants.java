/*
 * Groups the string constants for long running task logs: LOG_ names whose values repeat the names
 * themselves, and fixed text for the status, state and detail of a task record that was cut off
 * before it finished.
 */
package com.ibm.gem.longrunningtask;

public class LongRunningTaskConstants {

    private static final String RAS = "RAS_";

    public static final String LOG_FILE_NAME = "LOG_FILE_NAME";

    public static final String LOG_USER_NAME = "LOG_USER_NAME";

    public static final String LOG_RESOURCE_NAME = "LOG_RESOURCE_NAME";

    public static final String LOG_HASH = "LOG_HASH";

    public static final String LOG_NICKNAME = "LOG_NICKNAME";

    public static final String LOG_TASK_NAME = "LOG_TASK_NAME";

    public static final String LOG_STATE = "LOG_STATE";

    public static final String LOG_STATUS = "LOG_STATUS";

    public static final String LOG_START_DATE = "LOG_START_DATE";

    public static final String LOG_FINISH_DATE = "LOG_FINISH_DATE";

    public static final String LOG_MODE = "LOG_MODE";

    /**
     * Values used for marking task records that were interrupted before
     * they could be marked as finished.
     */
    public static final String LOG_RECOVERY_STATUS = "Interrupted";

    public static final String LOG_RECOVERY_STATE = "Error";

    /**
     * Unlike the messages LRTUtils fetches from bundles, this detail is a fixed literal, so it
     * reads the same in every locale.
     */
    public static final String LOG_RECOVERY_DETAIL = "Task server communication error forced remaining task processing to be terminated.";

}
