/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import java.util.Vector;

public interface NIVolumeGroupVolumeList extends NIResource {

    Vector getVolumesInVolumeGroup();
}
