/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIAuxVolume;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeType;

/**
 * Data holder for {@link NIAuxVolume}.
 */
public class NIAuxVolumeImpl implements NIAuxVolume {

    private NIResourceID id;
    private NIAuxVolumeType auxVolumeType;
    private NIExtentPoolID extentPool;

    public NIAuxVolumeImpl(NIResourceID id) { this.id = id; }

    public NIResourceID getID() { return id; }
    public void setID(NIResourceID id) { this.id = id; }
    public NIAuxVolumeType getAuxVolumeType() { return auxVolumeType; }
    public void setAuxVolumeType(NIAuxVolumeType auxVolumeType) { this.auxVolumeType = auxVolumeType; }
    public NIExtentPoolID getExtentPool() { return extentPool; }
    public void setExtentPool(NIExtentPoolID extentPool) { this.extentPool = extentPool; }
}
