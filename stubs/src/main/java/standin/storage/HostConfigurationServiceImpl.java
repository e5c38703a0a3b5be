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
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.constants.NIHostConstants;
import com.ibm.storage.ess.ni.event.NISCSIHostChangedEventImpl;
import com.ibm.storage.ess.ni.event.NISCSIHostCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NISCSIHostDeletedEventImpl;
import com.ibm.storage.ess.ni.event.NISCSIHostPortChangedEventImpl;
import com.ibm.storage.ess.ni.event.NISCSIHostPortCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NISCSIHostPortDeletedEventImpl;
import com.ibm.storage.ess.ni.event.NIVolumeGroupCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NIVolumeGroupDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.resource.NIHostTypeImpl;
import com.ibm.storage.ess.ni.resource.NIHostVolumeMapImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupMapImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NILoginDescriptorImpl;
import com.ibm.storage.ess.ni.results.NIQueryUnknownWWPNResultImpl;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The host configuration service of a connection: hosts, host ports, I/O port masks and volume mappings.
 * Each host has a volume group of map type whose LUN slots are the host's volume mappings, and an
 * I/O port mask its ports share; its ports are the WWPNs defined for it. A host or port is online
 * when one of its WWPNs is logged in (the data file's list). Changes need the Administrator or the
 * logical operator role.
 */
final class HostConfigurationServiceImpl extends ServiceBase implements NIHostConfigurationService {

    HostConfigurationServiceImpl(Session session) {
        super(session);
    }

    /**
     * Maps the fixed-block base volumes not yet mapped to the host at its lowest free LUNs.
     */
    public NIConfigResult assignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostID, "" + hostID.getHostIdentifier());
            }
            NIConfigResult refused = checkMappable(host, volumeIDs);
            if (refused != null) {
                return refused;
            }
            NIVolumeGroupImpl group = model.volumeGroups.get(host.getVolGroup().getVolumeGroupNumber());
            Vector<NIVolumeID> luns = Logical.luns(group);
            long needed = Arrays.stream(volumeIDs).distinct().filter(v -> !luns.contains(v)).count();
            long free = NIHostVolumeMapImpl.MAX_LUN + 1 - luns.stream().filter(v -> v != null).count();
            if (needed > free) {
                return Codes.configResult(Codes.HOST_VALUE_INVALID, hostID, host.getName(), "no free LUN");
            }
            NIVolumeGroupImpl old = Copies.copy(group);
            List<NIVolumeID> mapped = new ArrayList<NIVolumeID>();
            for (NIVolumeID volumeID : volumeIDs) {
                if (!luns.contains(volumeID)) {
                    int lun = luns.indexOf(null);
                    if (lun < 0) {
                        luns.add(volumeID);
                    } else {
                        luns.set(lun, volumeID);
                    }
                    mapped.add(volumeID);
                }
            }
            mapped(host, mapped);
            Logical.volumeGroupChanged(model, group, old);
            return Codes.configResult(Codes.SUCCESS, hostID);
        }
    }

    /**
     * Creates a host of a known host type with a name no other host has; it gets its own volume
     * group (for 520-byte blocks with an IBM i host type) and an I/O port mask with every port.
     */
    public NIConfigCreatedResult createHost(NISCSIHost host) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            String name = host.getName();
            String type = host.getHostType() != null ? host.getHostType().getHostType() : null;
            if (name == null || name.trim().isEmpty() || NIHostConstants.getHostIndex(type) < 0) {
                return Codes.createdResult(Codes.HOST_VALUE_INVALID, host.getID(), "" + name,
                    name == null || name.trim().isEmpty() ? "name" : "host type " + type);
            }
            if (nameUsed(name, -1)) {
                return Codes.createdResult(Codes.HOST_NAME_IN_USE, host.getID(), name);
            }
            int number = 0;
            while (model.hosts.containsKey(number)) {
                number++;
            }
            NISCSIHostImpl created = new NISCSIHostImpl(new NISCSIHostID(model.essID(), number));
            created.setName(name);
            created.setHostType(Copies.copy((NIHostTypeImpl) host.getHostType()));
            created.setPortGroup(host.getPortGroup());
            created.setVolGroup(createVolumeGroup(name, created.getHostType().getLogicalSize() == 1));
            NIPortMask mask = new NIPortMask("2107");
            mask.setAllEnabled(true);
            model.hostPortMasks.put(number, mask);
            model.hosts.put(number, created);
            final NISCSIHostImpl copy = copy(created);
            model.raise((id, time) -> new NISCSIHostCreatedEventImpl(id, time, copy));
            model.systemEvent(NISystemEvent.HostCreated.class, 1, new Object[] { created.getID(), type },
                new String[] { name, type });
            return Codes.createdResult(Codes.SUCCESS, created.getID());
        }
    }

    /**
     * Defines a WWPN no port has yet as a port of a host; it takes the host's type settings,
     * volume group and I/O port mask.
     */
    public NIConfigResult createHostPort(NISCSIHostPort hostPort) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NIHostID hostID = hostPort.getHost();
            NISCSIHostImpl host = hostID == null ? null : model.hosts.get(hostID.getHostIdentifier());
            String wwpn = wwpn(hostPort.getWWPN());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostPort.getID(), hostID == null ? "" : "" + hostID.getHostIdentifier());
            }
            if (hostPort.getWWPN() == 0) {
                return Codes.configResult(Codes.HOST_VALUE_INVALID, hostPort.getID(), host.getName(), "WWPN " + wwpn);
            }
            if (portOf(hostPort.getWWPN()) != null) {
                return Codes.configResult(Codes.WWPN_IN_USE, hostPort.getID(), wwpn);
            }
            int number = 0;
            while (model.hostPorts.containsKey(number)) {
                number++;
            }
            NISCSIHostPortImpl port = new NISCSIHostPortImpl(new NISCSIHostPortID(model.essID(), number));
            port.setWWPN(hostPort.getWWPN());
            port.setPortGroup(hostPort.getPortGroup());
            joinHost(port, host);
            model.hostPorts.put(number, port);
            final NISCSIHostPortImpl copy = copy(port);
            model.raise((id, time) -> new NISCSIHostPortCreatedEventImpl(id, time, copy));
            hostChanged(host);
            model.systemEvent(NISystemEvent.HostPortAddedToHost.class, 1, new Object[] { port.getID(), host.getID() },
                new String[] { wwpn, host.getName() });
            return Codes.configResult(Codes.SUCCESS, port.getID());
        }
    }

    /**
     * Deletes a host with its volume group and I/O port mask; its ports stay defined, as
     * unassigned host ports (no host, no volume group), until they are assigned or removed.
     */
    public NIConfigResult deleteHost(NISCSIHostID hostID) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostID, "" + hostID.getHostIdentifier());
            }
            for (NISCSIHostPortImpl port : portsOf(host)) {
                port.setHost(null);
                port.setVolumeGroup(null);
                port.setUserHostName("");
                port.setPortGroup(0);
                portChanged(port);
                model.systemEvent(NISystemEvent.HostPortRemovedFromHost.class, 1, new Object[] { port.getID(), host.getID() },
                    new String[] { wwpn(port.getWWPN()), host.getName() });
            }
            final NIVolumeGroupImpl group = model.volumeGroups.remove(host.getVolGroup().getVolumeGroupNumber());
            model.raise((id, time) -> new NIVolumeGroupDeletedEventImpl(id, time, group));
            model.hostPortMasks.remove(hostID.getHostIdentifier());
            model.hosts.remove(hostID.getHostIdentifier());
            final NISCSIHostImpl copy = copy(host);
            model.raise((id, time) -> new NISCSIHostDeletedEventImpl(id, time, copy));
            model.systemEvent(NISystemEvent.HostDeleted.class, 1, new Object[] { host.getID() },
                new String[] { host.getName() });
            return Codes.configResult(Codes.SUCCESS, hostID);
        }
    }

    public NIConfigResult deleteHostPort(NISCSIHostPortID hostPortID) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostPortImpl port = model.hostPorts.get(hostPortID.getPortID());
            if (port == null) {
                return Codes.configResult(Codes.HOST_PORT_NOT_FOUND, hostPortID, "" + hostPortID.getPortID());
            }
            NISCSIHostImpl host = port.getHost() == null ? null : model.hosts.get(port.getHost().getHostIdentifier());
            deletePort(port, host);
            if (host != null) {
                hostChanged(host);
            }
            return Codes.configResult(Codes.SUCCESS, hostPortID);
        }
    }

    public NIConfigQueryResult getHostPorts(NIESSID essID) throws NIServerException {
        return all(essID, model.hostPorts.values(), this::copy);
    }

    public NIConfigQueryResult getHostPorts(NIHostPortID[] hostPortIDs) throws NIServerException {
        return existing(hostPortIDs, model.hostPorts, NIHostPortID::getPortID, this::copy);
    }

    public NIConfigQueryResult getHostPorts(NISCSIHostID hostID) throws NIServerException {
        synchronized (model) {
            session.check();
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            List<NISCSIHostPortImpl> ports = new ArrayList<NISCSIHostPortImpl>();
            if (host != null) {
                for (NISCSIHostPortImpl port : portsOf(host)) {
                    ports.add(copy(port));
                }
            }
            return new NIConfigQueryResultImpl(host != null ? Codes.SUCCESS : Codes.HOST_NOT_FOUND, ports);
        }
    }

    public NIConfigQueryResult getHosts(NIHostID[] hostIDs) throws NIServerException {
        return existing(hostIDs, model.hosts, NIHostID::getHostIdentifier, this::copy);
    }

    public NIConfigQueryResult getHosts(NIESSID essID) throws NIServerException {
        return all(essID, model.hosts.values(), this::copy);
    }

    /**
     * Renames a host (to a name no other host has) and sets its port group; a valid host type
     * given replaces the host's.
     */
    public NIConfigResult modifyHost(NISCSIHost host) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl existing = model.hosts.get(host.getID().getHostIdentifier());
            String name = host.getName();
            if (existing == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, host.getID(), "" + host.getID().getHostIdentifier());
            }
            if (name == null || name.trim().isEmpty()) {
                return Codes.configResult(Codes.HOST_VALUE_INVALID, host.getID(), existing.getName(), "name");
            }
            if (nameUsed(name, host.getID().getHostIdentifier())) {
                return Codes.configResult(Codes.HOST_NAME_IN_USE, host.getID(), name);
            }
            String oldName = existing.getName();
            existing.setName(name);
            existing.setPortGroup(host.getPortGroup());
            if (host.getHostType() != null && NIHostConstants.getHostIndex(host.getHostType().getHostType()) >= 0) {
                existing.setHostType(Copies.copy((NIHostTypeImpl) host.getHostType()));
            }
            if (!name.equals(oldName)) {
                NIVolumeGroupImpl group = model.volumeGroups.get(existing.getVolGroup().getVolumeGroupNumber());
                NIVolumeGroupImpl old = Copies.copy(group);
                group.setUserName(name);
                Logical.volumeGroupChanged(model, group, old);
                for (NISCSIHostPortImpl port : portsOf(existing)) {
                    joinHost(port, existing);
                    portChanged(port);
                }
                model.systemEvent(NISystemEvent.HostRenamed.class, 1, new Object[] { existing.getID(), name, oldName },
                    new String[] { name, name, oldName });
            }
            hostChanged(existing);
            return Codes.configResult(Codes.SUCCESS, host.getID());
        }
    }

    /**
     * Sets a port's host (a defined port then takes the host's type settings, volume group and
     * mask), type settings and port group.
     */
    public NIConfigResult modifyHostPort(NISCSIHostPort hostPort) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostPortImpl port = model.hostPorts.get(hostPort.getID().getPortID());
            if (port == null) {
                return Codes.configResult(Codes.HOST_PORT_NOT_FOUND, hostPort.getID(), "" + hostPort.getID().getPortID());
            }
            NIHostID hostID = hostPort.getHost();
            NISCSIHostImpl host = hostID == null ? null : model.hosts.get(hostID.getHostIdentifier());
            if (hostID != null && host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostPort.getID(), "" + hostID.getHostIdentifier());
            }
            NISCSIHostImpl oldHost = port.getHost() == null ? null : model.hosts.get(port.getHost().getHostIdentifier());
            port.setPortGroup(hostPort.getPortGroup());
            port.setHostType(hostPort.getHostType());
            port.setPortProfile(((NISCSIHostPortImpl) hostPort).getPortProfile());
            port.setAddressDiscovery(hostPort.getAddressDiscovery());
            port.setLogicalBlockSize(hostPort.getLogicalBlockSize());
            if (host != null && host != oldHost) {
                joinHost(port, host);
                model.systemEvent(oldHost == null ? NISystemEvent.UnassignedHostPortAssignedtoHost.class
                    : NISystemEvent.HostPortAddedToHost.class, 1, new Object[] { port.getID(), host.getID() },
                    new String[] { wwpn(port.getWWPN()), host.getName() });
            }
            portChanged(port);
            for (NISCSIHostImpl changed : Arrays.asList(oldHost, host)) {
                if (changed != null) {
                    hostChanged(changed);
                }
            }
            return Codes.configResult(Codes.SUCCESS, port.getID());
        }
    }

    /** Sets the I/O ports the host's ports may log in through. */
    public NIConfigResult modifyIOPortMask(NISCSIHostID hostID, NIPortMask portMask) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostID, "" + hostID.getHostIdentifier());
            }
            NIPortMask mask = Logical.copy(portMask);
            model.hostPortMasks.put(hostID.getHostIdentifier(), mask);
            hostChanged(host);
            for (NISCSIHostPortImpl port : portsOf(host)) {
                portChanged(port);
            }
            model.systemEvent(NISystemEvent.HostIOPortMaskModified.class, 1, new Object[] { host.getID(), mask.toString() },
                new String[] { host.getName(), mask.toString() });
            return Codes.configResult(Codes.SUCCESS, hostID);
        }
    }

    /**
     * Makes the host's mappings those of the map given: its volumes (existing fixed-block base
     * volumes) at their LUNs, or at the lowest free LUNs for a mask.
     */
    public NIConfigResult modifyVolumeMap(NISCSIHostID hostID, NIHostVolumeMap volumeMap) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostID, "" + hostID.getHostIdentifier());
            }
            @SuppressWarnings("unchecked")
            List<NIVolumeID> volumes = volumeMap.getVolumes();
            NIConfigResult refused = checkMappable(host, volumes.toArray(new NIVolumeID[0]));
            if (refused != null) {
                return refused;
            }
            NIVolumeGroupImpl group = model.volumeGroups.get(host.getVolGroup().getVolumeGroupNumber());
            Vector<NIVolumeID> luns = Logical.luns(group);
            NIVolumeGroupImpl old = Copies.copy(group);
            Vector<NIVolumeID> before = new Vector<NIVolumeID>(luns);
            luns.clear();
            for (int i = 0; i < volumes.size(); i++) {
                int lun = volumeMap.isMask() ? i : volumeMap.getLun(volumes.get(i));
                while (luns.size() <= lun) {
                    luns.add(null);
                }
                luns.set(lun, volumes.get(i));
            }
            for (NIVolumeID volumeID : before) {
                if (volumeID != null && !luns.contains(volumeID)) {
                    unmapped(host, volumeID);
                }
            }
            for (NIVolumeID volumeID : luns) {
                if (volumeID != null && !before.contains(volumeID)) {
                    mapped(host, volumeID);
                } else if (volumeID != null && before.indexOf(volumeID) != luns.indexOf(volumeID)) {
                    NIVolumeImpl volume = model.volumes.get(volumeID);
                    model.systemEvent(NISystemEvent.ModifiedLUNMappingOfVolume.class, 1,
                        new Object[] { volumeID, host.getID(), luns.indexOf(volumeID) },
                        new String[] { Logical.name(volume), host.getName(), String.format("%02X", luns.indexOf(volumeID)) });
                }
            }
            Logical.volumeGroupChanged(model, group, old);
            return Codes.configResult(Codes.SUCCESS, hostID);
        }
    }

    public NIConfigQueryResult queryIOPortMask(NIHostID hostID) throws NIServerException {
        synchronized (model) {
            session.check();
            NIPortMask mask = model.hostPortMasks.get(hostID.getHostIdentifier());
            List<NIPortMask> masks = new ArrayList<NIPortMask>();
            if (mask != null) {
                masks.add(Logical.copy(mask));
            }
            return new NIConfigQueryResultImpl(mask != null ? Codes.SUCCESS : Codes.HOST_NOT_FOUND, masks);
        }
    }

    /**
     * @return the logged-in WWPNs that no host port has, count of them from the start-th on
     */
    public NIQueryUnknownWWPNResult queryUnknownWWPNs(NIESSID essID, int start, int count) throws NIServerException {
        synchronized (model) {
            session.check();
            List<Long> unknown = new ArrayList<Long>();
            for (long wwpn : model.loggedInWWPNs) {
                if (portOf(wwpn) == null) {
                    unknown.add(wwpn);
                }
            }
            List<NILoginDescriptor> page = new ArrayList<NILoginDescriptor>();
            for (int i = Math.max(start, 0); i < unknown.size() && i < start + count; i++) {
                NILoginDescriptorImpl login = new NILoginDescriptorImpl();
                login.setWWPN(unknown.get(i));
                page.add(login);
            }
            return new NIQueryUnknownWWPNResultImpl(imageCode(essID),
                page.toArray(new NILoginDescriptor[0]), start + count >= unknown.size());
        }
    }

    public NIConfigQueryResult queryVolumeMap(NISCSIHostID hostID) throws NIServerException {
        synchronized (model) {
            session.check();
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            List<NIHostVolumeMap> maps = new ArrayList<NIHostVolumeMap>();
            if (host != null) {
                NIHostVolumeMapImpl map = new NIHostVolumeMapImpl(false);
                Vector<NIVolumeID> luns = Logical.luns(model.volumeGroups.get(host.getVolGroup().getVolumeGroupNumber()));
                for (int lun = 0; lun < luns.size(); lun++) {
                    if (luns.get(lun) != null) {
                        map.add(luns.get(lun), lun);
                    }
                }
                maps.add(map);
            }
            return new NIConfigQueryResultImpl(host != null ? Codes.SUCCESS : Codes.HOST_NOT_FOUND, maps);
        }
    }

    public NIConfigResult unassignVolumes(NISCSIHostID hostID, NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostImpl host = model.hosts.get(hostID.getHostIdentifier());
            if (host == null) {
                return Codes.configResult(Codes.HOST_NOT_FOUND, hostID, "" + hostID.getHostIdentifier());
            }
            return unmap(model.volumeGroups.get(host.getVolGroup().getVolumeGroupNumber()), volumeIDs, hostID, host);
        }
    }

    /** Unmaps volumes from the volume group of the port (its host's). */
    public NIConfigResult unassignVolumes(NISCSIHostPortID hostPortID, NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NISCSIHostPortImpl port = model.hostPorts.get(hostPortID.getPortID());
            if (port == null || port.getVolumeGroup() == null) {
                return Codes.configResult(Codes.HOST_PORT_NOT_FOUND, hostPortID, "" + hostPortID.getPortID());
            }
            NISCSIHostImpl host = port.getHost() == null ? null : model.hosts.get(port.getHost().getHostIdentifier());
            return unmap(model.volumeGroups.get(port.getVolumeGroup().getVolumeGroupNumber()), volumeIDs, hostPortID, host);
        }
    }

    // --- helpers (the caller holds the model's lock) -----------------------------------------------

    /** Unmaps the volumes, all of which must be mapped in the group. */
    private NIConfigResult unmap(NIVolumeGroupImpl group, NIVolumeID[] volumeIDs, NIResourceID target, NISCSIHostImpl host) {
        Vector<NIVolumeID> luns = Logical.luns(group);
        for (NIVolumeID volumeID : volumeIDs) {
            if (!luns.contains(volumeID)) {
                return Codes.configResult(Codes.VOLUME_NOT_MAPPED, target, Logical.volumeText(volumeID), group.getUserName());
            }
        }
        NIVolumeGroupImpl old = Copies.copy(group);
        for (NIVolumeID volumeID : volumeIDs) {
            luns.set(luns.indexOf(volumeID), null);
            if (host != null) {
                unmapped(host, volumeID);
            }
        }
        Logical.trim(luns);
        Logical.volumeGroupChanged(model, group, old);
        return Codes.configResult(Codes.SUCCESS, target);
    }

    /** @return the refusal when a volume does not exist or is not a fixed-block base volume, else null */
    private NIConfigResult checkMappable(NISCSIHostImpl host, NIVolumeID[] volumeIDs) {
        for (NIVolumeID volumeID : volumeIDs) {
            NIVolumeImpl volume = model.volumes.get(volumeID);
            if (volume == null) {
                return Codes.configResult(Codes.VOLUME_NOT_FOUND, host.getID(), Logical.volumeText(volumeID));
            }
            if (Logical.isCKD(volume.getDataType())) {
                return Codes.configResult(Codes.VOLUME_NOT_MAPPABLE, host.getID(), Logical.volumeText(volumeID), host.getName());
            }
        }
        return null;
    }

    /** Records the mapping of the volumes: one entry for one volume, a grouped entry for several. */
    private void mapped(NISCSIHostImpl host, List<NIVolumeID> volumeIDs) {
        if (volumeIDs.size() == 1) {
            mapped(host, volumeIDs.get(0));
        } else if (volumeIDs.size() > 1) {
            List<Object[]> params = new ArrayList<Object[]>();
            List<String[]> texts = new ArrayList<String[]>();
            for (NIVolumeID volumeID : volumeIDs) {
                params.add(new Object[] { volumeID, host.getID(), "READ_WRITE" });
                texts.add(new String[] { Logical.name(model.volumes.get(volumeID)), host.getName(), "READ_WRITE" });
            }
            model.groupedSystemEvent(NISystemEvent.GroupedVolumeMappedToHost.class, NISystemEvent.VolumeMappedToHost.class,
                params, texts);
        }
    }

    private void mapped(NISCSIHostImpl host, NIVolumeID volumeID) {
        model.systemEvent(NISystemEvent.VolumeMappedToHost.class, 1, new Object[] { volumeID, host.getID(), "READ_WRITE" },
            new String[] { Logical.name(model.volumes.get(volumeID)), host.getName(), "READ_WRITE" });
    }

    private void unmapped(NISCSIHostImpl host, NIVolumeID volumeID) {
        NIVolumeImpl volume = model.volumes.get(volumeID);
        model.systemEvent(NISystemEvent.VolumeUnmappedFromHost.class, 1, new Object[] { volumeID, host.getID() },
            new String[] { volume != null ? Logical.name(volume) : "", host.getName() });
    }

    /** @return a new, empty volume group of map type for the host of the name */
    private NIVolumeGroupID createVolumeGroup(String name, boolean blocks520) {
        int number = 0;
        while (model.volumeGroups.containsKey(number)) {
            number++;
        }
        NIVolumeGroupImpl group = new NIVolumeGroupImpl(new NIVolumeGroupID(model.essID(), number));
        group.setUserName(name);
        group.setType(blocks520 ? NIVolumeGroupTypeSCSI520Map256.Option : NIVolumeGroupTypeSCSIMap256.Option);
        group.setVolumeGroupList(new NIVolumeGroupMapImpl(new Vector<NIVolumeID>()));
        model.volumeGroups.put(number, group);
        final NIVolumeGroupImpl copy = Copies.copy(group);
        model.raise((id, time) -> new NIVolumeGroupCreatedEventImpl(id, time, copy));
        return group.getID();
    }

    /** Makes the port one of the host's, with its type settings, name and volume group. */
    private void joinHost(NISCSIHostPortImpl port, NISCSIHostImpl host) {
        port.setHost(host.getID());
        port.setHostType(host.getHostType().getHostType());
        port.setPortProfile(host.getHostType().getPortProfile());
        port.setAddressDiscovery(host.getHostType().getAddressDiscovery());
        port.setLogicalBlockSize(host.getHostType().getLogicalSize());
        port.setUserHostName(host.getName());
        port.setVolumeGroup(host.getVolGroup());
    }

    private void deletePort(NISCSIHostPortImpl port, NISCSIHostImpl host) {
        model.hostPorts.remove(port.getID().getPortID());
        final NISCSIHostPortImpl copy = copy(port);
        model.raise((id, time) -> new NISCSIHostPortDeletedEventImpl(id, time, copy));
        if (host != null) {
            model.systemEvent(NISystemEvent.HostPortRemovedFromHost.class, 1, new Object[] { port.getID(), host.getID() },
                new String[] { wwpn(port.getWWPN()), host.getName() });
        } else {
            model.systemEvent(NISystemEvent.UnassignedHostPortDeleted.class, 1, new Object[] { port.getID() },
                new String[] { wwpn(port.getWWPN()) });
        }
    }

    private List<NISCSIHostPortImpl> portsOf(NISCSIHostImpl host) {
        List<NISCSIHostPortImpl> ports = new ArrayList<NISCSIHostPortImpl>();
        for (NISCSIHostPortImpl port : model.hostPorts.values()) {
            if (port.getHost() != null && port.getHost().getHostIdentifier() == host.getID().getHostIdentifier()) {
                ports.add(port);
            }
        }
        return ports;
    }

    private NISCSIHostPortImpl portOf(long wwpn) {
        for (NISCSIHostPortImpl port : model.hostPorts.values()) {
            if (port.getWWPN() == wwpn) {
                return port;
            }
        }
        return null;
    }

    private boolean nameUsed(String name, int except) {
        for (Map.Entry<Integer, NISCSIHostImpl> entry : model.hosts.entrySet()) {
            if (entry.getKey() != except && entry.getValue().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** @return a copy of the host, online (1) when one of its ports is logged in */
    private NISCSIHostImpl copy(NISCSIHostImpl host) {
        int state = 0;
        for (NISCSIHostPortImpl port : portsOf(host)) {
            state |= model.loggedInWWPNs.contains(port.getWWPN()) ? 1 : 0;
        }
        host.setState(state);
        return Copies.copy(host);
    }

    /** @return a copy of the port with its status (1 logged in) and its host's I/O port mask */
    private NISCSIHostPortImpl copy(NISCSIHostPortImpl port) {
        port.setStatus(model.loggedInWWPNs.contains(port.getWWPN()) ? 1 : 0);
        NISCSIHostPortImpl copy = Copies.copy(port);
        NIPortMask mask = port.getHost() == null ? null : model.hostPortMasks.get(port.getHost().getHostIdentifier());
        if (mask == null) {
            mask = new NIPortMask("2107");
            mask.setAllEnabled(true);
        }
        copy.setPortMask(Logical.copy(mask));
        return copy;
    }

    /** Raises the host's change, and records a change of its state (HostStateChanged). */
    private void hostChanged(NISCSIHostImpl host) {
        int old = host.getState();
        final NISCSIHostImpl copy = copy(host);
        model.raise((id, time) -> new NISCSIHostChangedEventImpl(id, time, copy));
        if (copy.getState() != old) {
            model.systemEvent(NISystemEvent.HostStateChanged.class, 1, new Object[] { host.getID(), old, copy.getState() },
                new String[] { host.getName(), "" + old, "" + copy.getState() });
        }
    }

    private void portChanged(NISCSIHostPortImpl port) {
        final NISCSIHostPortImpl copy = copy(port);
        model.raise((id, time) -> new NISCSIHostPortChangedEventImpl(id, time, copy));
    }

    private static String wwpn(long wwpn) {
        return String.format("%016X", wwpn);
    }
}
