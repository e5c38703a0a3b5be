/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIHostVolumeMap;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

/**
 * Hosts, host ports, I/O port masks and volume mappings. Every call goes to the storage system and
 * fails with an NIServerException when it can't be made.
 */
public interface NIHostConfigurationService {

    NIConfigResult assignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException;

    NIConfigCreatedResult createHost(NISCSIHost host) throws NIServerException;

    NIConfigResult createHostPort(NISCSIHostPort hostPort) throws NIServerException;

    NIConfigResult deleteHost(NISCSIHostID hostID) throws NIServerException;

    NIConfigResult deleteHostPort(NISCSIHostPortID hostPortID) throws NIServerException;

    NIConfigQueryResult getHostPorts(NIESSID essID) throws NIServerException;

    NIConfigQueryResult getHostPorts(NIHostPortID[] hostPortIDs) throws NIServerException;

    NIConfigQueryResult getHostPorts(NISCSIHostID hostID) throws NIServerException;

    NIConfigQueryResult getHosts(NIHostID[] hostIDs) throws NIServerException;

    NIConfigQueryResult getHosts(NIESSID essID) throws NIServerException;

    NIConfigResult modifyHost(NISCSIHost host) throws NIServerException;

    NIConfigResult modifyHostPort(NISCSIHostPort hostPort) throws NIServerException;

    NIConfigResult modifyIOPortMask(NISCSIHostID hostID, NIPortMask portMask) throws NIServerException;

    NIConfigResult modifyVolumeMap(NISCSIHostID hostID, NIHostVolumeMap volumeMap) throws NIServerException;

    NIConfigQueryResult queryIOPortMask(NIHostID hostID) throws NIServerException;

    /**
     * A page of the host ports logged in to the storage system but not defined on it: count entries
     * from the start-th on.
     */
    NIQueryUnknownWWPNResult queryUnknownWWPNs(NIESSID essID, int start, int count) throws NIServerException;

    NIConfigQueryResult queryVolumeMap(NISCSIHostID hostID) throws NIServerException;

    NIConfigResult unassignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException;

    NIConfigResult unassignVolumes(NISCSIHostPortID hostPortID, NIVolumeID[] volumeIDs) throws NIServerException;
}
