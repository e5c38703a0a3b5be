/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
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
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

/**
 * The logical configuration service of a connection: pools, LSSs, volumes, volume and resource groups, space-efficient storage, encryption groups and licence keys.
 */
final class LogicalConfigurationServiceImpl extends ServiceBase implements NILogicalConfigurationService {

    LogicalConfigurationServiceImpl(Session session) {
        super(session);
    }

    public NIResult createEncryptionGroup(NIEncryptionGroup encryptionGroup) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigCreatedResult createExtentPool(NIExtentPool extentPool) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigCreatedResult createLogicalSubsystem(NILSS lss) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigCreatedResult[] createVolumes(NIVolume[] volumes) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIResult deleteEncryptionGroup(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NISefcStorageConfigResult[] deleteSefcStorage(NISefcStorage[] sefcStorages) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] deleteVolumes(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIQueryEncryptionGroupsResult getEncryptionGroups( NIEncryptionGroupID[] encryptionGroupIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getExtentPools(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getLogicalSubsystems(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getLogicalSubsystems(NIESSID essID, NIDeviceType deviceType) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getResourceGroups(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getSefcStorage(NIExtentPoolID[] extentPoolIDs, boolean details, int repositoryType) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] volumeGroupIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getVolumeGroups(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getVolumes(NILSSID lssID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getVolumes(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    /**
     * Refuses every key: the model has no licence keys and can't be given one.
     */
    public NIConfigResult installFeatureKey(NIESSID essID, String key) throws NIServerException {
        synchronized (model) {
            session.check();
            return Codes.configResult(Codes.FEATURE_KEY_INVALID, essID, key);
        }
    }

    public NIConfigResult mergeExtentPool(NIExtentPoolID sourceID, NIExtentPoolID targetID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPools) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lssList) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NISefcStorageConfigResult[] modifySefcStorage(NISefcStorage[] sefcStorages) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] modifyVolumes(NIVolume[] volumes) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIExtentAvailabilityResult[] queryExtentAvailability(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIExtentDescriptorsResult[] queryExtentDescriptors(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    /**
     * @return the installed licensed feature keys: the model has none
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryLICFeatureKeysResultImpl result = new NIQueryLICFeatureKeysResultImpl(
                essID.equals(model.essID()) ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND);
            result.setLICFeatureKeyDescriptors(new NILICFeatureKeyDescriptor[0]);
            result.setMachineSignature(model.machineSignature);
            return result;
        }
    }

    public NIQueryRankExtentsResult queryRankExtents(NIVolumeID volumeID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIQuerySpaceEfficientVolumeResult[] querySpaceEfficientVolume(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIQueryVolumeSerialResult queryVolumeSerial(NILSSID lssID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIResult relabelEncryptionGroup(NIEncryptionGroupID encryptionGroupID, String keyLabel, String secondaryKeyLabel) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIConfigResult[] releaseAllocatedSpace(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] resumeMigration(NIVolumeID[] volumeIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIResult testKeyRetrieval(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }
}
