package com.ibm.evo.events;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.tasks.BaseTask;
import com.ibm.evo.util.log.EvoLogger;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class TaskEvent extends ClientConsumableEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Per-instance formatter, because SimpleDateFormat is not thread-safe; the 12-hour pattern
     * yields times like "03:07:09 PM".
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
    // These are bits for use in the "changed" member.
    public static final int NAME = 0x00000001;
    /**
     * Flags are OR-combined into changed, so NAME|STATUS equals 0x5.
     */
    public static final int STATE = 0x00000002;
    public static final int STATUS = 0x00000004;
    public static final int PROGRESS = 0x00000008;
    public static final int LOG = 0x00000010;
    public static final int TASK_PROGRESS = 0x00000020;
    // add additional event change types using next (larger) bit value

    @JSONSerializable
    private BaseTask task;
    @JSONSerializable
    private String time;
    @JSONSerializable
    private int changed;

    /*
     * extension of event to include msg severity just for messages.  added defaut for all
     * other event types
     */
    @JSONSerializable
    protected Severity msgSeverity = Severity.INFO;

    /*
     * accessor to retrieve the message severity
     */
    public Severity getmsgSeverity() {
        return msgSeverity;
    }

    public TaskEvent(BaseTask task, int changed, Collection<?> arguments) {
        this(task, changed, arguments, Severity.INFO);
    }

    public TaskEvent(BaseTask task, int changed) {
        this(task, changed, null, Severity.INFO);
    }

    public TaskEvent(BaseTask task, int changed, Collection<?> arguments, Severity msgSeverity) {
        super(Topic.USER_TASK, arguments);
        this.msgSeverity = msgSeverity;
        // Formats the creation timestamp; a later setTimestamp in addEvent does not update this
        // text.
        this.time = formatter.format(new Date(getTimestamp()));
        this.changed = changed;

        try {
            // Stores a snapshot so later task changes do not alter this event. If cloning fails,
            // task stays null and getTopic() will throw.
            this.task = task.clone();
        } catch (CloneNotSupportedException e) {
            EvoLogger.getLogger().logException(e);
        }
    }

    @Override
    public String getTopic() {
        // Topic like "USER_TASK/" plus the task id keeps singleton matching scoped to one task.
        return super.getTopic() + "/" + task.getId();
    }

    public BaseTask getTask() {
        return task;
    }

    public String getTime() {
        return time;
    }

    public int getChanged() {
        return changed;
    }


}
