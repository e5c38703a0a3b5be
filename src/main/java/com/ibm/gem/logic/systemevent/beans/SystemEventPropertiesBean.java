/*
 * Holds one system event's properties for JSON output through JSONAble. Most fields are annotated
 * ConciseProperty, and only longDescription and fixProcedure are DetailedProperty. The constructor
 * sets every field, and storageSystem is the only one with a setter.
 * SystemEventRPC.getSystemEventProperties uses that setter to fill in the current storage image's
 * nickname.
 */
package com.ibm.gem.logic.systemevent.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.ConciseProperty;
import com.ibm.evo.json.annotations.DetailedProperty;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.SystemEvent;

public class SystemEventPropertiesBean extends JSONAble {
    private static final long serialVersionUID = 1L;

    @ConciseProperty
    @JSONSerializable
    private Integer id;                                         // the id of this event

    @ConciseProperty
    @JSONSerializable
    private SystemEvent.Severity severity;                      // the severity of this event

    @ConciseProperty
    @JSONSerializable
    private String name;                                        // name of this event

    @ConciseProperty
    @JSONSerializable
    private String location;                                    // location of this event

    /**
     * Not fixed at construction, because SystemEventRPC replaces it through setStorageSystem
     * before returning the bean.
     */
    @ConciseProperty
    @JSONSerializable
    private String storageSystem;

    /**
     * Stored independently of timeStamp, and this class does not check that the two agree.
     */
    @ConciseProperty
    @JSONSerializable
    private String formattedTimeStamp;

    /**
     * A primitive, so unlike id it always serialises as a number and can never be null.
     */
    @ConciseProperty
    @JSONSerializable
    private long timeStamp;

    @DetailedProperty
    @JSONSerializable
    private String longDescription;

    @DetailedProperty
    @JSONSerializable
    private String fixProcedure;

    /**
     * Stores each argument exactly as given, with no validation, so null is accepted for every
     * object-typed field.
     */
    public SystemEventPropertiesBean(Integer id,
                                     SystemEvent.Severity severity,
                                     String name,
                                     String location,
                                     String storageSystem,
                                     String formattedTimeStamp,
                                     long timeStamp,
                                     String longDescription,
                                     String fixProcedure) {
        this.id = id;
        this.severity = severity;
        this.name = name;
        this.location = location;
        this.storageSystem = storageSystem;
        this.formattedTimeStamp = formattedTimeStamp;
        this.timeStamp = timeStamp;
        this.longDescription = longDescription;
        this.fixProcedure = fixProcedure;
    }

    public Integer getId() {
        return id;
    }

    public SystemEvent.Severity getSeverity() {
        return severity;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The only mutator, used to set the storage system name after the bean is built.
     */
    public void setStorageSystem(String storageSystem) {
        this.storageSystem = storageSystem;
    }

    public String getStorageSystem() {
        return storageSystem;
    }

    public String getFormattedTimeStamp() {
        return formattedTimeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getFixProcedure() {
        return fixProcedure;
    }
}
