/*
 * Records a change of kind created, modified, deleted or invalidate-all to an object as a
 * RESOURCE-topic event. Each one is marked discardable, so the polling queue may drop it in bulk.
 */
package com.ibm.evo.events;

import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.Collection;

public class ResourceEvent extends ClientConsumableEvent {

    private static final long serialVersionUID = 1L;

    public enum EventType {
        CREATED, MODIFIED, DELETED, INVALIDATE_ALL;
    }

    @JSONSerializable
    private String resourceType;
    @JSONSerializable
    private Object resource;
    @JSONSerializable
    private EventType eventType;

    public ResourceEvent(EventType eventType, Object resource) {
        this(eventType, resource, null);
    }

    public ResourceEvent(EventType eventType, Object resource, Collection<?> arguments) {
        super(Topic.RESOURCE, arguments);
        this.eventType = eventType;
        this.resource = resource;

        // The resource must be non-null, or this throws NullPointerException.
        this.resourceType = resource.getClass().getSimpleName();
        this.discardable = true;
    }

    @Override
    public String getTopic() {
        // A String resource, for example, yields "RESOURCE/String", so topic matching is per
        // resource type.
        return super.getTopic() + "/" + resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * This also changes what getTopic returns.
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public Object getResource() {
        return resource;
    }

    public EventType getEventType() {
        return eventType;
    }


}
