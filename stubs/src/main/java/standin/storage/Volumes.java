/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.event.NIVolumeCreatedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIPerformanceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataTypeUnknown;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;

/**
 * Creating and changing volumes for the logical configuration service; the caller holds the
 * model's lock and has checked the user's role.
 */
final class Volumes {

    private Volumes() {
    }

    /**
     * A base volume takes its extents from the pool's free extents; its pool must be of its
     * storage type and of its LSS's rank group (even LSSs on rank group 0, odd on 1).
     */
    static NIConfigCreatedResult createBase(StorageModel model, NIVolume volume, NIVolumeID id, String text) {
        NIExtentPoolID poolID = volume.getExtentPool();
        NIExtentPoolImpl pool = poolID == null ? null : model.pools.get(poolID.getExtentPoolNumber());
        NIDataType type = volume.getDataType();
        boolean ckd = Logical.isCKD(type);
        int lssNumber = id.getLSS().getLSSNumber();
        NILSSImpl lss = model.lsss.get(lssNumber);
        if (pool == null) {
            return Codes.createdResult(Codes.POOL_NOT_FOUND, id, poolID == null ? "" : "P" + poolID.getExtentPoolNumber());
        }
        if (type == null || type instanceof NIDataTypeUnknown || volume.getCapacity() <= 0) {
            return Codes.createdResult(Codes.VOLUME_VALUE_INVALID, id, text, type == null ? "data type" : "capacity");
        }
        if (ckd != Logical.isCKD(pool.getExtentType()) || pool.getRankGroup() != lssNumber % 2) {
            return Codes.createdResult(Codes.VOLUME_POOL_MISMATCH, id, text, pool.getUserName());
        }
        if (volume.getStorageAllocationMethod() != 0) {
            return Codes.createdResult(Codes.FEATURE_NOT_LICENSED, id, text);
        }
        if (lss != null ? (lss.getDeviceType() instanceof NIDeviceTypeCKD) != ckd : Logical.groupHas(model, lssNumber, !ckd)) {
            return Codes.createdResult(Codes.LSS_TYPE_CONFLICT, id, Logical.lssText(lssNumber));
        }
        if (lss == null && ckd) {
            return Codes.createdResult(Codes.LSS_NOT_FOUND, id, Logical.lssText(lssNumber));
        }
        int extents = Logical.extentsFor(type, volume.getCapacity());
        int available = Logical.available(model, pool);
        if (extents > available) {
            return Codes.createdResult(Codes.NOT_ENOUGH_CAPACITY, id, text, pool.getUserName(), "" + available, "" + extents);
        }
        if (lss == null) {
            lss = new NILSSImpl(new NILSSID(model.essID(), lssNumber));
            lss.setDeviceType(NIDeviceTypeFB.Option);
            lss.setResourceGroup(Logical.defaultResourceGroup(model).getID());
            Logical.lssCreated(model, lss);
        }
        NIVolumeImpl created = new NIVolumeImpl(id);
        created.setUserName(volume.getUserName() != null ? volume.getUserName() : "");
        created.setExtentPool(pool.getID());
        created.setDataType(type);
        created.setVolumeType(volume.getVolumeType() != null ? volume.getVolumeType()
            : ckd ? NIVolumeTypeCKDBase.Option : NIVolumeTypeFixedBlockBase.Option);
        created.setCapacity(volume.getCapacity());
        created.setRequestedCapacity(volume.getCapacity());
        created.setExtentAllocationMethod(volume.getExtentAllocationMethod() == Logical.ROTATE_VOLUMES
            ? Logical.ROTATE_VOLUMES : Logical.ROTATE_EXTENTS);
        created.setMTM(Logical.mtm(type, volume.getCapacity()));
        groups(model, created, volume);
        model.volumes.put(id, created);
        Logical.allocate(model, id, pool, extents, created.getExtentAllocationMethod(), -1, false);
        final NIVolumeImpl copy = Copies.copy(created);
        model.raise((eventId, time) -> new NIVolumeCreatedEventImpl(eventId, time, copy));
        Logical.poolChanged(model, pool);
        Logical.lssChanged(model, lss);
        String name = Logical.name(created);
        model.systemEvent(NISystemEvent.VolumeCreated.class, 1,
            new Object[] { id, created.getCapacity(), name, pool.getID(), 0, created.getExtentAllocationMethod(), type },
            new String[] { name, "" + created.getCapacity(), name, pool.getUserName(), "0",
                "" + created.getExtentAllocationMethod(), "" });
        return Codes.createdResult(Codes.SUCCESS, id);
    }

    /**
     * An alias would give a CKD base volume of its LSS another address: it needs the licensed
     * function of parallel access volumes, which the model does not have, so it is refused.
     */
    static NIConfigCreatedResult createAlias(StorageModel model, NIVolume volume, NIVolumeID id, String text) {
        NIVolumeID baseID = volume.getOriginalBaseVolumeID();
        NIVolumeImpl base = baseID == null ? null : model.volumes.get(baseID);
        if (base == null || base.isAlias() || !Logical.isCKD(base.getDataType())
                || !base.getID().getLSS().equals(id.getLSS())) {
            return Codes.createdResult(Codes.VOLUME_VALUE_INVALID, id, text, "base volume");
        }
        return Codes.createdResult(Codes.NOT_LICENSED, id, "Parallel access volumes");
    }

    /**
     * Applies the changes of a volume sent back (see NILogicalConfigurationService.modifyVolumes):
     * every check is made before anything changes.
     */
    static NIConfigResult modify(StorageModel model, NIVolume changed) {
        NIVolumeID id = (NIVolumeID) changed.getID();
        String text = Logical.volumeText(id);
        NIVolumeImpl volume = model.volumes.get(id);
        if (volume == null) {
            return Codes.configResult(Codes.VOLUME_NOT_FOUND, id, text);
        }
        String name = changed.getUserName() != null ? changed.getUserName() : "";
        String oldName = Logical.name(volume);
        boolean renamed = !name.equals(oldName);
        NIDataType type = changed.getDataType() != null ? changed.getDataType() : volume.getDataType();
        long requested = ((NIVolumeImpl) changed).getRequestedCapacity();
        long capacity = requested > 0 ? requested : volume.getCapacity();
        NIExtentPoolID poolID = changed.getExtentPool() != null ? changed.getExtentPool() : volume.getExtentPool();
        NIExtentPoolImpl pool = model.pools.get(poolID.getExtentPoolNumber());
        NIExtentPoolImpl current = model.pools.get(volume.getExtentPool().getExtentPoolNumber());
        int method = changed.getExtentAllocationMethod() == Logical.ROTATE_VOLUMES
            || changed.getExtentAllocationMethod() == Logical.ROTATE_EXTENTS
            ? changed.getExtentAllocationMethod() : volume.getExtentAllocationMethod();
        boolean retyped = type != volume.getDataType();
        boolean grown = capacity != volume.getCapacity();
        boolean moved = !poolID.equals(volume.getExtentPool());
        int extra = Logical.extentsFor(type, capacity) - Logical.extentsFor(volume.getDataType(), volume.getCapacity());
        if (pool == null) {
            return Codes.configResult(Codes.POOL_NOT_FOUND, id, "P" + poolID.getExtentPoolNumber());
        }
        if (Logical.isCKD(type) != Logical.isCKD(volume.getDataType()) || type instanceof NIDataTypeUnknown) {
            return Codes.configResult(Codes.VOLUME_VALUE_INVALID, id, text, "data type");
        }
        if (capacity < volume.getCapacity()) {
            return Codes.configResult(Codes.VOLUME_SHRINK, id, text);
        }
        if (moved && (Logical.isCKD(pool.getExtentType()) != Logical.isCKD(type)
                || pool.getRankGroup() != id.getLSS().getLSSNumber() % 2)) {
            return Codes.configResult(Codes.VOLUME_POOL_MISMATCH, id, text, pool.getUserName());
        }
        if (extra > Logical.available(model, current)) {
            return Codes.configResult(Codes.NOT_ENOUGH_CAPACITY, id, text, current.getUserName(),
                "" + Logical.available(model, current), "" + extra);
        }
        volume.setExtentAllocationMethod(method);
        if (grown || retyped) {
            Logical.allocate(model, id, current, extra, method, -1, false);
            volume.setCapacity(capacity);
            volume.setRequestedCapacity(capacity);
            volume.setDataType(type);
            volume.setMTM(Logical.mtm(type, capacity));
            Logical.poolChanged(model, current);
        }
        if (grown) {
            model.systemEvent(NISystemEvent.VolumeExpanded.class, 1, new Object[] { id, capacity, type },
                new String[] { name, "" + capacity, "" });
        }
        if (retyped) {
            model.systemEvent(NISystemEvent.ModifiedTypeOfVolume.class, 1, new Object[] { id, volume.getMTM(), type },
                new String[] { name, "" + volume.getMTM(), "" });
        }
        int state = volume.getConfigState();
        if (moved) {
            volume.setExtentPool(poolID);
            volume.setConfigState(4);
            model.systemEvent(NISystemEvent.VolumeMovementToAnotherPoolStarted.class, 1,
                new Object[] { id, current.getID(), poolID }, new String[] { name, current.getUserName(), pool.getUserName() });
            Logical.migrate(model, volume);
        } else if (state == 8 || state == Logical.VOLUME_MIGRATION_PAUSED || state == 11) {
            Logical.migrate(model, volume);
        } else if (!renamed && !grown && !retyped) {
            int held = Logical.held(model, id);
            model.volumeExtents.remove(id);
            Logical.allocate(model, id, current, held, method, -1, true);
            model.systemEvent(NISystemEvent.VolumeRedistributeStarted.class, 1, new Object[] { id }, new String[] { name });
            model.systemEvent(NISystemEvent.VolumeFinishedCapacityMigration.class, 1, new Object[] { id, current.getID() },
                new String[] { name, current.getUserName() });
        }
        volume.setUserName(name);
        Logical.volumeChanged(model, volume);
        if (renamed) {
            model.systemEvent(NISystemEvent.VolumeRenamed.class, 1, new Object[] { id, oldName, name },
                new String[] { name, oldName, name });
        }
        return Codes.configResult(Codes.SUCCESS, id);
    }

    /** Gives the volume the resource and performance groups of the template, or the default ones. */
    private static void groups(StorageModel model, NIVolumeImpl volume, NIVolume template) {
        volume.setResourceGroup(template.getResourceGroup() != null ? template.getResourceGroup()
            : Logical.defaultResourceGroup(model).getID());
        volume.setPerformanceGroup(template.getPerformanceGroup() != null ? template.getPerformanceGroup()
            : new NIPerformanceGroupID(model.essID(), 0));
    }
}
