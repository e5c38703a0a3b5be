/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMask;

import java.util.Vector;

/**
 * Data holder for {@link NIVolumeGroupMask}.
 */
public class NIVolumeGroupMaskImpl implements NIVolumeGroupMask {

    private Vector volumesInVolumeGroup;

    public Vector getVolumesInVolumeGroup() { return volumesInVolumeGroup; }
    public void setVolumesInVolumeGroup(Vector volumesInVolumeGroup) {
        this.volumesInVolumeGroup = volumesInVolumeGroup;
    }
}
