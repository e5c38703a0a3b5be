/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.application.results.NIQueryMArrayVolumesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;
import com.ibm.storage.ess.ni.option.config.NIRaidType;

/**
 * Arrays: assignment to pools, reservation, capacity prediction and usage. Every call goes to the
 * storage system and fails with an NIServerException when it can't be made.
 */
public interface NIMArrayConfigService {

    NIConfigResult[] assign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs, NIRaidType raidType,
            NIMArrayAssignOption[] options) throws NIServerException;

    NIConfigQueryResult getMArrays(NIMArrayID[] mArrayIDs) throws NIServerException;

    NIConfigQueryResult getMArrays(NIESSID essID) throws NIServerException;

    NIPoolCapacityPredictionResult[] predictAssignment(NIMArrayID[] mArrayIDs, int rankGroup, NIExtentType extentType,
            NIMArrayAssignOption[] options) throws NIServerException;

    NIMArrayExtentUsageResult[] queryExtentUsage(NIMArrayID[] mArrayIDs) throws NIServerException;

    NIQueryMArrayVolumesResult[] queryVolumes(NIMArrayID[] mArrayIDs) throws NIServerException;

    NIConfigResult[] reassign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs,
            NIMArrayAssignOption[] options) throws NIServerException;

    NIConfigResult[] release(NIMArrayID[] mArrayIDs) throws NIServerException;

    NIConfigResult[] reserve(NIMArrayID[] mArrayIDs) throws NIServerException;

    NIConfigResult[] unassign(NIMArrayID[] mArrayIDs) throws NIServerException;
}
