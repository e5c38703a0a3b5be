/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIHMCNetworkAddressResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIStorageSystemID;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.event.NIHardwareChangedEventImpl;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.resource.NIFibreChannelPortImpl;
import com.ibm.storage.ess.ni.resource.NIHMCEnclosureImpl;
import com.ibm.storage.ess.ni.resource.NIHMCImpl;
import com.ibm.storage.ess.ni.resource.NIHardwareResourceImpl;
import com.ibm.storage.ess.ni.resource.NIIOPortImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIHMCNetworkAddressResultImpl;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The physical configuration service of a connection: the hardware tree, the consoles' network
 * addresses and enclosures, and the I/O ports' protocols.
 */
final class PhysicalConfigurationServiceImpl extends ServiceBase implements NIPhysicalConfigurationService {

    PhysicalConfigurationServiceImpl(Session session) {
        super(session);
    }

    public NIConfigQueryResult getHMCEnclosures() throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIHMCEnclosureImpl> enclosures = new ArrayList<NIHMCEnclosureImpl>();
            for (NIHMCImpl hmc : model.hardware(NIHMCImpl.class)) {
                NIHMCEnclosureImpl enclosure = new NIHMCEnclosureImpl();
                enclosure.setHardwareManagementConsoleNumber(hmc.getHMCNum());
                enclosure.setEnclosureState(hmc.getState());
                enclosures.add(enclosure);
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, enclosures);
        }
    }

    public NIHMCNetworkAddressResult[] getHMCNetworkAddress() throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIHMCNetworkAddressResult> results = new ArrayList<NIHMCNetworkAddressResult>();
            for (NIHMCImpl hmc : model.hardware(NIHMCImpl.class)) {
                NIHMCNetworkAddressResultImpl result = new NIHMCNetworkAddressResultImpl(Codes.SUCCESS);
                result.setHMCNumber(hmc.getHMCNum());
                result.setHostName(hmc.getHostName());
                result.setIPAddresses(new InetAddress[] { hmc.getAddress() });
                results.add(result);
            }
            return results.toArray(new NIHMCNetworkAddressResult[0]);
        }
    }

    /**
     * @param withChildren false for the resource alone (its children list empty, the IDs of its
     *        children kept)
     */
    public NIConfigQueryResult getHardwareResourceByID(NIStorageSystemID storageSystemID, boolean withChildren)
        throws NIServerException {
        synchronized (model) {
            session.check();
            NIHardwareResourceImpl found = storageSystemID.getStorageFacility().equals(model.facilityID())
                ? model.hardware(storageSystemID.getDisplayID()) : null;
            if (found == null) {
                return new NIConfigQueryResultImpl(Codes.HARDWARE_NOT_FOUND, null);
            }
            NIHardwareResourceImpl copy = Copies.copy(found);
            if (!withChildren) {
                copy.setChildren(new ArrayList<Object>());
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(copy));
        }
    }

    /**
     * @return the whole hardware tree of the facility: its root, the storage system, as the one
     *         element
     */
    public NIConfigQueryResult getHardwareTree(NIStorageFacilityID storageFacilityID) throws NIServerException {
        synchronized (model) {
            session.check();
            if (!storageFacilityID.equals(model.facilityID())) {
                return new NIConfigQueryResultImpl(Codes.HARDWARE_NOT_FOUND, null);
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(Copies.copy(model.hardware)));
        }
    }

    /**
     * @return the settings (protocol) of those of the I/O ports that exist; the code tells when
     *         one does not
     */
    public NIConfigQueryResult getPorts(NIIOPortID[] ioPortIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIFibreChannelPortImpl> ports = new ArrayList<NIFibreChannelPortImpl>();
            for (NIIOPortID id : ioPortIDs) {
                NIIOPortImpl ioPort = ioPort(id);
                if (ioPort != null) {
                    NIFibreChannelPortImpl port = new NIFibreChannelPortImpl(id);
                    port.setTopology(ioPort.getTopologyOption());
                    ports.add(port);
                }
            }
            return new NIConfigQueryResultImpl(ports.size() == ioPortIDs.length ? Codes.SUCCESS : Codes.HARDWARE_NOT_FOUND,
                ports);
        }
    }

    /**
     * Sets the protocol of an I/O port (one got from {@link #getPorts}): SCSI FCP, FICON or FC-AL.
     */
    public NIConfigResult modifyPort(NIFibreChannelPort port) throws NIServerException {
        synchronized (model) {
            session.check();
            session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
            NIFibreChannelPortImpl settings = port instanceof NIFibreChannelPortImpl ? (NIFibreChannelPortImpl) port : null;
            NIIOPortID id = settings != null ? settings.getID() : null;
            NIIOPortImpl ioPort = ioPort(id);
            if (ioPort == null) {
                return Codes.configResult(Codes.HARDWARE_NOT_FOUND, id);
            }
            NIFabricTopology topology = settings.getTopology();
            if (!(topology instanceof NIFabricTopologyScsiFcp || topology instanceof NIFabricTopologyFicon
                || topology instanceof NIFabricTopologyFCArbitratedLoop)) {
                return Codes.configResult(Codes.SETTING_INVALID, id, String.valueOf(topology));
            }
            if (!topology.equals(ioPort.getTopologyOption())) {
                ioPort.setTopologyOption(topology);
                final NIIOPortImpl copy = Copies.copy(ioPort);
                model.raise((eventID, time) -> new NIHardwareChangedEventImpl(eventID, time, copy));
                model.systemEvent(NISystemEvent.IOPortTopologyModified.class, 1, new Object[] { ioPort.getID(), topology },
                    new String[] { String.format("I%04X", ioPort.getInterfaceID()), String.valueOf(topology) });
            }
            return Codes.configResult(Codes.SUCCESS, id);
        }
    }

    /**
     * @return the I/O port of the hardware tree with the ID, null when there is none
     */
    private NIIOPortImpl ioPort(NIIOPortID id) {
        if (id != null && model.essID().equals(id.getESS())) {
            for (NIIOPortImpl ioPort : model.hardware(NIIOPortImpl.class)) {
                if (ioPort.getInterfaceID() == id.getInterfaceIdentifier()) {
                    return ioPort;
                }
            }
        }
        return null;
    }
}
