/*
 * Carries a name, an EAM value and a volume number, with setters to fill them in and a toString
 * that prints all three. A new bean holds an empty name, Volume.EAM.unknown and 0, so its getters
 * return no null until a setter stores one.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class RedistributeVolumesBean extends JSONAble {

    // // Serial Version UID
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    // // Variables
    @JSONSerializable
    private String name = "";

    @JSONSerializable
    private Volume.EAM eam = Volume.EAM.unknown;

    @JSONSerializable
    private int volNum = 0;

    /**
     * @return the eam
     */
    public Volume.EAM getEam() {
        return eam;
    }

    /**
     * @param eam
     *            the eam to set
     */
    public void setEam(Volume.EAM eam) {
        this.eam = eam;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the volNum
     */
    public int getVolNum() {
        return volNum;
    }

    /**
     * @param volNum
     *            the volNum to set
     */
    public void setVolNum(int volNum) {
        this.volNum = volNum;
    }

    @Override
    public String toString() {
        // Builds text in the form "name=..., eam=..., volNum=...". A new bean prints "name=" with
        // nothing after it, then the EAM's string form, then "volNum=0". A null name stored
        // through setName prints as null.
        StringBuilder content = new StringBuilder();
        content.append("name=");
        content.append(name);
        content.append(", eam=");
        content.append(eam);
        content.append(", volNum=");
        content.append(volNum);

        return content.toString();
    }

}
