/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHostVolumeMap;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The volumes a host sees. A mask lists volumes without LUNs; a map gives each volume a LUN from
 * 0 to {@link #MAX_LUN}, no two volumes the same one.
 */
public class NIHostVolumeMapImpl implements NIHostVolumeMap {

    public static final int MAX_LUN = 255;

    private final boolean mask;
    private final Map<NIVolumeID, Integer> luns = new LinkedHashMap<NIVolumeID, Integer>();

    public NIHostVolumeMapImpl(boolean mask) {
        this.mask = mask;
    }

    public boolean isMask() {
        return mask;
    }

    /**
     * @return the volumes, by LUN in a map, in the order added in a mask
     */
    public List getVolumes() {
        List<NIVolumeID> volumes = new ArrayList<NIVolumeID>(luns.keySet());
        if (!mask) {
            volumes.sort((a, b) -> luns.get(a) - luns.get(b));
        }
        return volumes;
    }

    /**
     * @return the volume's LUN, -1 when the volume is not in the map or this is a mask
     */
    public int getLun(NIVolumeID volumeID) {
        Integer lun = luns.get(volumeID);
        return lun != null ? lun : -1;
    }

    /**
     * Adds the volume, in a map at the LUN given (moving it when it has another one).
     *
     * @return 1 when added; 0 when the LUN is out of range or taken by another volume
     */
    public int add(NIVolumeID volumeID, int lun) {
        if (mask) {
            luns.put(volumeID, -1);
            return 1;
        }
        if (lun < 0 || lun > MAX_LUN) {
            return 0;
        }
        for (Map.Entry<NIVolumeID, Integer> entry : luns.entrySet()) {
            if (entry.getValue() == lun && !entry.getKey().equals(volumeID)) {
                return 0;
            }
        }
        luns.put(volumeID, lun);
        return 1;
    }

    public void remove(NIVolumeID volumeID) {
        luns.remove(volumeID);
    }
}
