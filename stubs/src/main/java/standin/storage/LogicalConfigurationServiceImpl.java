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
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.event.NIExtentPoolCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NIExtentPoolDeletedEventImpl;
import com.ibm.storage.ess.ni.event.NIRankChangedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentAvailabilityResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentDescriptorsResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentSummaryResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryRankExtentsResultImpl;
import com.ibm.storage.ess.ni.results.NIQuerySpaceEfficientVolumeResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryVolumeSerialResultImpl;
import com.ibm.storage.ess.ni.results.NISefcStorageConfigResultImpl;
import com.ibm.storage.ess.ni.results.NIVolumeSerialDescriptorImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The logical configuration service of a connection: pools, LSSs, volumes, volume and resource groups, space-efficient storage, encryption groups and licence keys.
 */
final class LogicalConfigurationServiceImpl extends ServiceBase implements NILogicalConfigurationService {

    /** The extent threshold of a new pool: a warning when 15 % of its extents are left (85 % in use). */
    static final float DEFAULT_EXTENT_THRESHOLD = 0.15f;

    LogicalConfigurationServiceImpl(Session session) {
        super(session);
    }

    public NIResult createEncryptionGroup(NIEncryptionGroup encryptionGroup) throws NIServerException {
        return Encryption.create(session, encryptionGroup);
    }

    /**
     * Gives the pool the lowest free number of its rank group (even numbers for rank group 0, odd
     * for 1), below 196, and the storage system's default extent threshold.
     */
    public NIConfigCreatedResult createExtentPool(NIExtentPool extentPool) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NIExtentPoolID asked = (NIExtentPoolID) extentPool.getID();
            String name = extentPool.getUserName() != null ? extentPool.getUserName() : "";
            int group = extentPool.getRankGroup();
            if ((group != 0 && group != 1) || extentPool.getExtentType() == null) {
                return Codes.createdResult(Codes.POOL_VALUE_INVALID, asked, name, "rank group " + group);
            }
            int number = group;
            while (number < 196 && model.pools.containsKey(number)) {
                number += 2;
            }
            if (number >= 196) {
                return Codes.createdResult(Codes.POOL_NUMBERS_USED, asked, "" + group);
            }
            NIExtentPoolImpl pool = new NIExtentPoolImpl(new NIExtentPoolID(model.essID(), number));
            pool.setUserName(name);
            pool.setRankGroup(group);
            pool.setExtentType(extentPool.getExtentType());
            pool.setExtentThreshold(DEFAULT_EXTENT_THRESHOLD);
            pool.setVirtualExtentThreshold(((NIExtentPoolImpl) extentPool).getVirtualExtentThreshold());
            pool.setExtentLimit(extentPool.isExtentLimitEnabled() ? extentPool.getExtentLimit() : 1.0f);
            pool.setExtentLimitEnabled(extentPool.isExtentLimitEnabled());
            pool.setEncryptionGroupID(extentPool.getEncryptionGroupID() != null ? extentPool.getEncryptionGroupID()
                : new NIEncryptionGroupID(model.essID(), 0));
            Logical.refresh(model, pool);
            model.pools.put(number, pool);
            final NIExtentPoolImpl copy = Copies.copy(pool);
            model.raise((id, time) -> new NIExtentPoolCreatedEventImpl(id, time, copy));
            model.systemEvent(NISystemEvent.PoolCreated.class, 1, new Object[] { pool.getID(), pool.getExtentType() },
                new String[] { name, "" });
            return Codes.createdResult(Codes.SUCCESS, pool.getID());
        }
    }

    /**
     * Creates a CKD LSS (fixed-block LSSs come with their first volume): its address group (16
     * LSSs) must hold no fixed-block LSS, and its SSID no other LSS's.
     */
    public NIConfigCreatedResult createLogicalSubsystem(NILSS lss) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NILSSID id = (NILSSID) lss.getID();
            int number = id.getLSSNumber();
            String text = Logical.lssText(number);
            if (!(lss.getDeviceType() instanceof NIDeviceTypeCKD) || number < 0 || number > 0xFE) {
                return Codes.createdResult(Codes.LSS_VALUE_INVALID, id, text, "device type");
            }
            if (model.lsss.containsKey(number)) {
                return Codes.createdResult(Codes.LSS_EXISTS, id, text);
            }
            if (Logical.groupHas(model, number, false)) {
                return Codes.createdResult(Codes.LSS_TYPE_CONFLICT, id, text);
            }
            if (lss.getSSID() <= 0 || lss.getSSID() > 0xFFFF) {
                return Codes.createdResult(Codes.LSS_VALUE_INVALID, id, text, "SSID");
            }
            if (Logical.ssidUsed(model, lss.getSSID(), number)) {
                return Codes.createdResult(Codes.SSID_IN_USE, id, text, String.format("%04X", lss.getSSID()));
            }
            NILSSImpl created = new NILSSImpl(new NILSSID(model.essID(), number));
            created.setDeviceType(NIDeviceTypeCKD.Option);
            created.setSSID(lss.getSSID());
            created.setCUBaseType(lss.getCUBaseType() != null ? lss.getCUBaseType() : NICKDBaseCUType3990Model6.Option);
            created.setResourceGroup(Logical.defaultResourceGroup(model).getID());
            Logical.lssCreated(model, created);
            return Codes.createdResult(Codes.SUCCESS, created.getID());
        }
    }

    /**
     * Creates base volumes, whose extents come from their pool's free extents. A fixed-block
     * volume creates its LSS when there is none; a CKD volume needs its LSS. Space-efficient
     * volumes and aliases need a licensed feature, so they are refused.
     */
    public NIConfigCreatedResult[] createVolumes(NIVolume[] volumes) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            Map<Integer, Integer> usage = Logical.usage(model);
            NIConfigCreatedResult[] results = new NIConfigCreatedResult[volumes.length];
            for (int i = 0; i < volumes.length; i++) {
                NIVolume volume = volumes[i];
                NIVolumeID id = (NIVolumeID) volume.getID();
                String text = Logical.volumeText(id);
                int lssNumber = id.getLSS().getLSSNumber();
                if (lssNumber < 0 || lssNumber > 0xFE || id.getVolNumber() < 0 || id.getVolNumber() > 0xFF) {
                    results[i] = Codes.createdResult(Codes.VOLUME_VALUE_INVALID, id, text, "address");
                } else if (model.volumes.containsKey(id)) {
                    results[i] = Codes.createdResult(Codes.VOLUME_EXISTS, id, text);
                } else if (volume.isAlias()) {
                    results[i] = Volumes.createAlias(model, volume, id, text);
                } else {
                    results[i] = Volumes.createBase(model, volume, id, text);
                }
            }
            Logical.usageChanged(model, usage);
            return results;
        }
    }

    public NIResult deleteEncryptionGroup(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        return Encryption.notConfigured(session, encryptionGroupID);
    }

    /**
     * Deletes pools that have no arrays and no volumes left.
     */
    public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NIConfigResult[] results = new NIConfigResult[extentPoolIDs.length];
            for (int i = 0; i < extentPoolIDs.length; i++) {
                NIExtentPoolImpl pool = model.pools.get(extentPoolIDs[i].getExtentPoolNumber());
                if (pool == null) {
                    results[i] = Codes.configResult(Codes.POOL_NOT_FOUND, extentPoolIDs[i], "P" + extentPoolIDs[i].getExtentPoolNumber());
                    continue;
                }
                Logical.refresh(model, pool);
                if (!Logical.arraysOf(model, pool.getID().getExtentPoolNumber()).isEmpty() || pool.getNumVolumes() > 0) {
                    results[i] = Codes.configResult(Codes.POOL_NOT_EMPTY, extentPoolIDs[i], pool.getUserName());
                    continue;
                }
                model.pools.remove(pool.getID().getExtentPoolNumber());
                final NIExtentPoolImpl copy = Copies.copy(pool);
                model.raise((id, time) -> new NIExtentPoolDeletedEventImpl(id, time, copy));
                model.systemEvent(NISystemEvent.PoolRemoved.class, 1, new Object[] { pool.getID() },
                    new String[] { pool.getUserName() });
                results[i] = Codes.configResult(Codes.SUCCESS, extentPoolIDs[i]);
            }
            return results;
        }
    }

    /**
     * Deletes LSSs that have no volumes left.
     */
    public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NIConfigResult[] results = new NIConfigResult[lssIDs.length];
            for (int i = 0; i < lssIDs.length; i++) {
                int number = lssIDs[i].getLSSNumber();
                String text = Logical.lssText(number);
                NILSSImpl lss = model.lsss.get(number);
                int code = lss == null ? Codes.LSS_NOT_FOUND
                    : Logical.volumesIn(model, number) > 0 ? Codes.LSS_NOT_EMPTY : Codes.SUCCESS;
                if (code == Codes.SUCCESS) {
                    Logical.lssDeleted(model, lss);
                }
                results[i] = Codes.configResult(code, lssIDs[i], text);
            }
            return results;
        }
    }

    /**
     * The model holds no space-efficient storage (no call creates any), so there is none to delete:
     * -1 (all the pool has) succeeds, a given kind is not found.
     */
    public NISefcStorageConfigResult[] deleteSefcStorage(NISefcStorage[] sefcStorages) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NISefcStorageConfigResult[] results = new NISefcStorageConfigResult[sefcStorages.length];
            for (int i = 0; i < sefcStorages.length; i++) {
                NIExtentPoolID poolID = sefcStorages[i].getExtentPoolId();
                byte kind = sefcStorages[i].getReptype();
                NIExtentPoolImpl pool = model.pools.get(poolID.getExtentPoolNumber());
                int code = pool == null ? Codes.POOL_NOT_FOUND : kind == -1 ? Codes.SUCCESS : Codes.SEFC_NOT_FOUND;
                results[i] = new NISefcStorageConfigResultImpl(code, poolID,
                    pool != null ? pool.getUserName() : "P" + poolID.getExtentPoolNumber());
            }
            return results;
        }
    }

    /**
     * Deletes volumes: a volume's host mappings are removed and its extents go back to its pool. A
     * fixed-block LSS goes with its last volume.
     */
    public NIConfigResult[] deleteVolumes(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            Map<Integer, Integer> usage = Logical.usage(model);
            NIConfigResult[] results = new NIConfigResult[volumeIDs.length];
            for (int i = 0; i < volumeIDs.length; i++) {
                NIVolumeImpl volume = model.volumes.get(volumeIDs[i]);
                if (volume == null) {
                    results[i] = Codes.configResult(Codes.VOLUME_NOT_FOUND, volumeIDs[i], Logical.volumeText(volumeIDs[i]));
                    continue;
                }
                Logical.deleteVolume(model, volume);
                results[i] = Codes.configResult(Codes.SUCCESS, volumeIDs[i]);
            }
            Logical.usageChanged(model, usage);
            return results;
        }
    }

    public NIQueryEncryptionGroupsResult getEncryptionGroups( NIEncryptionGroupID[] encryptionGroupIDs) throws NIServerException {
        return Encryption.query(session, encryptionGroupIDs);
    }

    public NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIExtentPoolImpl> pools = new ArrayList<NIExtentPoolImpl>();
            for (NIExtentPoolID id : extentPoolIDs) {
                NIExtentPoolImpl pool = model.pools.get(id.getExtentPoolNumber());
                if (pool != null) {
                    Logical.refresh(model, pool);
                    pools.add(Copies.copy(pool));
                }
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, pools);
        }
    }

    public NIConfigQueryResult getExtentPools(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            if (!essID.equals(model.essID())) {
                return new NIConfigQueryResultImpl(Codes.IMAGE_NOT_FOUND, new ArrayList<Object>());
            }
            for (NIExtentPoolImpl pool : model.pools.values()) {
                Logical.refresh(model, pool);
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Copies.copyAll(model.pools.values()));
        }
    }

    public NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIDs) throws NIServerException {
        return existing(lssIDs, model.lsss, NILSSID::getLSSNumber, lss -> Logical.copy(model, lss));
    }

    public NIConfigQueryResult getLogicalSubsystems(NIESSID essID) throws NIServerException {
        return getLogicalSubsystems(essID, null);
    }

    /**
     * @param deviceType the device type of the LSSs wanted, null for all
     */
    public NIConfigQueryResult getLogicalSubsystems(NIESSID essID, NIDeviceType deviceType) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NILSSImpl> lsss = new ArrayList<NILSSImpl>();
            for (NILSSImpl lss : model.lsss.values()) {
                if (deviceType == null || lss.getDeviceType() == deviceType) {
                    lsss.add(Logical.copy(model, lss));
                }
            }
            return new NIConfigQueryResultImpl(imageCode(essID), lsss);
        }
    }

    public NIConfigQueryResult getResourceGroups(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            Logical.defaultResourceGroup(model);
            return new NIConfigQueryResultImpl(imageCode(essID),
                Copies.copyAll(model.resourceGroups.values()));
        }
    }

    /**
     * @return none: the model holds no space-efficient storage (see deleteSefcStorage)
     */
    public NIConfigQueryResult getSefcStorage(NIExtentPoolID[] extentPoolIDs, boolean details, int repositoryType) throws NIServerException {
        synchronized (model) {
            session.check();
            return new NIConfigQueryResultImpl(Codes.SUCCESS, new ArrayList<NISefcStorage>());
        }
    }

    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] volumeGroupIDs) throws NIServerException {
        return existing(volumeGroupIDs, model.volumeGroups, NIVolumeGroupID::getVolumeGroupNumber, Copies::copy);
    }

    public NIConfigQueryResult getVolumeGroups(NIESSID essID) throws NIServerException {
        return all(essID, model.volumeGroups.values(), Copies::copy);
    }

    public NIConfigQueryResult getVolumes(NILSSID lssID) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIVolumeImpl> volumes = new ArrayList<NIVolumeImpl>();
            for (NIVolumeImpl volume : model.volumes.values()) {
                if (volume.getID().getLSS().equals(lssID)) {
                    volumes.add(Copies.copy(volume));
                }
            }
            return new NIConfigQueryResultImpl(model.lsss.containsKey(lssID.getLSSNumber()) ? Codes.SUCCESS
                : Codes.LSS_NOT_FOUND, volumes);
        }
    }

    public NIConfigQueryResult getVolumes(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIVolumeImpl> volumes = new ArrayList<NIVolumeImpl>();
            for (NIVolumeID id : volumeIDs) {
                if (model.volumes.containsKey(id)) {
                    volumes.add(Copies.copy(model.volumes.get(id)));
                }
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, volumes);
        }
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

    /**
     * Moves the source pool's ranks and volumes to the target pool, of the same storage type and
     * rank group, and deletes the source pool.
     */
    public NIConfigResult mergeExtentPool(NIExtentPoolID sourceID, NIExtentPoolID targetID) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NIExtentPoolImpl source = model.pools.get(sourceID.getExtentPoolNumber());
            NIExtentPoolImpl target = model.pools.get(targetID.getExtentPoolNumber());
            if (source == null || target == null) {
                NIExtentPoolID missing = source == null ? sourceID : targetID;
                return Codes.configResult(Codes.POOL_NOT_FOUND, missing, "P" + missing.getExtentPoolNumber());
            }
            if (source == target || source.getExtentType() != target.getExtentType()
                    || source.getRankGroup() != target.getRankGroup()) {
                return Codes.configResult(Codes.POOL_MISMATCH, sourceID, source.getUserName(), target.getUserName());
            }
            for (NIMArrayImpl array : Logical.arraysOf(model, sourceID.getExtentPoolNumber())) {
                final NIRankImpl oldRank = Copies.copy(model.ranks.get(array.getID().getMArrayNumber()));
                Logical.putInPool(array, target);
                model.ranks.get(array.getID().getMArrayNumber()).setExtentPoolID(target.getID());
                final NIRankImpl newRank = Copies.copy(model.ranks.get(array.getID().getMArrayNumber()));
                model.raise((id, time) -> new NIRankChangedEventImpl(id, time, newRank, oldRank));
                Logical.arrayChanged(model, array);
            }
            for (NIVolumeImpl volume : model.volumes.values()) {
                if (sourceID.equals(volume.getExtentPool())) {
                    volume.setExtentPool(target.getID());
                    Logical.volumeChanged(model, volume);
                }
            }
            model.pools.remove(sourceID.getExtentPoolNumber());
            final NIExtentPoolImpl copy = Copies.copy(source);
            model.raise((id, time) -> new NIExtentPoolDeletedEventImpl(id, time, copy));
            Logical.poolChanged(model, target);
            model.systemEvent(NISystemEvent.PoolMergeCompleted.class, 1, new Object[] { sourceID, targetID },
                new String[] { source.getUserName(), target.getUserName() });
            return Codes.configResult(Codes.SUCCESS, sourceID);
        }
    }

    /**
     * Changes the name, the warning thresholds and the extent limit of pools (shares from 0 to 1).
     */
    public NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPools) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NIConfigResult[] results = new NIConfigResult[extentPools.length];
            for (int i = 0; i < extentPools.length; i++) {
                NIExtentPool changed = extentPools[i];
                NIExtentPoolID id = (NIExtentPoolID) changed.getID();
                NIExtentPoolImpl pool = model.pools.get(id.getExtentPoolNumber());
                String name = changed.getUserName() != null ? changed.getUserName() : "";
                if (pool == null) {
                    results[i] = Codes.configResult(Codes.POOL_NOT_FOUND, id, "P" + id.getExtentPoolNumber());
                    continue;
                }
                if (!Logical.fraction(changed.getExtentThreshold()) || !Logical.fraction(((NIExtentPoolImpl) changed).getVirtualExtentThreshold())
                        || !Logical.fraction(changed.getExtentLimit())) {
                    results[i] = Codes.configResult(Codes.POOL_VALUE_INVALID, id, pool.getUserName(), "threshold or limit");
                    continue;
                }
                String oldName = pool.getUserName();
                float oldThreshold = pool.getExtentThreshold();
                boolean limitChanged = pool.isExtentLimitEnabled() != changed.isExtentLimitEnabled()
                    || pool.getExtentLimit() != changed.getExtentLimit();
                pool.setUserName(name);
                pool.setExtentThreshold(changed.getExtentThreshold());
                pool.setVirtualExtentThreshold(((NIExtentPoolImpl) changed).getVirtualExtentThreshold());
                pool.setExtentLimit(changed.getExtentLimit());
                pool.setExtentLimitEnabled(changed.isExtentLimitEnabled());
                Logical.poolChanged(model, pool);
                if (!name.equals(oldName)) {
                    model.systemEvent(NISystemEvent.PoolRenamed.class, 1, new Object[] { id, oldName, name },
                        new String[] { name, oldName, name });
                }
                if (oldThreshold != pool.getExtentThreshold()) {
                    model.systemEvent(NISystemEvent.PoolThresholdModified.class, 1, new Object[] { id, pool.getExtentThreshold() },
                        new String[] { name, Logical.percent(pool.getExtentThreshold()) });
                }
                if (limitChanged) {
                    model.systemEvent(NISystemEvent.PoolCapacityLimitModified.class, 1, new Object[] { id, pool.getExtentLimit() },
                        new String[] { name, pool.isExtentLimitEnabled() ? Logical.percent(pool.getExtentLimit()) : "" });
                }
                results[i] = Codes.configResult(Codes.SUCCESS, id);
            }
            return results;
        }
    }

    /**
     * Changes the SSID (no other LSS's), the control unit type, timeouts, modes and resource group
     * of LSSs.
     */
    public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lssList) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NIConfigResult[] results = new NIConfigResult[lssList.length];
            for (int i = 0; i < lssList.length; i++) {
                NILSS changed = lssList[i];
                NILSSID id = (NILSSID) changed.getID();
                String text = Logical.lssText(id.getLSSNumber());
                NILSSImpl lss = model.lsss.get(id.getLSSNumber());
                int code = lss == null ? Codes.LSS_NOT_FOUND
                    : changed.getSSID() < 0 || changed.getSSID() > 0xFFFF
                        || (changed.getResourceGroup() != null
                            && !model.resourceGroups.containsKey(changed.getResourceGroup().getResourceGroupNumber()))
                        ? Codes.LSS_VALUE_INVALID
                    : changed.getSSID() != lss.getSSID() && Logical.ssidUsed(model, changed.getSSID(), id.getLSSNumber())
                        ? Codes.SSID_IN_USE : Codes.SUCCESS;
                if (code == Codes.SUCCESS) {
                    int oldSSID = lss.getSSID();
                    lss.setSSID(changed.getSSID());
                    if (changed.getCUBaseType() != null) {
                        lss.setCUBaseType(changed.getCUBaseType());
                    }
                    lss.setCCTimeout(changed.getCCTimeout());
                    lss.setXRCTimeout(changed.getXRCTimeout());
                    lss.setCriticalModeEnabled(changed.isCriticalModeEnabled());
                    lss.setELBEnabled(changed.isELBEnabled());
                    lss.setELBActiveTime(changed.getELBActiveTime());
                    if (changed.getResourceGroup() != null) {
                        lss.setResourceGroup(changed.getResourceGroup());
                    }
                    Logical.lssChanged(model, lss);
                    if (oldSSID != lss.getSSID()) {
                        model.systemEvent(NISystemEvent.LSSSSIDModified.class, 1, new Object[] { id, lss.getSSID() },
                            new String[] { text, String.format("%04X", lss.getSSID()) });
                    }
                }
                results[i] = Codes.configResult(code, id, text, String.format("%04X", changed.getSSID()));
            }
            return results;
        }
    }

    /**
     * The model holds no space-efficient storage (see deleteSefcStorage), so none is found to change.
     */
    public NISefcStorageConfigResult[] modifySefcStorage(NISefcStorage[] sefcStorages) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, PHYSICAL_OPERATOR);
            NISefcStorageConfigResult[] results = new NISefcStorageConfigResult[sefcStorages.length];
            for (int i = 0; i < sefcStorages.length; i++) {
                NISefcStorage changed = sefcStorages[i];
                NIExtentPoolImpl pool = model.pools.get(changed.getExtentPoolId().getExtentPoolNumber());
                results[i] = new NISefcStorageConfigResultImpl(pool == null ? Codes.POOL_NOT_FOUND
                    : Codes.SEFC_NOT_FOUND, changed.getExtentPoolId(),
                    pool != null ? pool.getUserName() : "P" + changed.getExtentPoolId().getExtentPoolNumber());
            }
            return results;
        }
    }

    /**
     * Changes volumes: the name; the capacity (only larger, the extents from the pool); the data
     * type (within its storage type); the pool, whose extents the volume's move to as far as the
     * pool has room (the rest waits in a paused migration); the extent allocation method, after
     * which, or when nothing else changes, the volume's extents are spread over its pool's ranks
     * again.
     */
    public NIConfigResult[] modifyVolumes(NIVolume[] volumes) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            Map<Integer, Integer> usage = Logical.usage(model);
            NIConfigResult[] results = new NIConfigResult[volumes.length];
            for (int i = 0; i < volumes.length; i++) {
                results[i] = Volumes.modify(model, volumes[i]);
            }
            Logical.usageChanged(model, usage);
            return results;
        }
    }

    /**
     * Easy Tier monitors every pool when the storage image's monitoring mode is "all"; it manages
     * (moves extents in) no pool: the automatic mode needs the Easy Tier licence, which the model
     * never has.
     */
    public NIExtentAvailabilityResult[] queryExtentAvailability(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIExtentAvailabilityResult[] results = new NIExtentAvailabilityResult[extentPoolIDs.length];
            for (int i = 0; i < extentPoolIDs.length; i++) {
                NIExtentAvailabilityResultImpl result = new NIExtentAvailabilityResultImpl(
                    model.pools.containsKey(extentPoolIDs[i].getExtentPoolNumber()) ? Codes.SUCCESS : Codes.POOL_NOT_FOUND);
                result.setExtentPoolID(extentPoolIDs[i]);
                result.setMonitorStatus(model.ess.getSmartTierMonitoringMode() == 2 ? 1 : 0);
                result.setManagedByEasyTier(false);
                results[i] = result;
            }
            return results;
        }
    }

    /**
     * The real capacity of pools: their ranks' extents, those allocated to volumes, those left, and
     * those held back on reserved ranks or by the extent limit; pools have no virtual capacity.
     */
    public NIExtentDescriptorsResult[] queryExtentDescriptors(NIExtentPoolID[] extentPoolIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIExtentDescriptorsResult[] results = new NIExtentDescriptorsResult[extentPoolIDs.length];
            for (int i = 0; i < extentPoolIDs.length; i++) {
                NIExtentPoolImpl pool = model.pools.get(extentPoolIDs[i].getExtentPoolNumber());
                NIExtentDescriptorsResultImpl result = new NIExtentDescriptorsResultImpl(Codes.EXTENT_DESCRIPTORS_UNAVAILABLE);
                result.setExtentPoolID(extentPoolIDs[i]);
                results[i] = pool != null ? Logical.descriptors(model, pool) : result;
            }
            return results;
        }
    }

    /**
     * The extents of volumes, and those still to move in a migration and the pools they are in.
     */
    public NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIExtentSummaryResult[] results = new NIExtentSummaryResult[volumeIDs.length];
            for (int i = 0; i < volumeIDs.length; i++) {
                NIVolumeImpl volume = model.volumes.get(volumeIDs[i]);
                NIExtentSummaryResultImpl result = new NIExtentSummaryResultImpl(
                    volume != null ? Codes.SUCCESS : Codes.VOLUME_NOT_FOUND);
                result.setVolume(volumeIDs[i]);
                result.setExtentPoolsMigratingFrom(new NIExtentPoolID[0]);
                if (volume != null) {
                    int pool = volume.getExtentPool().getExtentPoolNumber();
                    Set<NIExtentPoolID> from = new TreeSet<NIExtentPoolID>();
                    for (int rank : model.volumeExtents.getOrDefault(volumeIDs[i], new TreeMap<Integer, Integer>()).keySet()) {
                        if (Logical.poolOfRank(model, rank) != pool) {
                            from.add(model.arrays.get(rank).getExtentPoolID());
                        }
                    }
                    result.setNumRealExtents(Logical.held(model, volumeIDs[i]));
                    result.setNumExtentsMigrating(Logical.outside(model, volumeIDs[i], pool));
                    result.setExtentPoolsMigratingFrom(from.toArray(new NIExtentPoolID[0]));
                }
                results[i] = result;
            }
            return results;
        }
    }

    /**
     * @return the installed licensed feature keys: the model has none
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryLICFeatureKeysResultImpl result = new NIQueryLICFeatureKeysResultImpl(
                imageCode(essID));
            result.setLICFeatureKeyDescriptors(new NILICFeatureKeyDescriptor[0]);
            result.setMachineSignature(model.machineSignature);
            return result;
        }
    }

    public NIQueryRankExtentsResult queryRankExtents(NIVolumeID volumeID) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryRankExtentsResultImpl result = new NIQueryRankExtentsResultImpl(
                model.volumes.containsKey(volumeID) ? Codes.SUCCESS : Codes.VOLUME_NOT_FOUND);
            for (Map.Entry<Integer, Integer> entry : model.volumeExtents.getOrDefault(volumeID,
                    new TreeMap<Integer, Integer>()).entrySet()) {
                result.setExtentsByRank(new NIRankID(model.essID(), entry.getKey()), entry.getValue());
            }
            return result;
        }
    }

    /**
     * Every volume of the model is a standard one (space-efficient volumes need a licensed feature),
     * so each has its own extents and none is answered here.
     */
    public NIQuerySpaceEfficientVolumeResult[] querySpaceEfficientVolume(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQuerySpaceEfficientVolumeResult[] results = new NIQuerySpaceEfficientVolumeResult[volumeIDs.length];
            for (int i = 0; i < volumeIDs.length; i++) {
                NIVolumeImpl volume = model.volumes.get(volumeIDs[i]);
                NIQuerySpaceEfficientVolumeResultImpl result = new NIQuerySpaceEfficientVolumeResultImpl(
                    volume == null ? Codes.VOLUME_NOT_FOUND : Codes.VOLUME_NOT_SPACE_EFFICIENT);
                result.setVolume(volumeIDs[i]);
                results[i] = result;
            }
            return results;
        }
    }

    /**
     * The volume serials of the LSS's CKD volumes: a serial is written by the host that formats the
     * volume, and no host has formatted one of the model's, so there are none.
     */
    public NIQueryVolumeSerialResult queryVolumeSerial(NILSSID lssID) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryVolumeSerialResultImpl result = new NIQueryVolumeSerialResultImpl(
                model.lsss.containsKey(lssID.getLSSNumber()) ? Codes.SUCCESS : Codes.LSS_NOT_FOUND);
            result.setVolumeSerialDescriptors(new ArrayList<NIVolumeSerialDescriptorImpl>());
            return result;
        }
    }

    public NIResult relabelEncryptionGroup(NIEncryptionGroupID encryptionGroupID, String keyLabel, String secondaryKeyLabel) throws NIServerException {
        return Encryption.notConfigured(session, encryptionGroupID);
    }

    /**
     * Releases the space a space-efficient volume holds; the model's volumes are all standard ones
     * (see querySpaceEfficientVolume), so each is refused.
     */
    public NIConfigResult[] releaseAllocatedSpace(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            NIConfigResult[] results = new NIConfigResult[volumeIDs.length];
            for (int i = 0; i < volumeIDs.length; i++) {
                results[i] = Codes.configResult(model.volumes.containsKey(volumeIDs[i]) ? Codes.VOLUME_NOT_SPACE_EFFICIENT
                    : Codes.VOLUME_NOT_FOUND, volumeIDs[i], Logical.volumeText(volumeIDs[i]));
            }
            return results;
        }
    }

    /**
     * Moves on the extents of volumes in a paused, cancelled or failed migration to their pool, as
     * far as it has room.
     */
    public NIConfigResult[] resumeMigration(NIVolumeID[] volumeIDs) throws NIServerException {
        synchronized (model) {
            Logical.checkRole(session, LOGICAL_OPERATOR);
            Map<Integer, Integer> usage = Logical.usage(model);
            NIConfigResult[] results = new NIConfigResult[volumeIDs.length];
            for (int i = 0; i < volumeIDs.length; i++) {
                NIVolumeImpl volume = model.volumes.get(volumeIDs[i]);
                String text = Logical.volumeText(volumeIDs[i]);
                int state = volume == null ? -1 : volume.getConfigState();
                int code = volume == null ? Codes.VOLUME_NOT_FOUND
                    : state != 8 && state != Logical.VOLUME_MIGRATION_PAUSED && state != 11 ? Codes.VOLUME_NOT_MIGRATING
                    : Logical.migrate(model, volume) == 0 ? Codes.NOT_ENOUGH_CAPACITY : Codes.SUCCESS;
                results[i] = code == Codes.NOT_ENOUGH_CAPACITY
                    ? Codes.configResult(code, volumeIDs[i], text, model.pools.get(volume.getExtentPool().getExtentPoolNumber()).getUserName(),
                        "0", "" + Logical.outside(model, volumeIDs[i], volume.getExtentPool().getExtentPoolNumber()))
                    : Codes.configResult(code, volumeIDs[i], text);
            }
            Logical.usageChanged(model, usage);
            return results;
        }
    }

    public NIResult testKeyRetrieval(NIEncryptionGroupID encryptionGroupID) throws NIServerException {
        return Encryption.notConfigured(session, encryptionGroupID);
    }
}
