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
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.results.NIResultImpl;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.resource.NIHMCAccessImpl;
import com.ibm.storage.ess.ni.resource.NIHMCImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIHMCAccessQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryEssAgentStatusResultImpl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The domain service of a connection: the storage complex, facility and image, the consoles' addresses and access settings, the login message and the key servers.
 */
final class DomainServiceImpl extends ServiceBase implements NIDomainService {

    DomainServiceImpl(Session session) {
        super(session);
    }

    public NIConfigResult createEkmServer(NIEKMServer ekmServer) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult deleteEkmServer(NIEKMServerID ekmServerID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigQueryResult getAllESS() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(model.essID()));
        }
    }

    public NIConfigQueryResult getESSs() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(Copies.copy(model.ess)));
        }
    }

    public NIConfigQueryResult getESSs(NIESSID[] essIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            boolean found = Arrays.asList(essIDs).contains(model.essID());
            return new NIConfigQueryResultImpl(found ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND,
                found ? Collections.singletonList(Copies.copy(model.ess)) : null);
        }
    }

    public NIConfigQueryResult getEkmServers() throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigQueryResult getEkmServers(NIEKMServerID[] ekmServerIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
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
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(Copies.copy(model.loginMessage)));
        }
    }

    public NIConfigQueryResult getStorageFacilities() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(Copies.copy(model.facility)));
        }
    }

    public NIConfigQueryResult getStorageFacilities(NIStorageFacilityID[] storageFacilityIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            boolean found = Arrays.asList(storageFacilityIDs).contains(model.facilityID());
            return new NIConfigQueryResultImpl(found ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND,
                found ? Collections.singletonList(Copies.copy(model.facility)) : null);
        }
    }

    public NIConfigQueryResult getStoragePlex() throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Collections.singletonList(Copies.copy(model.plex)));
        }
    }

    public NIResultImpl isServerAvailable(String host, int port) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult manualPowerOff(NIStorageFacility storageFacility) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult manualPowerOn(NIStorageFacility storageFacility) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult modifyESS(NIESS ess) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult modifyEkmServer(NIEKMServer ekmServer) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIHMCAccessResult modifyHMCAccess(int hmcNumber, NIHMCAccess access) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult modifyStorageFacility(NIStorageFacility storageFacility) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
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

    public NIConfigResult requestPowerControlMode(NIStorageFacilityID storageFacilityID, NISFPowerControlMode mode) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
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

    public NIConfigResult[] testEkmAccessable(NIEKMServerID ekmServerID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }
}
