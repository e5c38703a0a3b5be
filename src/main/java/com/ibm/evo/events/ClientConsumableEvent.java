package com.ibm.evo.events;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.Collection;

public abstract class ClientConsumableEvent extends JSONAble {

    public enum Topic {
        CONNECTION_STATUS,
        RESOURCE,
        STORAGE_SUMMARY,
        SYSTEM_TASK,
        USER_TASK,
        LRT,
        ACTIVE_USER,
        CLUSTER_IN_RECOVERY,
        INCORRECT_PASSWORD,
        TIMEZONE_LOST,
        PERFORMANCE_STATUS,
        EVENTS_STATUS,
        HEALTH_STATUS,
        HARDWARE_STATUS,
        USER_DISCONNECT,
        AVAILABILITY_STATUS,
    }
    // Constants for the different servity level. These are based off of the 
    // conventions supported by Linux syslog() events.
    public enum Severity {
        EMERG,   //                = System is unusable
        ALERT,   //                = Action must be taken immediately
        CRIT,    //                = Critical conditions
        ERROR,   //                = Error conditions
        WARNING, //                = Warning conditions
        NOTICE,  //                = Normal, but significant, condition
        INFO,    //                = Informational message
        DEBUG    //                = Debug-level message
    }

    /**
     * Shared counter for all event subclasses; ids begin at 1, since it is incremented before use.
     * An event takes one when made and the next again when queued (renumber), so queued ids rise
     * in the order events are queued.
     */
    private static Long NEXT_ID = Long.valueOf(0);

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private long id;
    @JSONSerializable
    private Collection<?> arguments;
    @JSONSerializable
    private long timestamp;
    @JSONSerializable
    private Topic topic;

    /*
     * Events marked singleton will be removed when a new event of the same
     * topic is added.
     */
    protected boolean singleton = false;

    /*
     * Events marked discardable are removed from the event queue when the
     * number of discardable events exceeds a predetermined size.
     */
    protected boolean discardable = false;

    protected ClientConsumableEvent(Topic topic, Collection<?> arguments) {
        // Class-level lock keeps the increment and read of the boxed counter atomic across
        // threads, so no two events share an id.
        synchronized (ClientConsumableEvent.class) {
            NEXT_ID++;
            this.id = NEXT_ID;
        }
        this.topic = topic;
        this.arguments = arguments;
        // Creation time only; PollingProvider.addEvent overwrites it with the enqueue time, which
        // is what the age cleanup compares against.
        this.timestamp = System.currentTimeMillis();
    }

    public Collection<?> getArguments() {
        return arguments;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Subclasses extend this string with a suffix; singleton removal matches on the full returned
     * string, not just the enum name.
     */
    public String getTopic() {
        return topic.toString();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gives the event the next id. The polling provider calls it as it queues the event, so the
     * queue's ids rise in the order events are queued and a poll can't pass over one queued late.
     */
    public void renumber() {
        synchronized (ClientConsumableEvent.class) {
            NEXT_ID++;
            this.id = NEXT_ID;
        }
    }

    public long getId() {
        return id;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public boolean isDiscardable() {
        return discardable;
    }


}
