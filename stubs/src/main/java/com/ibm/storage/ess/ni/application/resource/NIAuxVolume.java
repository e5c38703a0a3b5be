/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeType;

public interface NIAuxVolume extends NIResource {

    NIAuxVolumeType getAuxVolumeType();
    NIExtentPoolID getExtentPool();
    NIResourceID getID();
}
