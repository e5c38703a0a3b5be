package com.ibm.evo.tasks;

import com.ibm.evo.events.ClientConsumableEvent;
import com.ibm.evo.events.PollingManager;
import com.ibm.evo.events.TaskEvent;
import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.evo.util.UserSession;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of long work started for a user: it has an id, a localized name, a state, a status text
 * and a progress from 0 to 100, and reports every change as a TaskEvent through the
 * PollingManager. The work itself is call(); it stops early when checkCancelled() finds that
 * cancel() was called.
 */
public abstract class BaseTask extends JSONAble implements Cloneable {

    private static final long serialVersionUID = 1L;

    /** The life cycle of a task. */
    public enum State { NotStarted, Running, Completed, Cancelled, Failure, Warning }

    /**
     * One counter serves all tasks in the JVM, so ids start at 1 and are unique within a run
     * unless setId replaces them.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    @JSONSerializable
    private String id;
    @JSONSerializable
    protected String name;
    @JSONSerializable
    protected State state = State.NotStarted;
    @JSONSerializable
    protected String status;
    @JSONSerializable
    protected int progress;

    protected boolean failedAtLeastOnce;

    /** The session of the user who started the task, and that user's locale. */
    private transient UserSession userSession;
    private Locale locale;

    /**
     * Volatile lets a cancel() from a request thread be seen by the thread running call().
     */
    private volatile boolean cancelled;
    /** What call() returned (e.g. a new recovery key), for the client once the task ends. */
    @JSONSerializable
    private Object returnValue;

    /** Takes the session and locale of the current thread, the one that starts the task. */
    protected BaseTask() {
        id = String.valueOf(NEXT_ID.incrementAndGet());
        // A task must be constructed on the thread of the user's request. A task built on another
        // thread takes whatever session that thread has bound.
        userSession = UserSession.getInstance();
        // The locale is captured now so that later messages use the user's locale, even on a
        // worker thread.
        locale = UserSession.getEffectiveLocale();
    }

    /** Does the task's work; its result is kept with setReturnValue. */
    public abstract Object call() throws Exception;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the name to the message of key in the task's locale (the key itself when the bundle
     * lacks it).
     */
    public void setName(Bundles.Bundle bundle, String key, Object... args) {
        try {
            name = Bundles.getString(bundle, locale, key, args);
        } catch (MissingResourceException e) {
            // The user sees the key itself when the bundle lacks it.
            name = key;
        }
        fireUpdateEvent(TaskEvent.NAME);
    }

    public State getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public Locale getLocale() {
        return locale;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    /** Sets the status text shown to the user. */
    public void update(String status) {
        this.status = status;
        fireUpdateEvent(TaskEvent.STATUS);
    }

    public void update(State state) {
        this.state = state;
        fireUpdateEvent(TaskEvent.STATE);
    }

    /** Sets the progress in percent, kept within 0..100. */
    public void setProgress(int percent) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0. An event is sent
        // even when the value is unchanged.
        progress = Math.max(0, Math.min(100, percent));
        fireUpdateEvent(TaskEvent.PROGRESS);
    }

    /** Sets the progress to done steps of total. */
    public void setProgress(int done, int total) {
        // Multiplying in long avoids int overflow. For example, done=30,000,000 and
        // total=60,000,000 give 3,000,000,000 before the division, and the result is 50. A total
        // of 0 or less gives 0.
        setProgress(total > 0 ? (int) (done * 100L / total) : 0);
    }

    /** Sets the progress to a fraction from 0 to 1. */
    public void setProgress(double fraction) {
        // The cast truncates, so 0.999 gives 99.
        setProgress((int) (fraction * 100));
    }

    /** Asks the task to stop; the work stops at its next checkCancelled(). */
    public void cancel() {
        cancelled = true;
    }

    public void checkCancelled() throws TaskCancelledException {
        if (cancelled) {
            throw new TaskCancelledException("Task " + id + " cancelled");
        }
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    /** Called when the work has ended; the framework keeps nothing of it (the subclass keeps its finish date). */
    public void markFinished() {
    }

    /** Sends a TaskEvent for the changed parts (TaskEvent bits) to the clients. */
    protected void fireUpdateEvent(int changed) {
        // Every setter call sends an event, so callers that update often also send often.
        PollingManager.addEvent(new TaskEvent(this, changed));
    }

    protected void fireUpdateEvent(int changed, ClientConsumableEvent.Severity severity) {
        PollingManager.addEvent(new TaskEvent(this, changed, null, severity));
    }

    /** A copy of the task as it is now, for the events that report it. */
    @Override
    public BaseTask clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the session, locale and return value, and it
        // keeps the cancelled flag.
        return (BaseTask) super.clone();
    }
}
