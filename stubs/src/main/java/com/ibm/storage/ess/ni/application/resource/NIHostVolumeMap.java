/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.List;

/**
 * Volumes mapped to a host: a mask (no LUNs) or a map of LUN to volume.
 */
public interface NIHostVolumeMap extends NIResource {

    int add(NIVolumeID volumeID, int lun);
    int getLun(NIVolumeID volumeID);
    List getVolumes();
    boolean isMask();
    void remove(NIVolumeID volumeID);
}
