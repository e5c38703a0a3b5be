/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;

import java.util.Vector;

/**
 * The volumes of a map-type volume group, indexed by LUN, with null where a LUN is free.
 */
public class NIVolumeGroupMapImpl implements NIVolumeGroupMap {

    private final Vector mapContents;

    public NIVolumeGroupMapImpl(Vector mapContents) {
        this.mapContents = mapContents;
    }

    public Vector getMapContents() {
        return mapContents;
    }

    /**
     * @return the volumes without the free LUNs
     */
    public Vector getVolumesInVolumeGroup() {
        Vector volumes = new Vector();
        for (Object volume : mapContents) {
            if (volume != null) {
                volumes.add(volume);
            }
        }
        return volumes;
    }
}
