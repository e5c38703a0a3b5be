/*
 * Base for cached hardware resources built from NI hardware data. fromNIHardwareResource copies
 * the fields every resource shares, then parses the display ID through the subclass's
 * extractLocation and the overridable extractRackId. Subclasses therefore override it and call
 * super before reading their own NI fields. Resources form a tree: setChildren and addChild set
 * each child's parent back-link, and removeChild drops children by display ID. Subclasses supply
 * the alert state, alerts, event updates and beans.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.HardwareReference;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIServiceableEvent;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HardwareResource extends DSResource {
	
    public enum ProcessorType {
        unknown,
        power7_plus,
        power7
    }
    
    public enum ProcessorConfig {
        undefined,
        dual_2_way,
        dual_4_way,
        dual_8_way,
        dual_16_way
    }

    public enum HardwareVersion {
        unknown,
        ds8870,
        flash8870
    }

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;


    /**
     * Takes the sixth character of the display ID as the rack number, so an ID whose sixth
     * character is '2' gives 2. An ID shorter than six characters throws
     * StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
     */
    public static int extractRackIdFromDisplayId(String displayId) {
        return Integer.valueOf(displayId.substring(5,6));
    }

    public static String extractReleaseFromBundleString(String bundleString) {
        if ((bundleString == null) || ("".equals(bundleString))) {
            return "";
        } 
        String[] splitted = bundleString.split("\\.");
        if ((splitted.length != 4)
                || ("".equals(splitted[0]))
                || ("".equals(splitted[1]))) {
            return "";
        }

        String major = "";
        String minor = "";
        String revision = "";

        major = splitted[0].substring(splitted[0].length()-1);
        minor = splitted[1].substring(0,1);
        if (splitted[1].length() > 1) {
            revision = splitted[1].substring(1,2);
        }

        return major + "." + minor + (("".equals(revision) || "0".equals(revision)) ? "" :  ( "." + revision));
    }    

    /**
     * Needs the container to be set; its core is cast to StorageImage and paired with this
     * resource's display ID.
     */
    protected DSReference constructReference() {
        return new HardwareReference(this.displayID,(StorageImage) getContainer().getCore());
    }
    
    @JSONSerializable
    private String serial;
    @JSONSerializable
    private String displayID;
    /**
     * location and rackId are derived from displayID in fromNIHardwareResource and carry no
     * JSONSerializable mark, unlike the fields around them.
     */
    private int location;
    private int rackId;

    @JSONSerializable
    private String locationCode;
    
    @JSONSerializable
    private List<CallHomeEvent> callHomeEvents;
    @JSONSerializable
    private List<CustomerNotification> customerNotification;

    /**
     * The back-link is kept in step by setChildren and addChild; removeChild does not clear it on
     * the removed child.
     */
    private HardwareResource parent;
    private List<HardwareResource> children;

    public String getSerial() {
        return serial;
    }
    
    public void setSerial(String serial) {
        this.serial = serial;
    }
    
    public String getDisplayID() {
        return displayID;
    }
    
    public void setDisplayID(String displayID) {
        this.displayID = displayID;
    }
    
    public int getLocation() {
        return location;
    }
    
    public void setLocation(int location) {
        this.location = location;
    }
    
    public int getRackId() {
    	return rackId;
    }
    
    public void setRackId(int rackId) {
    	this.rackId = rackId;
    }
    
    public String getLocationCode() {
        return locationCode;
    }
    
    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }
    
    protected abstract int extractLocation(String displayId);
    
    protected int extractRackId(String displayId){
        return extractRackIdFromDisplayId(displayId);
    }
    
   
    public abstract List<HardwareAlert> getAlerts();
    public abstract AlertStatus getAlertState();
    public abstract void updateByNISystemEvent(NISystemEvent niSE);
    
    public HardwareResource getParent() {
        return parent;
    }
    public void setParent(HardwareResource parent) {
        this.parent = parent;
    }
    public List<HardwareResource> getChildren() {
        return children;
    }
    /**
     * Stores the given list itself and points each element's parent at this resource. Null clears
     * the children and updates no parents.
     */
    public void setChildren(List<HardwareResource> lpars) {
         this.children = lpars;
         if (lpars != null) {
             for(HardwareResource hardware : lpars) {
                 hardware.setParent(this);
             }
         }
    }
    public void fromNIHardwareResource(NIHardwareResource niHardwareResource) {

        this.serial = niHardwareResource.getSerial();
        this.locationCode = niHardwareResource.getLocationCode();
        // The ID must be an NIHardwareResourceID. displayID has to be set before the two extract
        // calls below, which parse it.
        this.displayID = ((NIHardwareResourceID)niHardwareResource.getID()).getDisplayID();
        this.location = extractLocation(this.displayID);
        this.rackId = extractRackId(this.displayID);

        // A null or empty source list leaves the field null rather than empty, and each element is
        // cast to NIServiceableEvent. Customer notifications follow the same rule but carry no
        // status.
        if ((niHardwareResource.getCallHomeEvents() != null) && (niHardwareResource.getCallHomeEvents().size() > 0)) {
            List<CallHomeEvent> callHomeEvents = new ArrayList<CallHomeEvent>();
            for (Object o : niHardwareResource.getCallHomeEvents()) {
                NIServiceableEvent niSE = (NIServiceableEvent)o;
                callHomeEvents.add(new CallHomeEvent(niSE.getProblemNum(),niSE.getSeText(),niSE.getRefCode(),niSE.getStatus()));
            }
            this.callHomeEvents = callHomeEvents;
        } else {
            this.callHomeEvents = null;
        }
        
        if ((niHardwareResource.getCustomerNotifyEvents() != null) && (niHardwareResource.getCustomerNotifyEvents().size() > 0)) {
            List<CustomerNotification> customerNotification = new ArrayList<CustomerNotification>();
            for (Object o : niHardwareResource.getCustomerNotifyEvents()) {
                NIServiceableEvent niSE = (NIServiceableEvent)o;
                customerNotification.add(new CustomerNotification(niSE.getProblemNum(),niSE.getSeText(),niSE.getRefCode()));
            }
            this.customerNotification = customerNotification;
        } else {
            this.customerNotification = null;
        }
    }

    public abstract HardwareResourceBean getBean();

    /**
     * Falls back to the serial; IOEnclosure alerts use this value as their resource ID.
     */
    public String getDisplayResourceID() {
        return this.serial;
    }

    /**
     * Removes every child whose display ID equals the argument, going through the iterator so the
     * list can shrink inside the loop. A child with a null display ID makes equals throw
     * NullPointerException.
     */
    public void removeChild(String displayId) {
        if (this.children != null) {
            Iterator<HardwareResource> itr = this.children.iterator();
            while(itr.hasNext()) {
                HardwareResource chld = itr.next();
                if (chld.getDisplayID().equals(displayId)) {
                    itr.remove();
                }
            }    
        }
    }

    /**
     * Creates the list on first use and sets the parent link before adding; duplicates are not
     * checked.
     */
    public void addChild(HardwareResource hardwareResource) {
        if (this.children == null) {
            this.children = new ArrayList<HardwareResource>();
        }
        hardwareResource.setParent(this);
        this.children.add(hardwareResource);
    }
    @Override
    public String toString() {
        // The parent is printed by its display ID only.
        return "HardwareResource [displayID="
                + displayID + ", location=" + location + ", rackId=" + rackId + ", locationCode=" + locationCode
                + ", callHomeEvents=" + callHomeEvents + ", customerNotification=" + customerNotification + ", parent="
                + (parent == null ? null : parent.getDisplayID()) + "]";
    }
}
