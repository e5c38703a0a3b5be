/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIHostVolumeMap;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;

/**
 * The host configuration service of a connection: hosts, host ports, I/O port masks and volume mappings.
 */
final class HostConfigurationServiceImpl extends ServiceBase implements NIHostConfigurationService {

    HostConfigurationServiceImpl(Session session) {
        super(session);
    }

    public NIConfigResult assignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigCreatedResult createHost(NISCSIHost host) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult createHostPort(NISCSIHostPort hostPort) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult deleteHost(NISCSIHostID hostID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult deleteHostPort(NISCSIHostPortID hostPortID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getHostPorts(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getHostPorts(NIHostPortID[] hostPortIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getHostPorts(NISCSIHostID hostID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getHosts(NIHostID[] hostIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getHosts(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult modifyHost(NISCSIHost host) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult modifyHostPort(NISCSIHostPort hostPort) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult modifyIOPortMask(NISCSIHostID hostID, NIPortMask portMask) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult modifyVolumeMap(NISCSIHostID hostID, NIHostVolumeMap volumeMap) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult queryIOPortMask(NIHostID hostID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIQueryUnknownWWPNResult queryUnknownWWPNs(NIESSID essID, int start, int count) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult queryVolumeMap(NISCSIHostID hostID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult unassignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult unassignVolumes(NISCSIHostPortID hostPortID, NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }
}
