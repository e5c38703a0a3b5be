/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIDRKResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;

/**
 * Recovery key (DRK) actions of an encryption group. Every call goes to the storage system and
 * fails with an NIServerException when it can't be made.
 */
public interface NIDeadlockRecoveryKeyService {

    NIDRKResult authenticateDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException;

    NIDRKResult authorizeDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult cancelDRKAction(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult deconfigureDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult disableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult enableDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult inputDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException;

    NIDRKResult requestDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult requestRekeyDRK(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIDRKResult verifyDRK(NIEncryptionGroupID encryptionGroupID, String drk) throws NIServerException;
}
