/*
 * Models one DS8000 node in the hardware cache. fromNIHardwareResource fills it from an NINode
 * with the node number, the LIC bundle strings, the processor type and configuration, the state
 * and the total memory. Static converters map integer codes from NI to the local enums and log any
 * code they do not recognise. updateByNISystemEvent keeps the newest qualifying node-state event
 * in state_eventInfo, and getAlerts combines it with getAlertState to produce at most one
 * HardwareAlert.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.NodeBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NINode;

import java.util.ArrayList;
import java.util.List;

/**
 * DS8000 node infomation
 */
public class Node extends HardwareResource{

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1l;

    private String id;
    private NodeState state;
    public enum NodeState {
        online, service_required_offline, service_required_online, drive_service_required, service_in_progress, service_initializing, unknown;
    };
    
    @Override
    protected int extractLocation(String resourceId){
    		// Reads the character at index 7 of the resource ID as a decimal digit; a non-digit
    		// there throws NumberFormatException.
    		return Integer.valueOf(resourceId.substring(7, 8));
    }
    @Override
    protected int extractRackId(String resourceId){
    	// Every node reports rack 1, whatever the resource ID holds.
    	return 1;
    }

    /**
     * Newest node-state event accepted by updateByNISystemEvent; getAlerts reads it.
     */
    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();
    /**
     * majorVersion holds the release extracted from the LIC bundle string, while minorVersion
     * holds that whole bundle string unchanged.
     */
    private String majorVersion;
    private String minorVersion;
    private ProcessorType processorType;
    private ProcessorConfig processorConfig;
    /**
     * Copied from NINode.getTotalMemory with no unit conversion.
     */
    private long cacheMemory;
	

    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NodeState getState() {
        return state;
    }

    public void setState(NodeState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public ProcessorType getProcessorType() {
        return processorType;
    }

    public void setProcessorType(ProcessorType processorType) {
        this.processorType = processorType;
    }

    public ProcessorConfig getProcessorConfig() {
        return processorConfig;
    }

    public void setProcessorConfig(ProcessorConfig processorConfig) {
        this.processorConfig = processorConfig;
    }

    public long getCacheMemory() {
        return cacheMemory;
    }

    public void setCacheMemory(long cacheMemory) {
        this.cacheMemory = cacheMemory;
    }

    /**
     * Needs an NINode, or the cast throws ClassCastException; the superclass fields are copied
     * first. The node number becomes a decimal string id, so 1 becomes "1". The state is read
     * through the generic getState of the resource.
     */
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource){
    	super.fromNIHardwareResource(niHardwareResource);

        NINode niNode = (NINode)niHardwareResource;

        id = String.valueOf(niNode.getNodeNum());
        majorVersion = extractReleaseFromBundleString(niNode.getLICBundle());
        minorVersion = niNode.getLICBundle();

        processorType = fromNIProcessorType(niNode.getProcessorType());
        processorConfig = fromNIProcessorConfig(niNode.getProcessorConfig());
        state = fromNINodeState(niHardwareResource.getState());
        cacheMemory = niNode.getTotalMemory();
    }
    /**
     * The switch unboxes the code, so null throws NullPointerException. Codes 0, 2, 3, 6, 10 and
     * 19 are mapped; any other code is logged and becomes unknown.
     */
    public static NodeState fromNINodeState(Integer nodeState) {
    	switch(nodeState){
    	case 0:
    		return NodeState.online;
    	case 3:
    		return NodeState.service_required_offline;
    	case 2:
    		return NodeState.service_required_online;
    	case 6:
    		return NodeState.service_in_progress;
    	case 10:
    		return NodeState.service_initializing;
    	case 19:
    		return NodeState.drive_service_required;
    	default:
    		log.log("Unknown " + nodeState);
    		return NodeState.unknown;
    	}
    }

    /**
     * Code 1 maps to power7 and code 0 to power7_plus; other codes are logged and return unknown.
     */
    public static ProcessorType fromNIProcessorType(int processorType) {
        switch (processorType) {
        case 1:
            return ProcessorType.power7;
        case 0:
            return ProcessorType.power7_plus;
        default:
            log.log("Unknown " + processorType);
            return ProcessorType.unknown;
        }
    }

    /**
     * Codes 1 to 4 select dual 2-, 4-, 8- and 16-way. Any other code is logged and returns
     * undefined, not an unknown constant.
     */
    public static ProcessorConfig fromNIProcessorConfig(int config) {
        switch (config) {
        case 1:
            return ProcessorConfig.dual_2_way;
        case 2:
            return ProcessorConfig.dual_4_way;
        case 3:
            return ProcessorConfig.dual_8_way;
        case 4:
            return ProcessorConfig.dual_16_way;
        default:
        		log.log("Unknown " + config);

        		return ProcessorConfig.undefined;
        }
    }

    /**
     * Uses the same scheme as IOPort.getAlerts: an empty list when Normal, otherwise one
     * node_state_changed alert. Its event number and timestamp come from state_eventInfo and are
     * overridden by the matching SystemEvent of the storage complex container when one is found.
     * The timestamp is forced to NO_RELATED_EVENT_TIMESTAMP when no related event was seen.
     */
    public List<HardwareAlert> getAlerts(){
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();
                
        if(getAlertState() != AlertStatus.Normal){
            int eventNumber = state_eventInfo.getEventNumber();
            long timestamp = state_eventInfo.getTimeStamp();

            if(!state_eventInfo.noRelatedEvent()){
                // use the event-oriented semantics only if an event related
                // to this Node has been seen

                StorageImageContainer imageContainer = (StorageImageContainer) this.getContainer();

                // A node with no container keeps the values from state_eventInfo; a container that
                // is not a StorageImageContainer makes the cast throw ClassCastException.
                if(imageContainer != null){
                    StorageComplexContainer scc = imageContainer.getStorageComplexContainer();

                    SystemEvent  se = scc.getSystemEvent(state_eventInfo.getEventNumber());
                    if(se != null){
                        eventNumber = se.getId();
                        timestamp = se.getEventTimeStamp();
                    }
                }
            } else
                timestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;

            String resID = getDisplayResourceID();

            alerts.add(new HardwareAlert(eventNumber, 
                    SystemEventType.node_state_changed,
                    getAlertState(),
                    new Object[]{resID, null, state}, resID,
                    timestamp)); 
        }

        return alerts;
    }

    /**
     * service_initializing counts as Normal alongside online. service_required_offline is Error
     * here, whereas IOPort rates its offline state as Degraded. A null state throws
     * NullPointerException at the switch.
     */
    public AlertStatus getAlertState() {
        AlertStatus status = AlertStatus.Error;

        switch(state){
        case online:
        case service_initializing:
            status = AlertStatus.Normal;
            break;
        case service_required_online:
        case drive_service_required:
        case service_in_progress:
            status = AlertStatus.Degraded;
            break;
        case service_required_offline:
        case unknown:
            status = AlertStatus.Error;
            break;
        }

        return status;
    }

    public void updateByNISystemEvent(NISystemEvent niSE){
        // keep the newest node state change event of severity 3 or 2
        switch(niSE.getEventType()){
        // Only event type 76 is considered; all other types are ignored.
        case 76:
            if(state_eventInfo.isOlder(niSE) && 
                    (niSE.getSeverity() == 3 || niSE.getSeverity() == 2))
                state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
            break;
        }
    }

    /**
     * Returns the decimal node number string set by fromNIHardwareResource.
     */
    public String getDisplayResourceID() {
        return id;
    }

    @Override
    public NodeBean getBean() {
        return new NodeBean(this);
    }

    public String toString(){
        String out = super.toString() + ", Node [id=" + id + ", state=" + state + ", state_eventInfo=" + state_eventInfo + ", majorVersion=" + majorVersion + ", minorVersion=" + minorVersion + ", processorType=" + processorType + ", processorConfig=" + processorConfig + ", cacheMemory=" + cacheMemory + "]";

        return out;
    }
}
