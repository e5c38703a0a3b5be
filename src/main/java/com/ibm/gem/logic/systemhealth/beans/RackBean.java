/*
 * Builds a rack bean carrying the rack type as text and, on request, a flat list of alert beans
 * gathered from the rack and every resource below it. The static collectAlerts walks the resource
 * tree depth first. The list therefore holds a resource's own alerts before those of its children,
 * in child order. The constructor always leaves alerts as a list, empty when collection is turned
 * off.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.ConciseProperty;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.logic.systemhealth.HardwareAlert;

import java.util.ArrayList;
import java.util.List;

public class RackBean extends HardwareResourceBean {
    private static final long serialVersionUID = 1L;

    @ConciseProperty @JSONSerializable private String                   rackType;
    @ConciseProperty @JSONSerializable private List<HardwareAlertBean>  alerts;

    /**
     * Appends into the caller's list rather than returning one. A null alert or child list just
     * skips that part, and recursion depth follows the depth of the tree.
     */
    public static void collectAlerts(HardwareResource hwr, List<HardwareAlertBean> alerts) {
        List<HardwareAlert> alertsOnHwr = hwr.getAlerts();
        if (alertsOnHwr != null) {
            for (HardwareAlert alert : alertsOnHwr) {
                alerts.add(alert.getBean());
            }
        }
        // add any child specific alerts
        List<HardwareResource> children = hwr.getChildren();
        if (children != null) {
            for (HardwareResource child : children) {
                collectAlerts(child, alerts);
            }
        }

    }

    public RackBean(Rack rack, boolean collectAlerts) {
        super(rack);
        // Stores the type as its toString text, so setRackType can later put any string here.
        this.rackType = rack.getType().toString();

        List<HardwareAlertBean> alerts = new ArrayList<HardwareAlertBean>();
        if (collectAlerts) {
            collectAlerts(rack, alerts);
        }
        this.alerts = alerts;
    }

    public String getRackType() {
        return rackType;
    }

    public void setRackType(String type) {
        rackType = type;
    }

    public List<HardwareAlertBean> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<HardwareAlertBean> alerts) {
        this.alerts = alerts;
    }


}
