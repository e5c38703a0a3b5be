package com.ibm.gem.longrunningtask;

import com.ibm.evo.msg.Bundles;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.LogUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class encapsulates the log for a long running task.
 * <p>
 * <b>WARNING</b> This class must be thread safe. (All instances of the
 * LongRunningTaskLog class will be accessed from multiple threads to check for
 * new or updated entries.)
 */
public class LongRunningTaskLog implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    private String currentStatus;

    private String taskName;

    private String taskId;

    private String resourceName;

    private String userName;

    private Date startDate;

    private Date finishDate;

    private String state;

    /**
     * Wrapped in a synchronized list by init, so single add calls from multiple threads are safe.
     * A custom list set through setDetails loses this wrapping.
     */
    private List details;

    private boolean ableToCommit;

    private boolean fileExists;

    private boolean running = true;

    private boolean started = false;

    private String nickname;

    /**
     * Throws NullPointerException if task is null. The start date is copied here because compareTo
     * depends on it.
     */
    public LongRunningTaskLog(BaseTask task) {
        this();

        setTaskId(task.getId());
        setStartDate(task.getStartDate());
    }

    public LongRunningTaskLog() {
        init();
    }

    /**
     * Initialize some of the instance variables.
     */
    private void init() {
        // Runs from both constructors, so the details list is never null after construction.
        details = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Writes the start of the log to the backing store and marks the log file
     * as existing.
     */
    public void writePre() {
        LogUtilities.logEntry(this, "writePre", "isAbleToCommit?=" + isAbleToCommit());
        if (isAbleToCommit()) {
            LongRunningTaskLogMarshaller.appendPre(this);
            // Set only after a successful append; if the marshaller throws, fileExists stays
            // false.
            fileExists = true;
        }
        LogUtilities.logExit(this, "writePre", null);
    }

    /**
     * Writes the end of the log to the backing store.
     */
    public void writePost() {
        LogUtilities.logEntry(this, "writePost", "isAbleToCommit?=" + isAbleToCommit());
        if (isAbleToCommit()) {
            LongRunningTaskLogMarshaller.appendPost(this);
        }

    }

    private void setDetails(List details) {
        this.details = details;
    }

    /**
     * Returns the log details
     * 
     * @return a list of <code>LongRunningTaskLogDetail</code> objects
     */
    public List getDetails() {
        // Returns a snapshot so callers can iterate without holding the list lock while other
        // threads append.
        return new ArrayList(details);
    }

    /**
     * Sets the current status of the log
     * 
     * @param currentStatus the status message
     */
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Returns the log status
     * 
     * @return the status
     */
    public String getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Sets the date the task completed
     * 
     * @param finishDate the finish date
     */
    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    /**
     * Returns the date the task completed
     * 
     * @return finishDate the date the task completed
     */
    public Date getFinishDate() {
        return finishDate;
    }

    /**
     * Sets the date the task started
     * 
     * @param startDate the start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the date the task started
     * 
     * @return startDate the date the task started
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the name of the user who initiated the task
     * 
     * @param userName the user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the user name associated with the task
     * 
     * @return userName the user's name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Set the task name of the log.
     * 
     * @param taskName the name
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Returns the name of the task
     * 
     * @return the name
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Returns the identifier of the log and its associated task.
     * 
     * @return the identifier
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Set the identifier of the task.
     * 
     * @param taskId the identifier
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Set the final state of the log
     * 
     * @param state the final state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Return the final state of the log
     * 
     * @return state the final state
     */
    public String getState() {
        return state;
    }

    /**
     * Adds a status record to the log
     * 
     * @param status the status to add
     * @return <code>LongRunningTaskLogDetail</code> The associated detail
     *         entry which may be reused to allow future capture of additional
     *         details
     */
    public LongRunningTaskLogDetail addStatus(String status) {
        // The status is stored both as the current status and as a detail entry with an empty
        // detail text, so it also appears in the detail history.
        setCurrentStatus(status);
        LongRunningTaskLogDetail logDetail = new LongRunningTaskLogDetail(status, "");
        appendDetail(logDetail);
        return logDetail;
    }

    /**
     * Adds a detail record to the log
     * 
     * @param detail the detail to add
     * @return <code>LongRunningTaskLogDetail</code> The associated detail
     *         entry which may be reused to allow future capture of additional
     *         details
     */
    public LongRunningTaskLogDetail addDetail(String detail) {
        LongRunningTaskLogDetail logDetail = new LongRunningTaskLogDetail("", detail);
        appendDetail(logDetail);
        return logDetail;
    }

    /**
     * Adds detail records to the log
     * 
     * @param details the details to add
     * @return an array of LongRunningTaskLogDetail
     */
    public LongRunningTaskLogDetail[] addDetails(List details) {
        // Throws ClassCastException if any element is not a String. If it fails part way, nothing
        // has been appended yet.
        LongRunningTaskLogDetail[] logDetails = new LongRunningTaskLogDetail[details.size()];
        for (int i = 0; i < logDetails.length; i++) {
            String detail = (String) details.get(i);
            logDetails[i] = new LongRunningTaskLogDetail("", detail);
        }
        appendDetails(logDetails);
        return logDetails;
    }

    /**
     * If set to true have the logger save what is logged to the store (file
     * that will make up the log)
     * 
     * @param b true for commit, false otherwise
     */
    public void setAbleToCommit(boolean b) {
        ableToCommit = b;
    }

    /**
     * Indicates if the logger has been told to save to the store
     * 
     * @return true for commit, false otherwise
     */
    public boolean isAbleToCommit() {
        return ableToCommit;
    }

    /**
     * Indicates wether or not the log file exists.
     * 
     * @param b true or false
     */
    public void setFileExists(boolean b) {
        fileExists = b;
    }

    /**
     * Returns whether the log has been commited to disk.
     * 
     * @return true for commited, false otherwise
     */
    public boolean getFileExists() {
        return fileExists;
    }

    /**
     * Sets the resource name
     * 
     * @param resourceName the resource name
     */
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Returns the task's resource name
     * 
     * @return resourceName the resource name
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * Internal method to allow detail of a log to be appended
     * 
     * @param logDetail The detail to be appended
     */
    protected void appendDetail(LongRunningTaskLogDetail logDetail) {
        appendDetail(logDetail, true);
    }

    /**
     * Internal method to allow detail of a log to be appended
     * 
     * @param logDetail The detail to be appended
     * @param allowCommit If should force commit to the backing store
     */
    protected void appendDetail(LongRunningTaskLogDetail logDetail, boolean allowCommit) {
        details.add(logDetail);
        // The detail is always kept in memory. It is written to the store only when commit is
        // enabled and the caller allows it.
        if (isAbleToCommit() && allowCommit) {
            LongRunningTaskLogMarshaller.appendDetail(this, logDetail);
        }
    }

    /**
     * Internal method allowing multiple details of a log to be appended
     * 
     * @param logDetails The details to be appended
     */
    protected void appendDetails(LongRunningTaskLogDetail[] logDetails) {
        appendDetails(logDetails, true);
    }

    /**
     * Internal method allowing multiple details of a log to be appended
     * 
     * @param logDetails The details to be appended
     * @param allowCommit If should force commit to the backing store
     */
    protected void appendDetails(LongRunningTaskLogDetail[] logDetails, boolean allowCommit) {
        // Each add locks separately, so another thread's entry can be interleaved within this
        // batch.
        for (int i = 0; i < logDetails.length; i++) {
            details.add(logDetails[i]);
        }
        if (isAbleToCommit() && allowCommit) {
            // The whole batch is written in one marshaller call, after all entries are in memory.
            LongRunningTaskLogMarshaller.appendDetails(this, logDetails);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getResourceName() + ":" + getNickname() + ":" + getTaskName() + ":" + getUserName() + ":"
                + getCurrentStatus() + ":" + getStartDate() + ":" + getState() + ":" + getFinishDate());
        return sb.toString();
    }

    /**
     * Null is ignored. A MultipleInternalExceptions adds one detail per contained exception, in
     * list order.
     */
    public void setException(Throwable ex) {
        if (null == ex) {
            return;
        }

        if (ex instanceof InternalException) {
            InternalException ce = (InternalException) ex;
            logException(ce);
        }
        else if (ex instanceof MultipleInternalExceptions) {
            MultipleInternalExceptions mce = (MultipleInternalExceptions) ex;
            List exceptions = mce.getExceptions();
            for (int i = 0; i < exceptions.size(); i++) {
                // Assumes every element is an InternalException; any other type throws
                // ClassCastException partway through, leaving the earlier entries logged.
                logException((InternalException) exceptions.get(i));
            }
        }
        else {
            // Generic exception. Log as an exception.
            LongRunningTaskLogDetail detail = new LongRunningTaskLogDetail(Bundles.getString(GemBundles.Global,
                "task.status_exception"), ex.toString());
            appendDetail(detail);
        }
    }

    private void logException(InternalException ce) {
        if (null == ce) {
            return;
        }

        LogUtilities.log(this, "logException", ce.getErrorKey());
        LongRunningTaskLogDetail detail = null;
        // Resolving the error message can fail, for example on a bad key or bad inserts. In that
        // case the raw error key is logged instead, so a detail entry is still always appended.
        try {
            detail = new LongRunningTaskLogDetail(Bundles.getString(GemBundles.Global, "task.status_exception"),
                GemBundles.getString(ce.getErrorKey(), ce.getInserts()));
        }
        catch (Exception ex) {
            // Problem with the error message - log ourselves
            LogUtilities.logUnexpectedError(this, "logException", "unexpected exeption logging error", ex);
            detail = new LongRunningTaskLogDetail(Bundles.getString(GemBundles.Global, "task.status_exception"),
                ce.getErrorKey());
        }

        appendDetail(detail);
    }

    /**
     * Indicates if the task is running.
     * 
     * @return true when the task is running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Set to true to indicate that the task is running.
     * 
     * @param value indicates whether the task is running
     */
    protected void setRunning(boolean value) {
        running = value;
    }

    /**
     * Marks whether the task has started.
     */
    public void setStarted(boolean b) {
        started = b;
    }

    /**
     * Indicates whether the task has started.
     */
    public boolean isStarted() {
        return started;
    }

    public int compareTo(Object o) {
        LongRunningTaskLog other = (LongRunningTaskLog) o;

        // Orders logs by start date. A null start date on either log throws NullPointerException,
        // so sorting needs every log to have a start date.
        return getStartDate().compareTo(other.getStartDate());
    }

    /**
     * Sets the nickname of the log.
     */
    public void setNickname(String string) {
        nickname = string;
    }

    /**
     * Returns the nickname of the log.
     */
    public String getNickname() {
        return nickname;
    }

}
