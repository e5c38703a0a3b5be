package com.ibm.gem.cache;

import com.ibm.evo.json.JSONAble;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class DSResource extends JSONAble 
{
	private static final long serialVersionUID = 1L;

	public static class EventInfo{
		private static final int NO_RELATED_EVENT = -1;
		/**
		 * This is fixed once, when the class loads, and does not change per call.
		 */
		public static final long NO_RELATED_EVENT_TIMESTAMP = System.currentTimeMillis();

		private long timeStamp;

		private int eventNumber = NO_RELATED_EVENT;

		private EventInfo() {}

		private EventInfo(int eventNumber, long timeStamp) {
			this.eventNumber = eventNumber;
			this.timeStamp = timeStamp;
		}

		public static EventInfo createEventInfo(){
			return createEventInfo(null);
		}

		public static EventInfo createBaselineEventInfo(){
			return new EventInfo(NO_RELATED_EVENT, System.currentTimeMillis());
		}

		public static EventInfo createBaselineEventInfo(long timeMillis){
			return new EventInfo(NO_RELATED_EVENT, timeMillis);
		}

		public static EventInfo createEventInfo(NISystemEvent event) {
			if(event != null){
				return new EventInfo(event.getID().getEventNumber(), event.getTime().getTimeInMillis());
			}
			// With no event, the timestamp is 0, so isOlder returns true against any non-negative
			// time and any later event replaces this info.
			return new EventInfo(NO_RELATED_EVENT,0L);
		}

		public static EventInfo createEventInfo(NISystemEvent event, long timeInMillis) {
			if(event != null){
				return new EventInfo(event.getID().getEventNumber(), timeInMillis);
			}
			return new EventInfo(NO_RELATED_EVENT,0L);
		}

		public boolean noRelatedEvent(){
			return NO_RELATED_EVENT == eventNumber;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public int getEventNumber() {
			return eventNumber;
		}

		public boolean isOlder(NISystemEvent niSystemEvent){
			// Equal timestamps count as older, so an event carrying the same time as the recorded
			// one is still accepted.
			return (niSystemEvent != null) && (this.getTimeStamp() <= niSystemEvent.getTime().getTimeInMillis());
		}

		public boolean isOlder(EventInfo eventInfo){
			return (eventInfo != null) && (this.getTimeStamp() <= eventInfo.getTimeStamp());
		}

		public boolean isOlder(long timeInMillis){
			return this.getTimeStamp() <= timeInMillis;
		}

		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append(super.toString());
			result.append(", EventInfo: [");
			result.append("eventNumber:"+eventNumber+",");
			result.append("timeStamp:"+timeStamp+",");
			result.append("]");
			return result.toString();
		}
	}

	/**
	 * Each resource starts with a baseline stamped at construction time. Events timed before that
	 * are rejected by isEventEligibleForResourceUpdate.
	 */
	private EventInfo baseline_eventInfo = EventInfo.createBaselineEventInfo();
	private final static String BASELINE_FIELD_NAME = "baseline_eventInfo";

	public static String valueToString(HashMap valueStrings, int value){
		String valueString = (String)valueStrings.get(new Integer(value));
		if(valueString == null){
			valueString = "Unknown";
		}
		return valueString;
	}

	public DSReference  reference;
	protected DSContainer container;
	private long niResource_timeStamp = 0;

	public DSResource() {

	}
	
    public DSResource(DSContainer container) {
        this.container = container;
    }


	/*
	 * Resources events that have timestamp newer than or equal to the baseline event info, and that also have 
	 * timestamp newer than or equal to the oldEventInfo can be used to update this resource.  In other words, 
	 * resources should only be updated by events that have timestamps newer than or equal to both the event that 
	 * established the resource and an event that was previously applied to the resource, if any.
	 */
	public boolean isEventEligibleForResourceUpdate(NISystemEvent niEvent, EventInfo oldEventInfo){
		boolean eligibleEvent = false;
		if(niEvent == null){ 
			eligibleEvent = false;
		} else if (oldEventInfo == null){
			eligibleEvent = this.getBaseline_eventInfo().isOlder(niEvent);	
		} else {
			eligibleEvent = oldEventInfo.isOlder(niEvent) && this.getBaseline_eventInfo().isOlder(niEvent) ;
		}
		return eligibleEvent;
	}

	/**
	 * Returns -1 for null or for another class, so it is not antisymmetric across classes. Within
	 * one class, ordering follows the reference key.
	 */
	public int compareTo(Object o) {
		int result = -1;

		if (o == null || getClass() != o.getClass()) {
			return result;
		}

		result = getReference().compareTo(((DSResource) o).getReference());

		return result;
	}

	/**
	 * Equality is defined through compareTo. hashCode depends only on the class, so equal
	 * resources always hash alike.
	 */
	public boolean equals(Object o) {
		return compareTo(o) == 0;
	}

	public int hashCode() {
		return getClass().hashCode();
	}


	protected void setBaseline_eventInfo(EventInfo eventInfo) {
		this.baseline_eventInfo = eventInfo;
	}

	public EventInfo getBaseline_eventInfo() {
		return baseline_eventInfo;
	}



    /**
     * The reference is built lazily on first use and cached. Calling setReference(null) makes the
     * next call rebuild it.
     */
    public DSReference getReference() {
        if (null == reference) {
            reference = constructReference(); 
        }
        return reference;
    }

    
    protected abstract DSReference constructReference();

    public void setReference(DSReference reference) {
        this.reference = reference;
    }
    
	public void setContainer(DSContainer container) {
        this.container = container;
    }
    
    public DSContainer getContainer() {
        return this.container;
    }
    
    public StorageImageContainer getStorageImageContainer() {
        return (StorageImageContainer)container;
    }
    
    public StorageComplexContainer getStorageComplexContainer() {
    	return (StorageComplexContainer)container;
    }
    
    public String getStorageImageKey() {      
    	String imageKey = null;
    	if (container != null && container instanceof StorageImageContainer)
            imageKey = getStorageImageContainer().getStorageImage().getStorageImageKey();
        return imageKey;
    }

	public void setNIResource_timeStamp(long niResource_timeStamp) {
		this.niResource_timeStamp = niResource_timeStamp;
	}

	public long getNiResource_timeStamp() {
		return niResource_timeStamp;
	}

	/**
	 * Only public fields, including inherited ones, are copied. Non-public state such as event
	 * infos and the container is left unchanged. Failures are printed and skipped, so the copy can
	 * be partial.
	 */
	public void copy(DSResource template) {
		Field[] fields = getClass().getFields();

		for (int i=0; i<fields.length; i++) {
			try {
				fields[i].set(this, fields[i].get(template));
			}
			catch (IllegalArgumentException e) {
				System.err.println("Field: " + fields[i].getName());
			}
			catch (IllegalAccessException e) {
				System.err.println("Field: " + fields[i].getName());
			}

		}

	}


	/************************************************************************************************************/
	// EventInfo (last DSEvent applied to a resource)
	/************************************************************************************************************/


	private Map<Class, EventInfo> eventInfos = new HashMap<Class, EventInfo>();


	/*
	 *  Get the last event info for a resource as a result of events of type eventClass.
	 */
	public EventInfo getEventInfo(Class eventClass) {
		EventInfo eventInfo = eventInfos.get(eventClass);
		// A missing entry yields a fresh zero-timestamp info that is not stored, so any event
		// counts as newer than it.
		return eventInfo == null ? EventInfo.createEventInfo() : eventInfo;
	}


	public EventInfo getEventInfo(NISystemEvent niSystemEvent) {
		return getEventInfo(niSystemEvent.getEventClass());	
	}

	
	/*
	 * Set the last event info for a resource as a result of events of type eventClass.
	 */
	public void setEventInfo(Class eventClass, EventInfo eventInfo) {
		eventInfos.put(eventClass, eventInfo);
	}

	/*
	 * Set the last event info for a resource as a result of events of type eventClass if timeStamp is more recent than the timestamp of the last event applied to the resource
	 */
	public void updateEventInfo(Class eventClass, EventInfo eventInfo){
		// Replaces the stored info only when its timestamp is less than or equal to the new one. A
		// null eventInfo is never stored.
		if(getEventInfo(eventClass).isOlder(eventInfo)){
			setEventInfo(eventClass, eventInfo);
		}
	}



	/*
	* Copy EventInfo from other resource if EventInfo field is not BASELINE and resource class are the same
	 */
	public void copyEventInfo(DSResource eventInfoHolder) {

		if (eventInfoHolder == null || !(this.getClass().equals(eventInfoHolder.getClass()))) {
			return;
		}

		// getDeclaredFields covers only the runtime class's own fields, so EventInfo fields
		// declared in superclasses are not copied.
		Field[] fields = getClass().getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			try {
				if(EventInfo.class.equals(fields[i].getType())){
					// The baseline is left alone, so this resource keeps its own establishment
					// time.
					if(! BASELINE_FIELD_NAME.equals(fields[i].getName()) ){
						fields[i].setAccessible(true);
						fields[i].set(this, fields[i].get(eventInfoHolder));
					}
				}
			}
			catch (IllegalArgumentException e) {
				System.err.println("Field: " + fields[i].getName());
			}
			catch (IllegalAccessException e) {
				System.err.println("Field: " + fields[i].getName());
			}

		}

	}


	public String toString(){

		StringBuffer result = new StringBuffer();
		result.append(getClass().getName() + ": [");
		Field[] fields = getClass().getFields();
		for (int i=0; i<fields.length; i++) {
			result.append(fields[i].getName() + "=");
			try {
				result.append(fields[i].get(this) + ", ");
			}
			catch (IllegalArgumentException e) {
				result.append("<IllegalArgumentException>, ");
			}
			catch (IllegalAccessException e) {
				result.append("<IllegalAccessException>, ");
			}
		}
		result.append("]");
		
		return result.toString();

	}

}
