/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIHMCNetworkAddressResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIStorageSystemID;

/**
 * Hardware tree, HMC network addresses and I/O port settings. Every call goes to the storage
 * system and fails with an NIServerException when it can't be made.
 */
public interface NIPhysicalConfigurationService {

    NIConfigQueryResult getHMCEnclosures() throws NIServerException;

    NIHMCNetworkAddressResult[] getHMCNetworkAddress() throws NIServerException;

    NIConfigQueryResult getHardwareResourceByID(NIStorageSystemID storageSystemID,
            boolean withChildren) throws NIServerException;

    NIConfigQueryResult getHardwareTree(NIStorageFacilityID storageFacilityID) throws NIServerException;

    NIConfigQueryResult getPorts(NIIOPortID[] ioPortIDs) throws NIServerException;

    NIConfigResult modifyPort(NIFibreChannelPort port) throws NIServerException;
}
