package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;

/**
 * Serializable flags for the empty-grid errors of the volume view; each flag is true when its
 * error applies.
 */
public class VolumeGridStatusBean extends JSONAble {

    // // Serial Version UID
    private static final long serialVersionUID = 1L;

    // // Variables
    // A true value denotes "No Pools" error is there, false otherwise. Default
    // value is true
    @JSONSerializable
    private boolean isNoPools = true;
    // A true value denotes "No Arrays" error is there, false otherwise. Default
    // value is true
    @JSONSerializable
    private boolean isNoArrays = true;
    // A true value denotes "No Volumes" error is there, false otherwise. Default
    // value is true
    @JSONSerializable
    private boolean isNoVolumes = true;
    // A true value denotes "No Hosts" error is there, false otherwise. Default
    // value is true
    @JSONSerializable
    private boolean isNoHosts = true;
    // A true value denotes "No LSSs" error is there, false otherwise. Default
    // value is true
    @JSONSerializable
    private boolean isNoLSSs = true;

    /**
     * @return the value for the "No Pools" error
     */
    public boolean getIsNoPools() {
        // Getters use the getIsNo form and setters the setNo form, so getter and setter names do
        // not match.
        return isNoPools;
    }

    /**
     * @param isNoPools
     *            the value for the "No Pools" error
     */
    public void setNoPools(boolean isNoPools) {
        // Passing false clears the "No Pools" error; nothing ties this flag to the others.
        this.isNoPools = isNoPools;
    }

    /**
     * @return the value for the "No Arrays" error
     */
    public boolean getIsNoArrays() {
        return isNoArrays;
    }

    /**
     * @param isNoArrays
     *            the value for the "No Arrays" error
     */
    public void setNoArrays(boolean isNoArrays) {
        this.isNoArrays = isNoArrays;
    }

    /**
     * @return the value for the "No Volumes" error
     */
    public boolean getIsNoVolumes() {
        return isNoVolumes;
    }

    /**
     * @param isNoVolumes
     *            the value for the "No Volumes" error
     */
    public void setNoVolumes(boolean isNoVolumes) {
        this.isNoVolumes = isNoVolumes;
    }

    /**
     * @return the value for the "No Hosts" error
     */
    public boolean getIsNoHosts() {
        return isNoHosts;
    }

    /**
     * @param isNoHosts
     *            the value for the "No Hosts" error
     */
    public void setNoHosts(boolean isNoHosts) {
        this.isNoHosts = isNoHosts;
    }

    /**
     * @return the value for the "No LSSs" error
     */
    public boolean getIsNoLSSs() {
        return isNoLSSs;
    }

    /**
     * @param isNoLSSs
     *            the value for the "No LSSs" error
     */
    public void setNoLSSs(boolean isNoLSSs) {
        // Like the other flags, the value is stored as given with no check against the rest.
        this.isNoLSSs = isNoLSSs;
    }
}
