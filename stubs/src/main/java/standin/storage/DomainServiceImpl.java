/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIHMCAccess;
import com.ibm.storage.ess.ni.application.resource.NILoginPreference;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessQueryResult;
import com.ibm.storage.ess.ni.application.results.NIHMCAccessResult;
import com.ibm.storage.ess.ni.application.results.NIQueryEssAgentStatusResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.results.NIResultImpl;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.event.NIESSChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIHardwareChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIStorageFacilityChangedEventImpl;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCManual;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduled;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduledAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteS390PowerControl;
import com.ibm.storage.ess.ni.resource.NIEKMServerImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIHMCAccessImpl;
import com.ibm.storage.ess.ni.resource.NIHMCImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.resource.NIStorageSystemImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.results.NIConfigEKMAccessableResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIHMCAccessQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIHMCAccessResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryEssAgentStatusResultImpl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The domain service of a connection: the storage complex, facility and image, the consoles' addresses and access settings, the login message and the key servers.
 */
final class DomainServiceImpl extends ServiceBase implements NIDomainService {

    /** Facility power states: on, off, switching on, switching off (texts for messages by number). */
    private static final int POWER_ON = 0;
    private static final int POWER_OFF = 1;
    private static final int POWER_TURNING_ON = 2;
    private static final int POWER_TURNING_OFF = 3;
    private static final String[] POWER_STATES = { "on", "off", "switching on", "switching off", "in error",
        "unknown" };
    /** Storage system (hardware) states: online, powering up, powering down, off. */
    private static final int SYSTEM_ONLINE = 0;
    private static final int SYSTEM_POWERING_UP = 7;
    private static final int SYSTEM_POWERING_DOWN = 8;
    private static final int SYSTEM_POWER_OFF = 9;
    /** How long the storage system takes to switch on or off, in ms. */
    static final long SWITCH_TIME = 2000;

    DomainServiceImpl(Session session) {
        super(session);
    }

    /**
     * Adds a key server: its number (1 to the plex's maximum), address and port, active or not.
     * Whether the consoles reach it is unknown until it is tested.
     */
    public NIConfigResult createEkmServer(NIEKMServer ekmServer) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, SECURITY_ADMINISTRATOR);
            NIEKMServerID id = ekmServer.getID() instanceof NIEKMServerID ? (NIEKMServerID) ekmServer.getID() : null;
            int code = id == null || id.getEKMNumber() < 1 || id.getEKMNumber() > model.plex.getNumberOfEKMSupported()
                || Encryption.empty(ekmServer.getIP()) || ekmServer.getPort() == null || ekmServer.getPort() < 1
                || ekmServer.getPort() > 65535 ? Codes.KEY_SERVER_INVALID
                : model.keyServers.containsKey(id.getEKMNumber()) || keyServer(ekmServer.getIP(), ekmServer.getPort()) != null
                    ? Codes.KEY_SERVER_EXISTS : Codes.SUCCESS;
            if (code != Codes.SUCCESS) {
                return Codes.configResult(code, id, ekmServer.getIP() + ":" + ekmServer.getPort());
            }
            NIEKMServerImpl server = new NIEKMServerImpl(id);
            server.setIP(ekmServer.getIP().trim());
            server.setPort(ekmServer.getPort());
            server.setCondition(ekmServer.getCondition() != null && ekmServer.getCondition() == Encryption.SERVER_INACTIVE
                ? Encryption.SERVER_INACTIVE : Encryption.SERVER_ACTIVE);
            server.setDecoratedPathSummaryStatus(Encryption.PATH_UNKNOWN);
            model.keyServers.put(id.getEKMNumber(), server);
            model.systemEvent(NISystemEvent.KeyManagerCreated.class, 1, address(server), server.getIP(), server.getPort());
            return Codes.configResult(Codes.SUCCESS, id);
        }
    }

    public NIConfigResult deleteEkmServer(NIEKMServerID ekmServerID) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, SECURITY_ADMINISTRATOR);
            NIEKMServerImpl server = ekmServerID == null ? null : model.keyServers.remove(ekmServerID.getEKMNumber());
            if (server == null) {
                return Codes.configResult(Codes.KEY_SERVER_NOT_FOUND, ekmServerID, String.valueOf(ekmServerID));
            }
            model.systemEvent(NISystemEvent.KeyManagerDeleted.class, 1, address(server), ekmServerID.getEKMNumber());
            return Codes.configResult(Codes.SUCCESS, ekmServerID);
        }
    }

    public NIConfigQueryResult getAllESS() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(model.essID()));
        }
    }

    public NIConfigQueryResult getESSs() throws NIServerException {
        return one(() -> true, () -> model.ess);
    }

    public NIConfigQueryResult getESSs(NIESSID[] essIDs) throws NIServerException {
        return one(() -> Arrays.asList(essIDs).contains(model.essID()), () -> model.ess);
    }

    public NIConfigQueryResult getEkmServers() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Copies.copyAll(model.keyServers.values()));
        }
    }

    /**
     * @return those of the key servers that exist
     */
    public NIConfigQueryResult getEkmServers(NIEKMServerID[] ekmServerIDs) throws NIServerException {
        return existing(ekmServerIDs, model.keyServers, NIEKMServerID::getEKMNumber, Copies::copy);
    }

    public NIHMCAccessQueryResult[] getHMCAccesses(int hmcNumber) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIHMCAccessQueryResult> results = new ArrayList<NIHMCAccessQueryResult>();
            for (NIHMCAccessImpl access : model.hmcAccess.values()) {
                if (hmcNumber == 0 || access.getHMC() == hmcNumber) {
                    NIHMCAccessQueryResultImpl result = new NIHMCAccessQueryResultImpl(Codes.SUCCESS);
                    result.setHMCAccess(Copies.copy(access));
                    results.add(result);
                }
            }
            if (results.isEmpty()) {
                results.add(new NIHMCAccessQueryResultImpl(Codes.HMC_NOT_FOUND));
            }
            return results.toArray(new NIHMCAccessQueryResult[0]);
        }
    }

    public InetAddress[] getHMCsAddress() throws NIServerException {
        synchronized (model) {
            session.check();
            List<InetAddress> addresses = new ArrayList<InetAddress>();
            for (NIHMCImpl hmc : model.hardware(NIHMCImpl.class)) {
                addresses.add(hmc.getAddress());
            }
            return addresses.toArray(new InetAddress[0]);
        }
    }

    public NIConfigQueryResult getLoginMessage() throws NIServerException {
        return one(() -> true, () -> model.loginMessage);
    }

    public NIConfigQueryResult getStorageFacilities() throws NIServerException {
        return one(() -> true, () -> model.facility);
    }

    public NIConfigQueryResult getStorageFacilities(NIStorageFacilityID[] storageFacilityIDs) throws NIServerException {
        return one(() -> Arrays.asList(storageFacilityIDs).contains(model.facilityID()), () -> model.facility);
    }

    public NIConfigQueryResult getStoragePlex() throws NIServerException {
        return one(() -> true, () -> model.plex);
    }

    /**
     * Queries a resource the model has one of; both are read under the model's lock.
     *
     * @param asked whether the resource is among those asked for
     * @return a copy of the resource, or IMAGE_NOT_FOUND when it is not among those asked for
     */
    private NIConfigQueryResult one(BooleanSupplier asked, Supplier<?> resource) throws NIServerException {
        synchronized (model) {
            session.check();
            boolean found = asked.getAsBoolean();
            return new NIConfigQueryResultImpl(found ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND,
                found ? Collections.singletonList(Copies.copy(resource.get())) : null);
        }
    }

    /**
     * Tries whether the console reaches a server: it opens a TCP connection to the host and port.
     */
    public NIResultImpl isServerAvailable(String host, int port) throws NIServerException {
        synchronized (model) {
            session.check();
        }
        return Codes.result(Encryption.reachable(host, port) ? Codes.SUCCESS : Codes.KEY_SERVER_UNREACHABLE);
    }

    public NIConfigResult manualPowerOff(NIStorageFacility storageFacility) throws NIServerException {
        return power(storageFacility, false);
    }

    public NIConfigResult manualPowerOn(NIStorageFacility storageFacility) throws NIServerException {
        return power(storageFacility, true);
    }

    /**
     * Changes the settings of the storage image: its name and description, Easy Tier, I/O
     * Priority Manager, mirror coordination and "triton" modes (0 where the image does not
     * support one), copy services over the network and the IBM i serial number. Easy Tier's
     * automatic modes and I/O Priority Manager's managed modes (4, 5) need licences, which the
     * model does not have.
     */
    public NIConfigResult modifyESS(NIESS ess) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            NIESSImpl old = model.ess;
            if (!model.essID().equals(ess.getID())) {
                return Codes.configResult(Codes.IMAGE_NOT_FOUND, ess.getID());
            }
            String invalid = !mode(old.getSmartTierMode(), ess.getSmartTierMode(), 3) ? "Easy Tier mode"
                : !mode(old.getSmartTierMonitoringMode(), ess.getSmartTierMonitoringMode(), 3) ? "Easy Tier monitoring"
                : !mode(old.getIoPriorityManagementMode(), ess.getIoPriorityManagementMode(), 5) ? "I/O Priority Manager mode"
                : !mode(old.getMirrorCoordinationMode(), ess.getMirrorCoordinationMode(), 2) ? "mirror coordination mode"
                : !mode(old.getTritonMode(), ess.getTritonMode(), 2) ? "triton mode"
                : ess.isEssNetCSEnabled() && (ess.getAllowedEssNetCS() == null
                    || !model.volumeGroups.containsKey(ess.getAllowedEssNetCS().getVolumeGroupNumber())) ? "volume group"
                : ess.getiSeriesSerialNumber() != null && !ess.getiSeriesSerialNumber().matches("[0-9A-Fa-f]{0,3}")
                    ? "IBM i serial number" : null;
            if (invalid != null) {
                return Codes.configResult(Codes.SETTING_INVALID, ess.getID(), invalid);
            }
            if (ess.getSmartTierMode() != old.getSmartTierMode() && ess.getSmartTierMode() > 1) {
                return Codes.configResult(Codes.NOT_LICENSED, ess.getID(), "Easy Tier");
            }
            if (ess.getIoPriorityManagementMode() != old.getIoPriorityManagementMode() && ess.getIoPriorityManagementMode() >= 4) {
                return Codes.configResult(Codes.NOT_LICENSED, ess.getID(), "I/O Priority Manager");
            }
            NIESSImpl updated = Copies.copy(old);
            updated.setUserName(ess.getUserName());
            updated.setUserDescription(ess.getUserDescription());
            updated.setSmartTierMode(ess.getSmartTierMode());
            updated.setSmartTierMonitoringMode(ess.getSmartTierMonitoringMode());
            updated.setIoPriorityManagementMode(ess.getIoPriorityManagementMode());
            updated.setMirrorCoordinationMode(ess.getMirrorCoordinationMode());
            updated.setTritonMode(ess.getTritonMode());
            updated.setEssNetCSEnabled(ess.isEssNetCSEnabled());
            if (ess.getAllowedEssNetCS() != null) {
                updated.setAllowedEssNetCS(ess.getAllowedEssNetCS());
            }
            updated.setiSeriesSerialNumber(ess.getiSeriesSerialNumber() == null ? null
                : ess.getiSeriesSerialNumber().toUpperCase());
            model.ess = updated;
            final NIESSImpl copy = Copies.copy(updated);
            model.raise((id, time) -> new NIESSChangedEventImpl(id, time, copy));
            String name = updated.getUserName();
            if (!Objects.equals(old.getUserName(), name)) {
                model.systemEvent(NISystemEvent.StorageSystemRenamed.class, 1, name, old.getUserName(), name);
            }
            if (old.getSmartTierMode() != updated.getSmartTierMode()
                || old.getSmartTierMonitoringMode() != updated.getSmartTierMonitoringMode()) {
                model.systemEvent(NISystemEvent.EasyTierModeSet.class, 1, name, updated.getSmartTierMode(),
                    updated.getSmartTierMonitoringMode());
            }
            if (old.getIoPriorityManagementMode() != updated.getIoPriorityManagementMode()) {
                model.systemEvent(NISystemEvent.IOPriorityManagerModeSet.class, 1, name,
                    updated.getIoPriorityManagementMode());
            }
            if (old.isEssNetCSEnabled() != updated.isEssNetCSEnabled()
                || !Objects.equals(old.getAllowedEssNetCS(), updated.getAllowedEssNetCS())) {
                NIVolumeGroupImpl group = updated.getAllowedEssNetCS() == null ? null
                    : model.volumeGroups.get(updated.getAllowedEssNetCS().getVolumeGroupNumber());
                model.systemEvent(NISystemEvent.ESSNetCopyServicesSettingsChanged.class, 1,
                    new Object[] { name, updated.isEssNetCSEnabled(), updated.getAllowedEssNetCS() },
                    new String[] { name, String.valueOf(updated.isEssNetCSEnabled()),
                        group == null ? "" : group.getUserName() });
            }
            return Codes.configResult(Codes.SUCCESS, ess.getID());
        }
    }

    /**
     * Activates or deactivates a key server, or moves it to another address or port.
     */
    public NIConfigResult modifyEkmServer(NIEKMServer ekmServer) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, SECURITY_ADMINISTRATOR);
            NIEKMServerID id = (NIEKMServerID) ekmServer.getID();
            NIEKMServerImpl server = id == null ? null : model.keyServers.get(id.getEKMNumber());
            if (server == null) {
                return Codes.configResult(Codes.KEY_SERVER_NOT_FOUND, id, String.valueOf(id));
            }
            NIEKMServerImpl other = keyServer(ekmServer.getIP(), ekmServer.getPort());
            int condition = ekmServer.getCondition() == null ? server.getCondition() : ekmServer.getCondition();
            if (Encryption.empty(ekmServer.getIP()) || ekmServer.getPort() == null || ekmServer.getPort() < 1
                || ekmServer.getPort() > 65535 || condition != Encryption.SERVER_ACTIVE && condition != Encryption.SERVER_INACTIVE
                || other != null && other != server) {
                return Codes.configResult(other != null && other != server ? Codes.KEY_SERVER_EXISTS : Codes.KEY_SERVER_INVALID,
                    id, ekmServer.getIP() + ":" + ekmServer.getPort());
            }
            int oldCondition = server.getCondition();
            int oldPath = server.getDecoratedPathSummaryStatus();
            if (!server.getIP().equals(ekmServer.getIP().trim()) || !server.getPort().equals(ekmServer.getPort())) {
                server.setIP(ekmServer.getIP().trim());
                server.setPort(ekmServer.getPort());
                server.setDecoratedPathSummaryStatus(Encryption.PATH_UNKNOWN);
                server.setLastSuccessfulAccessDate(null);
            }
            server.setCondition(condition);
            if (oldCondition != condition || oldPath != server.getDecoratedPathSummaryStatus()) {
                model.systemEvent(NISystemEvent.KeyManagerStateChanged.class, 1, address(server), id.getEKMNumber(),
                    oldCondition, condition, oldPath, server.getDecoratedPathSummaryStatus());
            }
            return Codes.configResult(Codes.SUCCESS, id);
        }
    }

    /**
     * Sets the console's web (service), command line and modem access: each 1 enabled, 0
     * disabled.
     */
    public NIHMCAccessResult modifyHMCAccess(int hmcNumber, NIHMCAccess settings) throws NIServerException {
        NIHMCAccessImpl access = settings instanceof NIHMCAccessImpl ? (NIHMCAccessImpl) settings : null;
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            NIHMCAccessImpl current = model.hmcAccess.get(hmcNumber);
            NIHMCImpl hmc = null;
            for (NIHMCImpl h : model.hardware(NIHMCImpl.class)) {
                if (h.getHMCNum() == hmcNumber) {
                    hmc = h;
                }
            }
            if (current == null || hmc == null) {
                return new NIHMCAccessResultImpl(Codes.HMC_NOT_FOUND);
            }
            if (access == null || (access.getWuiAccessState() | access.getCommandLineAccessState()
                | access.getModemAccessState()) > 1 || access.getWuiAccessState() < 0
                || access.getCommandLineAccessState() < 0 || access.getModemAccessState() < 0) {
                return new NIHMCAccessResultImpl(Codes.SETTING_INVALID);
            }
            String location = hmc.getID().getDisplayID();
            if (current.getWuiAccessState() != access.getWuiAccessState()) {
                model.systemEvent(NISystemEvent.HMCServiceWUIAccessModified.class, 1,
                    new Object[] { hmc.getID(), access.getWuiAccessState() },
                    new String[] { location, String.valueOf(access.getWuiAccessState()) });
            }
            if (current.getCommandLineAccessState() != access.getCommandLineAccessState()) {
                model.systemEvent(NISystemEvent.HMCSSHCommandLineAccessModified.class, 1,
                    new Object[] { hmc.getID(), access.getCommandLineAccessState() },
                    new String[] { location, String.valueOf(access.getCommandLineAccessState()) });
            }
            if (current.getModemAccessState() != access.getModemAccessState()) {
                model.systemEvent(NISystemEvent.HMCModemAccessChanged.class, 1,
                    new Object[] { hmc.getID(), access.getModemAccessState() },
                    new String[] { location, String.valueOf(access.getModemAccessState()) });
            }
            current.setWuiAccessState(access.getWuiAccessState());
            current.setCommandLineAccessState(access.getCommandLineAccessState());
            current.setModemAccessState(access.getModemAccessState());
            hmc.setWUIAccess(access.getWuiAccessState());
            hmc.setCmdAccess(access.getCommandLineAccessState());
            hmc.setModemAccess(access.getModemAccessState());
            final NIHMCImpl copy = Copies.copy(hmc);
            model.raise((id, time) -> new NIHardwareChangedEventImpl(id, time, copy));
            return new NIHMCAccessResultImpl(Codes.SUCCESS);
        }
    }

    /**
     * Changes the name and description of the storage facility.
     */
    public NIConfigResult modifyStorageFacility(NIStorageFacility storageFacility) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            if (!model.facilityID().equals(storageFacility.getID())) {
                return Codes.configResult(Codes.IMAGE_NOT_FOUND, storageFacility.getID());
            }
            model.facility.setUserName(storageFacility.getUserName());
            model.facility.setUserDescription(storageFacility.getUserDescription());
            facilityChanged();
            return Codes.configResult(Codes.SUCCESS, storageFacility.getID());
        }
    }

    public NIQueryEssAgentStatusResult[] queryEssAgentStatus() throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryEssAgentStatusResultImpl result = new NIQueryEssAgentStatusResultImpl(Codes.SUCCESS);
            result.setEss(model.essID());
            result.setLpar0Status(model.lpar0Status);
            result.setLpar1Status(model.lpar1Status);
            return new NIQueryEssAgentStatusResult[] { result };
        }
    }

    /**
     * Sets how the power of the storage system is controlled: locally, from the console
     * (automatically, by hand or on a schedule) or by the host system, which needs that feature.
     */
    public NIConfigResult requestPowerControlMode(NIStorageFacilityID storageFacilityID, NISFPowerControlMode mode) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            if (!model.facilityID().equals(storageFacilityID)) {
                return Codes.configResult(Codes.IMAGE_NOT_FOUND, storageFacilityID);
            }
            int hardwareMode = mode instanceof NISFPowerControlModeRemoteHMCManual ? 0
                : mode instanceof NISFPowerControlModeRemoteHMCAuto ? 1
                : mode instanceof NISFPowerControlModeRemoteS390PowerControl ? 2
                : mode instanceof NISFPowerControlModeLocal ? 3
                : mode instanceof NISFPowerControlModeRemoteHMCScheduled
                    || mode instanceof NISFPowerControlModeRemoteHMCScheduledAuto ? 4 : -1;
            if (hardwareMode < 0 || hardwareMode == 2 && !model.facility.getZSeriesPowerControl()) {
                return Codes.configResult(Codes.SETTING_INVALID, storageFacilityID, String.valueOf(mode));
            }
            model.facility.setRequestedPowerMode(mode);
            model.facility.setPowerControlMode(mode);
            model.hardware.setPowerControlMode(hardwareMode);
            facilityChanged();
            model.systemEvent(NISystemEvent.PowerModeChanged.class, 1, model.ess.getUserName(), mode);
            return Codes.configResult(Codes.SUCCESS, storageFacilityID);
        }
    }

    public NIConfigResult setLoginMessage(NILoginPreference loginMessage) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR);
            model.loginMessage.setLoginPromptEnabled(loginMessage.isLoginPromptEnabled());
            model.loginMessage.setPromptMessage(loginMessage.getPromptMessage());
            model.systemEvent(NISystemEvent.LoginMessageSetting.class, 1, loginMessage.isLoginPromptEnabled(),
                loginMessage.getPromptMessage());
            return Codes.configResult(Codes.SUCCESS, null);
        }
    }

    /**
     * Tests from each console whether it reaches the key server (a TCP connection to its address);
     * the server's path state and time of last access follow.
     */
    public NIConfigResult[] testEkmAccessable(NIEKMServerID ekmServerID) throws NIServerException {
        String host;
        int port;
        List<Integer> consoles = new ArrayList<Integer>();
        synchronized (model) {
            session.check();
            NIEKMServerImpl server = ekmServerID == null ? null : model.keyServers.get(ekmServerID.getEKMNumber());
            if (server == null) {
                return new NIConfigResult[] { new NIConfigEKMAccessableResultImpl(Codes.KEY_SERVER_NOT_FOUND, ekmServerID,
                    0, String.valueOf(ekmServerID)) };
            }
            host = server.getIP();
            port = server.getPort();
            for (NIHMCImpl hmc : model.hardware(NIHMCImpl.class)) {
                consoles.add(hmc.getHMCNum());
            }
        }
        // One reachability check stands for every console in the list, so each console's result
        // below carries the same outcome and the same address. The real console tests the path
        // from each console separately, so there one console can reach the key server while
        // another fails.
        boolean reached = Encryption.reachable(host, port);
        synchronized (model) {
            NIEKMServerImpl server = model.keyServers.get(ekmServerID.getEKMNumber());
            if (server != null && server.getIP().equals(host) && server.getPort() == port) {
                int oldPath = server.getDecoratedPathSummaryStatus();
                server.setDecoratedPathSummaryStatus(reached ? Encryption.PATH_NORMAL : Encryption.PATH_FAILED);
                if (reached) {
                    server.setLastSuccessfulAccessDate(Calendar.getInstance());
                }
                if (oldPath != server.getDecoratedPathSummaryStatus()) {
                    model.systemEvent(NISystemEvent.KeyManagerStateChanged.class, reached ? 1 : 2, address(server),
                        ekmServerID.getEKMNumber(), server.getCondition(), server.getCondition(), oldPath,
                        server.getDecoratedPathSummaryStatus());
                }
            }
            List<NIConfigResult> results = new ArrayList<NIConfigResult>();
            for (int console : consoles) {
                results.add(new NIConfigEKMAccessableResultImpl(reached ? Codes.SUCCESS : Codes.KEY_SERVER_UNREACHABLE,
                    ekmServerID, console, host + ":" + port));
            }
            return results.toArray(new NIConfigResult[0]);
        }
    }

    /**
     * Switches the storage system off or on: the facility and the storage system report the
     * switching at once and the new state {@link #SWITCH_TIME} ms later.
     */
    private NIConfigResult power(NIStorageFacility storageFacility, boolean on) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            NIStorageFacilityID id = (NIStorageFacilityID) storageFacility.getID();
            if (!model.facilityID().equals(id)) {
                return Codes.configResult(Codes.IMAGE_NOT_FOUND, id);
            }
            NISFPowerControlMode mode = model.facility.getPowerControlMode();
            if (mode instanceof NISFPowerControlModeLocal || mode instanceof NISFPowerControlModeRemoteS390PowerControl) {
                return Codes.configResult(Codes.POWER_NOT_REMOTE, id);
            }
            int state = model.facility.getPowerState();
            if (state != (on ? POWER_OFF : POWER_ON)) {
                return Codes.configResult(Codes.POWER_STATE, id, on ? "on" : "off", POWER_STATES[Math.min(state, 5)]);
            }
            setPower(on ? POWER_TURNING_ON : POWER_TURNING_OFF, on ? SYSTEM_POWERING_UP : SYSTEM_POWERING_DOWN);
            // The switch finishes after the fixed SWITCH_TIME of two seconds, unlike a real
            // storage system, where powering on or off takes far longer. The timer finishes the
            // switch only if the facility is still in the switching state it entered here.
            model.timer().schedule(() -> {
                synchronized (model) {
                    if (model.facility.getPowerState() == (on ? POWER_TURNING_ON : POWER_TURNING_OFF)) {
                        setPower(on ? POWER_ON : POWER_OFF, on ? SYSTEM_ONLINE : SYSTEM_POWER_OFF);
                    }
                }
            }, SWITCH_TIME, TimeUnit.MILLISECONDS);
            return Codes.configResult(Codes.SUCCESS, id);
        }
    }

    /**
     * Puts the facility and the storage system (the root of the hardware tree) in the power
     * states, and reports both; the caller holds the model's lock.
     */
    private void setPower(int facilityState, int systemState) {
        int oldSystemState = model.hardware.getState();
        model.facility.setPowerState(facilityState);
        model.hardware.setState(systemState);
        if (systemState == SYSTEM_ONLINE) {
            model.hardware.setLastPowerUpTime(Calendar.getInstance());
        }
        facilityChanged();
        final NIStorageSystemImpl copy = Copies.copy(model.hardware);
        model.raise((id, time) -> new NIHardwareChangedEventImpl(id, time, copy));
        model.systemEvent(NISystemEvent.StorageSystemStateChanged.class, systemState == SYSTEM_ONLINE
            || systemState == SYSTEM_POWER_OFF ? 1 : 2, model.ess.getUserName(), oldSystemState, systemState);
    }

    /** Raises NIStorageFacilityChangedEvent with a copy of the facility; the caller holds the model's lock. */
    private void facilityChanged() {
        final NIStorageFacilityImpl copy = Copies.copy(model.facility);
        model.raise((id, time) -> new NIStorageFacilityChangedEventImpl(id, time, copy));
    }

    /**
     * @return the key server with the address and port, null when there is none
     */
    private NIEKMServerImpl keyServer(String ip, Integer port) {
        for (NIEKMServerImpl server : model.keyServers.values()) {
            if (server.getIP().equalsIgnoreCase(ip == null ? "" : ip.trim()) && server.getPort().equals(port)) {
                return server;
            }
        }
        return null;
    }

    private static String address(NIEKMServerImpl server) {
        return server.getIP() + ":" + server.getPort();
    }

    /**
     * @return whether a mode may be changed to the value: 0 (not supported) stays 0, otherwise 1
     *         to the highest value
     */
    private static boolean mode(int old, int value, int highest) {
        return old == 0 ? value == 0 : value >= 1 && value <= highest;
    }
}
