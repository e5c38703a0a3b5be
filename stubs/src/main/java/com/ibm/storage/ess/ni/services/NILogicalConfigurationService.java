/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIQueryEncryptionGroupsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQuerySpaceEfficientVolumeResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.application.results.NISefcStorageConfigResult;
import com.ibm.storage.ess.ni.ca.sestg.NISefcStorage;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

/**
 * Extent pools, logical subsystems, volumes, volume and resource groups, encryption groups and
 * licence keys. Every call goes to the storage system and fails with an NIServerException when it
 * can't be made.
 */
public interface NILogicalConfigurationService {

    NIResult createEncryptionGroup(NIEncryptionGroup encryptionGroup) throws NIServerException;

    NIConfigCreatedResult createExtentPool(NIExtentPool extentPool) throws NIServerException;

    NIConfigCreatedResult createLogicalSubsystem(NILSS lss) throws NIServerException;

    NIConfigCreatedResult[] createVolumes(NIVolume[] volumes) throws NIServerException;

    NIResult deleteEncryptionGroup(NIEncryptionGroupID encryptionGroupID) throws NIServerException;

    NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDs) throws NIServerException;

    NIConfigResult[] deleteLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException;

    NISefcStorageConfigResult[] deleteSefcStorage(NISefcStorage[] sefcStorages) throws NIServerException;

    NIConfigResult[] deleteVolumes(NIVolumeID[] volumeIDs) throws NIServerException;

    NIQueryEncryptionGroupsResult getEncryptionGroups(
            NIEncryptionGroupID[] encryptionGroupIDs) throws NIServerException;

    NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolIDs) throws NIServerException;

    NIConfigQueryResult getExtentPools(NIESSID essID) throws NIServerException;

    NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException;

    NIConfigQueryResult getLogicalSubsystems(NIESSID essID) throws NIServerException;

    NIConfigQueryResult getLogicalSubsystems(NIESSID essID, NIDeviceType deviceType) throws NIServerException;

    NIConfigQueryResult getResourceGroups(NIESSID essID) throws NIServerException;

    /**
     * The space-efficient storage of the pools; repositoryType -1 for all kinds (see {@link
     * NISefcStorage}).
     */
    NIConfigQueryResult getSefcStorage(NIExtentPoolID[] extentPoolIDs, boolean details,
            int repositoryType) throws NIServerException;

    NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] volumeGroupIDs) throws NIServerException;

    NIConfigQueryResult getVolumeGroups(NIESSID essID) throws NIServerException;

    NIConfigQueryResult getVolumes(NILSSID lssID) throws NIServerException;

    NIConfigQueryResult getVolumes(NIVolumeID[] volumeIDs) throws NIServerException;

    /**
     * Installs a licensed-feature key; a key that is refused gives an error code.
     */
    NIConfigResult installFeatureKey(NIESSID essID, String key) throws NIServerException;

    NIConfigResult mergeExtentPool(NIExtentPoolID sourceID, NIExtentPoolID targetID) throws NIServerException;

    NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPools) throws NIServerException;

    NIConfigResult[] modifyLogicalSubsystems(NILSS[] lssList) throws NIServerException;

    NISefcStorageConfigResult[] modifySefcStorage(NISefcStorage[] sefcStorages) throws NIServerException;

    NIConfigResult[] modifyVolumes(NIVolume[] volumes) throws NIServerException;

    NIExtentAvailabilityResult[] queryExtentAvailability(NIExtentPoolID[] extentPoolIDs) throws NIServerException;

    NIExtentDescriptorsResult[] queryExtentDescriptors(NIExtentPoolID[] extentPoolIDs) throws NIServerException;

    NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volumeIDs) throws NIServerException;

    NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID essID) throws NIServerException;

    NIQueryRankExtentsResult queryRankExtents(NIVolumeID volumeID) throws NIServerException;

    NIQuerySpaceEfficientVolumeResult[] querySpaceEfficientVolume(NIVolumeID[] volumeIDs) throws NIServerException;

    NIQueryVolumeSerialResult queryVolumeSerial(NILSSID lssID) throws NIServerException;

    NIResult relabelEncryptionGroup(NIEncryptionGroupID encryptionGroupID, String keyLabel,
            String secondaryKeyLabel) throws NIServerException;

    NIConfigResult[] releaseAllocatedSpace(NIVolumeID[] volumeIDs) throws NIServerException;

    NIConfigResult[] resumeMigration(NIVolumeID[] volumeIDs) throws NIServerException;

    NIResult testKeyRetrieval(NIEncryptionGroupID encryptionGroupID) throws NIServerException;
}
