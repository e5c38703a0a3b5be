/*
 * Models one DS8000 I/O port in the hardware cache. fromNIHardwareResource copies an NIIOPort
 * snapshot into a raw interface ID and its "I"-prefixed text form, plus a state, a fabric topology
 * and a WWPN string. Numeric port states and NI topology options are translated into the local
 * enums, and values that are not recognised are logged and mapped to unknown.
 * updateByNISystemEvent records the newest qualifying port-state event in state_eventInfo, and
 * getAlerts later reads that record together with getAlertState to build at most one
 * HardwareAlert. Static helpers convert interface IDs to text, to location codes and back, without
 * needing an instance.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIIOPort;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyUnknown;
import com.ibm.storage.ess.ni.util.NIPortMaskBitIndexConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * DS8000 I/O Port infomation
 */
public class IOPort extends HardwareResource {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final long serialVersionUID = 1l;

    /**
     * Text form of interfaceID as built by getInterfaceIDText, for example "I0300"; it is also
     * what getDisplayResourceID returns.
     */
    private String id;
    /**
     * Raw interface identifier whose bit fields getLocationCode decodes; getPortMaskBitIndex also
     * reads it.
     */
    private int interfaceID;
    private IOPortState state;
    public enum IOPortState {
        online, service_required_offline, service_in_progress, not_used, unknown;
    };
    /**
     * Reads the single character at index 15 of the resource ID as a decimal digit; an ID shorter
     * than 16 characters throws StringIndexOutOfBoundsException, and a non-digit there throws
     * NumberFormatException.
     */
    @Override
    protected int extractLocation(String resourceId){
        return Integer.valueOf(resourceId.substring(15, 16));
    }

    /**
     * Formats the identifier as hexadecimal at width 4 via Utils.intToHexString, without the "I"
     * prefix that getInterfaceIDText adds.
     */
    public static String getInterfaceIdAsString(int interfaceIdentifier) {
        return String.valueOf(Utils.intToHexString(interfaceIdentifier, 4));
    }

    /**
     * Bits 8-12 give an enclosure number that is split into a rack (divided by 4) and a B position
     * (remainder); bits 4-7 give the card and bits 0-3 the port. R, B and C are shifted to start
     * at 1, but T is not. For 0x0312, enclosure 3 gives R1-B4, card 1 gives C2 and port 2 gives
     * T2, so the result is "R1-B4-C2-T2".
     */
    public static String getLocationCode(int interfaceIdentifier)
    	  {
    	    int tmp = interfaceIdentifier >>> 8;
    	    int enclosureID = tmp & 0x1F;
    	    int rackNumber = enclosureID / 4;
    	    int iPlaneNumber = enclosureID % 4;
    	    String enclosureLocation = "R" + (rackNumber + 1) + "-B" + (iPlaneNumber + 1);
    	    int card = interfaceIdentifier >>> 4;
    	    int cardNumber = card & 0xF;
    	    //increase cardNumber by 1 for like C1 - C16 logic on Srb
    	    cardNumber = cardNumber+1;
    	    String cardLocation = "C" + cardNumber;
    	    int port = interfaceIdentifier & 0xF;
    	    String portLocation = "T" + port;
    	    return enclosureLocation + "-" + cardLocation + "-" +portLocation;
    	  }
    	  public int getInterfaceID()
    	  {
    	    return this.interfaceID;
    	  }
    	  public void setInterfaceID(int interfaceID)
    	  {
    	    this.interfaceID = interfaceID;
    	  }
    /**
     * Newest port-state event accepted by updateByNISystemEvent. It starts from the no-argument
     * createEventInfo record and changes only through updateByNISystemEvent or the setter.
     */
    private DSResource.EventInfo state_eventInfo = DSResource.EventInfo.createEventInfo();

    private IOPortTopology topo;
    public enum IOPortTopology {
        undefined, fc_al, scsi_fcp, ficon, unknown;

        /**
         * Compares the option with equals against each NI option constant in turn, and the first
         * match wins. The NI unknown option becomes undefined, while any option not listed,
         * including null under the usual equals contract, is logged and becomes unknown.
         */
        public static IOPortTopology fromNITopology(NIFabricTopology niFabricTopology) {
            if (NIFabricTopologyFCArbitratedLoop.Option.equals(niFabricTopology)) {
                return fc_al;
            }

            if (NIFabricTopologyFicon.Option.equals(niFabricTopology)) {
                return ficon;
            }

            if (NIFabricTopologyScsiFcp.Option.equals(niFabricTopology)) {
                return scsi_fcp;
            }

            if (NIFabricTopologyScsiFcpFicon.Option.equals(niFabricTopology)) {
                return fc_al; // mixed SCSI-FCP/FICON is reported as fc_al
            }

            if (NIFabricTopologyUnknown.Option.equals(niFabricTopology)) {
                return undefined;
            }

            log.log("Unknown " + niFabricTopology);
            return unknown;
        }

        /**
         * Not an exact inverse of fromNITopology: fc_al always maps to the arbitrated-loop option,
         * so a port read as mixed SCSI-FCP/FICON comes back as arbitrated loop. undefined, unknown
         * and null are logged and fall back to the NI unknown option.
         */
        public static NIFabricTopology getNITopology(IOPortTopology topo) {
            Object o = NIFabricTopologyUnknown.Option;

            if (topo == scsi_fcp) {
                o = NIFabricTopologyScsiFcp.Option;
            } else if (topo == ficon) {
                o = NIFabricTopologyFicon.Option;
            } else if (topo == fc_al) {
                o = NIFabricTopologyFCArbitratedLoop.Option;
            } else
                log.log("Unknown " + topo);

            return (NIFabricTopology) o;
        }
    };

    private String wwpn;

    /**
     * the port has been defined as an override for a volume group
     */
    public boolean portOverdriven;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IOPortState getState() {
        return state;
    }

    public void setState(IOPortState state) {
        this.state = state;
    }

    public DSResource.EventInfo getState_eventInfo() {
        return state_eventInfo;
    }

    public void setState_eventInfo(DSResource.EventInfo state_eventInfo) {
        this.state_eventInfo = state_eventInfo;
    }

    public IOPortTopology getTopo() {
        return topo;
    }

    public void setTopo(IOPortTopology topo) {
        this.topo = topo;
    }

    public String getWwpn() {
        return wwpn;
    }

    public void setWwpn(String wwpn) {
        this.wwpn = wwpn;
    }

    /**
     * Needs an NIIOPort, or the cast throws ClassCastException; the superclass copies the common
     * hardware fields first. id and interfaceID come from the same getInterfaceID value, so for
     * 0x0300 id becomes "I0300" and interfaceID becomes 768.
     */
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {
        super.fromNIHardwareResource(niHardwareResource);

        NIIOPort niIOPort = (NIIOPort) niHardwareResource;

        this.id = getInterfaceIDText(niIOPort.getInterfaceID());

        this.state = fromNIIOPortState(niIOPort.getState());

        this.topo = IOPortTopology.fromNITopology(niIOPort.getTopologyOption());

        // The WWPN is kept only in the string form produced by HostPort.stringifyWWPN.
        this.wwpn = HostPort.stringifyWWPN(niIOPort.getWWPN());
        this.interfaceID = niIOPort.getInterfaceID();
    }

  /*
   * Convert int to interface ID of text format, for example, I0300
   */ 
    public static String getInterfaceIDText(int interfaceID){
        // Width 4 is passed to Utils.hexStringFromLong and the hex digits are uppercased, so
        // letters appear as in "I0A10" for 0x0A10.
        return "I" + Utils.hexStringFromLong(interfaceID, 4).toUpperCase();
    }	  	
	/* 
	 * Convert interface ID of text format, for example I0300, back to int
	 */
	  public static int getInterfaceIdFromText(String interfaceId)
	  {
	    // Drops the first character whatever it is and parses the rest as hex, so "I0300" yields
	    // 768. An empty string throws StringIndexOutOfBoundsException, and non-hex characters
	    // throw NumberFormatException.
	    String tmp = interfaceId.substring(1);
	    return Integer.valueOf(tmp, 16).intValue();
	  }

    /**
     * Looks up a localized label through GemBundles.getStringWithDefault, under a key that ends in
     * the enum constant name, for example "...IOPortTopology.fc_al".
     */
    public static String getIOPortTopologyNLSText(IOPortTopology topology) {
        return GemBundles.getStringWithDefault(GemBundles.Enum,
                "com.ibm.gem.cache.resource.hardware.IOPort.IOPortTopology." + topology);
    }

    /**
     * The switch unboxes the Integer, so null throws NullPointerException. Codes 0, 3, 6 and 13
     * are mapped; every other code is logged and yields unknown.
     */
    public static IOPortState fromNIIOPortState(Integer ioPortState) {
        switch (ioPortState) {
        case 0:
            return IOPortState.online;
        case 3:
            return IOPortState.service_required_offline;
        case 6:
            return IOPortState.service_in_progress;
        case 13:
            return IOPortState.not_used;
        default:
            log.log("Unknown " + ioPortState);
            return IOPortState.unknown;
        }
    }

    /**
     * Returns an empty list when the port is Normal, otherwise exactly one io_port_state_changed
     * alert. Its event number and timestamp start from state_eventInfo and are replaced by those
     * of the matching SystemEvent in the storage complex container when one is found. If no
     * related event was seen, the timestamp is forced to NO_RELATED_EVENT_TIMESTAMP.
     */
    public List<HardwareAlert> getAlerts() {
        List<HardwareAlert> alerts = new ArrayList<HardwareAlert>();

        if (getAlertState() != AlertStatus.Normal) {
            int eventNumber = state_eventInfo.getEventNumber();
            long timestamp = state_eventInfo.getTimeStamp();

            if (!state_eventInfo.noRelatedEvent()) {
                // use the event-oriented semantics only if an event related
                // to this IOPort has been seen

                StorageImageContainer imageContainer = (StorageImageContainer) getContainer();

                // A port with no container keeps the values taken from state_eventInfo; a
                // container that is not a StorageImageContainer makes the cast above throw
                // ClassCastException.
                if (imageContainer != null) {
                    StorageComplexContainer scc = imageContainer.getStorageComplexContainer();

                    SystemEvent se = scc.getSystemEvent(state_eventInfo.getEventNumber());

                    if (se != null) {
                        eventNumber = se.getId();
                        timestamp = se.getEventTimeStamp();
                    }
                }
            } else
                timestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;

            String resID = getDisplayResourceID();

            // The message arguments are the display ID, a null placeholder and the current state;
            // the alert severity is computed again by getAlertState.
            alerts.add(new HardwareAlert(eventNumber, SystemEventType.io_port_state_changed, getAlertState(), new Object[] { resID, null, state }, resID,
                    timestamp));
        }

        return alerts;
    }

    /**
     * online and not_used are Normal, both service states are Degraded, and unknown is Error. A
     * null state makes the switch throw NullPointerException.
     */
    public AlertStatus getAlertState() {
        AlertStatus status = AlertStatus.Error;

        switch (state) {
        case online:
        case not_used:
            status = AlertStatus.Normal;
            break;
        case service_required_offline:
        case service_in_progress:
            status = AlertStatus.Degraded;
            break;
        case unknown:
            status = AlertStatus.Error;
            break;
        }

        return status;
    }

    /**
     * Only event type 52 is considered; every other type leaves state_eventInfo unchanged.
     */
    public void updateByNISystemEvent(NISystemEvent niSE) {
        // keep the newest port state change event of severity 3 or 2
        switch (niSE.getEventType()) {
        case 52:
            if (state_eventInfo.isOlder(niSE) && (niSE.getSeverity() == 3 || niSE.getSeverity() == 2))
                state_eventInfo = DSResource.EventInfo.createEventInfo(niSE);
            break;
        }
    }

    public String getDisplayResourceID() {
        return id;
    }

    @Override
    public IOPortBean getBean() {
        return new IOPortBean(this);
    }
   
    /**
     * Delegates to NIPortMaskBitIndexConverter with the fixed type string "2107" and the raw
     * interfaceID, so interfaceID must be populated first.
     */
    public int getPortMaskBitIndex() {
        return NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", interfaceID);                      
    } 

    public String toString() {
        String out = super.toString() + ", IOPort [id=" + id + ", interfaceID=" + interfaceID + ", state=" + state + ", state_eventInfo=" + state_eventInfo
                + ", topo=" + topo + ", wwpn=" + wwpn + ", portOverdriven=" + portOverdriven + "]";

        return out;
    }
}
