/*
 * Holds two string-to-string maps, one under the fb name and one under the ckd name, and the
 * constructor sets each to an empty HashMap. The getters hand out the live maps, so callers can
 * fill them in place. The setters replace a map outright and accept null.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.HashMap;
import java.util.Map;

public class SSIDsBean extends JSONAble {

    // // Serial Version UID
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    @JSONSerializable
    private Map<String, String> fbSSIDsMap = null;

    @JSONSerializable
    private Map<String, String> ckdSSIDsMap = null;

    /**
     * The fields themselves start as null, so building the maps here is what gives every instance
     * made through this constructor two empty, non-null maps.
     */
    public SSIDsBean() {
        log.logEntry();
        this.fbSSIDsMap = new HashMap<String, String>();
        this.ckdSSIDsMap = new HashMap<String, String>();
        log.logExit();
    }

    /**
     * @return the fbSSIDsMap
     */
    public Map<String, String> getFbSSIDsMap() {
        return fbSSIDsMap;
    }

    /**
     * @param fbSSIDsMap
     *            the fbSSIDsMap to set
     */
    public void setFbSSIDsMap(Map<String, String> fbSSIDsMap) {
        this.fbSSIDsMap = fbSSIDsMap;
    }

    /**
     * @return the ckdSSIDsMap
     */
    public Map<String, String> getCkdSSIDsMap() {
        return ckdSSIDsMap;
    }

    /**
     * @param ckdSSIDsMap
     *            the ckdSSIDsMap to set
     */
    public void setCkdSSIDsMap(Map<String, String> ckdSSIDsMap) {
        this.ckdSSIDsMap = ckdSSIDsMap;
    }

    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        content.append("fbSSIDsMap=");
        content.append(fbSSIDsMap);
        content.append(", ckdSSIDsMap=");
        // A map that was set to null prints as null. A HashMap prints its entries in no fixed
        // order.
        content.append(ckdSSIDsMap);

        return content.toString();
    }

}
