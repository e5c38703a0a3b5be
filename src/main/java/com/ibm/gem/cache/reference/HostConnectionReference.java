/*
 * Holds a group of host port IDs as a plain JSON-serialisable value that is tied to no storage
 * image. Equality is defined over those IDs regardless of their order.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.ArrayList;
import java.util.List;

public class HostConnectionReference extends JSONAble {

    private static final long serialVersionUID = 1L;
    
    @JSONSerializable
    public int[] portIds;
    
    public HostConnectionReference(int[] portIds) {
        this.portIds = portIds;
    }
    
    public HostConnectionReference() {}

    public int[] getPortIds() {
        return portIds;
    }

    public void setPortIds(int[] portIds) {
        this.portIds = portIds;
    }
    
    /**
     * Boxes each id into an Integer so that List.containsAll can match ids by value.
     */
    private List getPortIdsList() {
        List portIdsList = new ArrayList();
        for (int i=0; i< portIds.length; i++) {
            portIdsList.add(new Integer(portIds[i]));
        }
        return portIdsList;
    }
    
    public boolean equals (Object o)
    {
        if ( o instanceof HostConnectionReference ) {
            HostConnectionReference obj = (HostConnectionReference)o;
            // Two references match when the arrays have equal lengths and every id of this array
            // appears in the other, so {1,2} equals {2,1}.
            return obj.portIds != null && obj.portIds.length == portIds.length &&
                   obj.getPortIdsList().containsAll(this.getPortIdsList());
        }
       
        // Any object that is not a HostConnectionReference, including null, is unequal.
        return false;
    }

    /**
     * Depends only on the number of port ids, since equals ignores order and repeated ids.
     */
    public int hashCode()
    {
        return portIds == null ? 0 : portIds.length;
    }
    
}
