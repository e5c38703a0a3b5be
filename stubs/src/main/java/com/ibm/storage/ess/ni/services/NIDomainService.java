/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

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

import java.net.InetAddress;

/**
 * Storage complex, facilities, images, HMC settings and key servers. Every call goes to the
 * storage system and fails with an NIServerException when it can't be made.
 */
public interface NIDomainService {

    NIConfigResult createEkmServer(NIEKMServer ekmServer) throws NIServerException;

    NIConfigResult deleteEkmServer(NIEKMServerID ekmServerID) throws NIServerException;

    /**
     * The IDs ({@link NIESSID}) of all storage images.
     */
    NIConfigQueryResult getAllESS() throws NIServerException;

    NIConfigQueryResult getESSs() throws NIServerException;

    NIConfigQueryResult getESSs(NIESSID[] essIDs) throws NIServerException;

    NIConfigQueryResult getEkmServers() throws NIServerException;

    NIConfigQueryResult getEkmServers(NIEKMServerID[] ekmServerIDs) throws NIServerException;

    /**
     * Access settings of one console (HMC), or of all of them for 0.
     */
    NIHMCAccessQueryResult[] getHMCAccesses(int hmcNumber) throws NIServerException;

    InetAddress[] getHMCsAddress() throws NIServerException;

    NIConfigQueryResult getLoginMessage() throws NIServerException;

    NIConfigQueryResult getStorageFacilities() throws NIServerException;

    NIConfigQueryResult getStorageFacilities(NIStorageFacilityID[] storageFacilityIDs) throws NIServerException;

    NIConfigQueryResult getStoragePlex() throws NIServerException;

    NIResultImpl isServerAvailable(String host, int port) throws NIServerException;

    NIConfigResult manualPowerOff(NIStorageFacility storageFacility) throws NIServerException;

    NIConfigResult manualPowerOn(NIStorageFacility storageFacility) throws NIServerException;

    NIConfigResult modifyESS(NIESS ess) throws NIServerException;

    NIConfigResult modifyEkmServer(NIEKMServer ekmServer) throws NIServerException;

    NIHMCAccessResult modifyHMCAccess(int hmcNumber, NIHMCAccess access) throws NIServerException;

    NIConfigResult modifyStorageFacility(NIStorageFacility storageFacility) throws NIServerException;

    NIQueryEssAgentStatusResult[] queryEssAgentStatus() throws NIServerException;

    NIConfigResult requestPowerControlMode(NIStorageFacilityID storageFacilityID,
            NISFPowerControlMode mode) throws NIServerException;

    NIConfigResult setLoginMessage(NILoginPreference loginMessage) throws NIServerException;

    NIConfigResult[] testEkmAccessable(NIEKMServerID ekmServerID) throws NIServerException;
}
