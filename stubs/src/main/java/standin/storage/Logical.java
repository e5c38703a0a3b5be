/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.event.NILSSChangedEventImpl;
import com.ibm.storage.ess.ni.event.NILSSCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NILSSDeletedEventImpl;
import com.ibm.storage.ess.ni.event.NIVolumeDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.event.NIExtentPoolChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIMArrayChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIVolumeChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIVolumeGroupChangedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataType3390Extended;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520ProtectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520UnprotectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType6;
import com.ibm.storage.ess.ni.resource.NIArraySiteConfigurationImpl;
import com.ibm.storage.ess.ni.results.NIExtentDescriptorsResultImpl;
import com.ibm.storage.ess.ni.results.NIRealExtentDescriptorImpl;
import com.ibm.storage.ess.ni.results.NIVirtualExtentDescriptorImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIResourceGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupMapImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.util.NIPortMaskBitIndexConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The rules of the logical configuration the services share: how many extents an array gives, what
 * the pools hold and have free, where a volume's extents go, and the events of changed resources.
 * The caller holds the model's lock.
 * <p>
 * An array assigned to a pool is a rank, numbered like the array; an extent is 1 GiB in a
 * fixed-block (FB) pool and 1113 cylinders in a CKD pool. An FB volume's capacity is in 512-byte
 * blocks, a CKD volume's in cylinders.
 */
final class Logical {

    static final long BLOCKS_PER_EXTENT = 2097152;
    static final long CYLINDERS_PER_EXTENT = 1113;
    private static final double BYTES_PER_CYLINDER = 849960;
    private static final double BYTES_PER_GIB = 1 << 30;

    /** Array config states: in a pool, unassigned, reserved. */
    static final int ARRAY_NORMAL = 0;
    static final int ARRAY_UNASSIGNED = 2;
    static final int ARRAY_RESERVED = 3;

    /** Volume config states: normal and paused migration (the states resume continues). */
    static final int VOLUME_NORMAL = 0;
    static final int VOLUME_MIGRATION_PAUSED = 10;

    /** Extent allocation methods: rotate volumes, rotate extents. */
    static final int ROTATE_VOLUMES = 1;
    static final int ROTATE_EXTENTS = 2;

    private Logical() {
    }

    // --- arrays ------------------------------------------------------------------------------------

    /**
     * Gives the array its RAID level: one spare drive (two for RAID 10), parity and Q drives as
     * the level needs, the rest data.
     */
    static void configure(NIMArrayImpl array, NIRaidType raid) {
        NIArraySiteConfigurationImpl site = (NIArraySiteConfigurationImpl) array.getArraySiteConfiguration();
        int drives = site.getNumDDMs();
        array.setRaidType(raid);
        site.setNumSpares(raid instanceof NIRaidType10 ? 2 : 1);
        site.setNumQs(raid instanceof NIRaidType6 ? 1 : 0);
        site.setNumParity(raid instanceof NIRaidType10 ? (drives - 2) / 2 : 1);
    }

    /** Takes the array back to an unassigned array site without a RAID level. */
    static void deconfigure(NIMArrayImpl array) {
        NIArraySiteConfigurationImpl site = (NIArraySiteConfigurationImpl) array.getArraySiteConfiguration();
        site.setNumSpares(0);
        site.setNumParity(0);
        site.setNumQs(0);
        array.setRaidType(null);
        array.setExtentPoolID(null);
        array.setExtentType(null);
        array.setRankID(null);
        array.setRankGroup(-1);
        array.setConfigState(ARRAY_UNASSIGNED);
    }

    /**
     * @return the extents the array gives in its pool (its data drives' capacity), 0 when it is
     *         in no pool
     */
    static int extents(NIMArrayImpl array) {
        if (array.getExtentPoolID() == null || array.getRaidType() == null) {
            return 0;
        }
        NIArraySiteConfigurationImpl site = (NIArraySiteConfigurationImpl) array.getArraySiteConfiguration();
        int dataDrives = site.getNumDDMs() - site.getNumSpares() - site.getNumParity() - site.getNumQs();
        double bytes = dataDrives * (double) array.getDiskCapacity() * 1e9;
        return (int) (bytes / (array.getExtentType() instanceof NIExtentTypeCKD
            ? CYLINDERS_PER_EXTENT * BYTES_PER_CYLINDER : BYTES_PER_GIB));
    }

    /** Makes the array a rank of the pool, of the pool's storage type, rank group and encryption group. */
    static void putInPool(NIMArrayImpl array, NIExtentPoolImpl pool) {
        array.setExtentPoolID(pool.getID());
        array.setExtentType(pool.getExtentType());
        array.setRankGroup(pool.getRankGroup());
        array.setEncryptionGroupID(pool.getEncryptionGroupID());
    }

    /** @return the extents of volumes on the rank of the array */
    static int used(StorageModel model, int rank) {
        int used = 0;
        for (Map<Integer, Integer> byRank : model.volumeExtents.values()) {
            used += byRank.getOrDefault(rank, 0);
        }
        return used;
    }

    /** @return the arrays of the pool, by number */
    static List<NIMArrayImpl> arraysOf(StorageModel model, int pool) {
        List<NIMArrayImpl> arrays = new ArrayList<NIMArrayImpl>();
        for (NIMArrayImpl array : model.arrays.values()) {
            if (array.getExtentPoolID() != null && array.getExtentPoolID().getExtentPoolNumber() == pool) {
                arrays.add(array);
            }
        }
        return arrays;
    }

    /** @return the pool number of the rank, -1 for none */
    static int poolOfRank(StorageModel model, int rank) {
        NIMArrayImpl array = model.arrays.get(rank);
        return array == null || array.getExtentPoolID() == null ? -1 : array.getExtentPoolID().getExtentPoolNumber();
    }

    // --- pools -------------------------------------------------------------------------------------

    static int total(StorageModel model, int pool) {
        int total = 0;
        for (NIMArrayImpl array : arraysOf(model, pool)) {
            total += extents(array);
        }
        return total;
    }

    static int allocated(StorageModel model, int pool) {
        int allocated = 0;
        for (NIMArrayImpl array : arraysOf(model, pool)) {
            allocated += used(model, array.getID().getMArrayNumber());
        }
        return allocated;
    }

    /** @return the free extents of the pool's ranks that are not reserved */
    static int free(StorageModel model, int pool) {
        int free = 0;
        for (NIMArrayImpl array : arraysOf(model, pool)) {
            if (array.getConfigState() == ARRAY_NORMAL) {
                free += extents(array) - used(model, array.getID().getMArrayNumber());
            }
        }
        return free;
    }

    /** @return the free extents of the pool's reserved ranks */
    static int reserved(StorageModel model, int pool) {
        int reserved = 0;
        for (NIMArrayImpl array : arraysOf(model, pool)) {
            if (array.getConfigState() == ARRAY_RESERVED) {
                reserved += extents(array) - used(model, array.getID().getMArrayNumber());
            }
        }
        return reserved;
    }

    /** @return the extents the pool's extent limit keeps from being allocated */
    static int restricted(StorageModel model, NIExtentPoolImpl pool) {
        if (!pool.isExtentLimitEnabled()) {
            return 0;
        }
        int number = pool.getID().getExtentPoolNumber();
        int limit = (int) Math.floor(total(model, number) * pool.getExtentLimit());
        return Math.max(0, free(model, number) - Math.max(0, limit - allocated(model, number)));
    }

    /** @return the extents volumes may still be given in the pool */
    static int available(StorageModel model, NIExtentPoolImpl pool) {
        return free(model, pool.getID().getExtentPoolNumber()) - restricted(model, pool);
    }

    /**
     * Brings the pool's volume count and capacity status up to date: 10 when nothing is left to
     * allocate, 1 when the share left is down to the warning threshold (the extent threshold, a
     * share of the pool: 0.2 warns at 80 % in use), otherwise 0.
     */
    static void refresh(StorageModel model, NIExtentPoolImpl pool) {
        int number = pool.getID().getExtentPoolNumber();
        int volumes = 0;
        for (NIVolumeImpl volume : model.volumes.values()) {
            if (pool.getID().equals(volume.getExtentPool())) {
                volumes++;
            }
        }
        pool.setNumVolumes(volumes);
        int total = total(model, number);
        pool.setExtentStatus(total > 0 && available(model, pool) == 0 ? 10
            : total > 0 && allocated(model, number) >= (1 - pool.getExtentThreshold()) * total ? 1 : 0);
    }

    static boolean isCKD(NIExtentType type) {
        return type instanceof NIExtentTypeCKD;
    }

    /** @return the descriptor value of a number of extents: tenths of extents (FB), cylinders (CKD) */
    static long capacity(NIExtentType type, long extents) {
        return isCKD(type) ? extents * CYLINDERS_PER_EXTENT : extents * 10;
    }

    // --- volumes -----------------------------------------------------------------------------------

    static boolean isCKD(NIDataType type) {
        return type instanceof NIDataType3390 || type instanceof NIDataType3390Extended || type instanceof NIDataType3380;
    }

    /** @return the extents a base volume of the data type and capacity takes, at least one */
    static int extentsFor(NIDataType type, long capacity) {
        long unit = isCKD(type) ? CYLINDERS_PER_EXTENT : BLOCKS_PER_EXTENT;
        return (int) Math.max(1, (capacity + unit - 1) / unit);
    }

    /** @return the extents the volume holds */
    static int held(StorageModel model, NIVolumeID volume) {
        int held = 0;
        for (int extents : model.volumeExtents.getOrDefault(volume, new TreeMap<Integer, Integer>()).values()) {
            held += extents;
        }
        return held;
    }

    /**
     * Gives the volume up to count extents of the pool's free ranks (never the rank excluded, -1
     * for none), no more than the pool's extent limit leaves unless the extents only move within
     * the pool: rotating volumes takes the freest rank first, rotating extents deals them out one
     * by one.
     *
     * @return the extents given
     */
    static int allocate(StorageModel model, NIVolumeID volume, NIExtentPoolImpl pool, int count, int method,
            int excludedRank, boolean moving) {
        List<NIMArrayImpl> ranks = new ArrayList<NIMArrayImpl>();
        for (NIMArrayImpl array : arraysOf(model, pool.getID().getExtentPoolNumber())) {
            if (array.getConfigState() == ARRAY_NORMAL && array.getID().getMArrayNumber() != excludedRank) {
                ranks.add(array);
            }
        }
        int[] free = new int[ranks.size()];
        for (int i = 0; i < free.length; i++) {
            free[i] = extents(ranks.get(i)) - used(model, ranks.get(i).getID().getMArrayNumber());
        }
        Map<Integer, Integer> byRank = model.volumeExtents.computeIfAbsent(volume, v -> new TreeMap<Integer, Integer>());
        int left = moving ? count : Math.min(count, available(model, pool));
        int given = 0;
        if (method == ROTATE_VOLUMES) {
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < free.length; i++) {
                order.add(i);
            }
            order.sort(Comparator.comparingInt(i -> -free[i]));
            for (int i : order) {
                int take = Math.min(free[i], left - given);
                if (take > 0) {
                    byRank.merge(ranks.get(i).getID().getMArrayNumber(), take, Integer::sum);
                    given += take;
                }
            }
        } else {
            boolean progress = true;
            while (given < left && progress) {
                progress = false;
                for (int i = 0; i < free.length && given < left; i++) {
                    if (free[i] > 0) {
                        free[i]--;
                        byRank.merge(ranks.get(i).getID().getMArrayNumber(), 1, Integer::sum);
                        given++;
                        progress = true;
                    }
                }
            }
        }
        return given;
    }

    /**
     * Takes count extents from the volume, from its highest ranks outside the pool kept (or any,
     * for -1) down.
     */
    static void release(StorageModel model, NIVolumeID volume, int count, int keptPool) {
        Map<Integer, Integer> byRank = model.volumeExtents.get(volume);
        if (byRank == null) {
            return;
        }
        List<Integer> ranks = new ArrayList<Integer>(byRank.keySet());
        Collections.reverse(ranks);
        for (Integer rank : ranks) {
            if (count > 0 && (keptPool < 0 || poolOfRank(model, rank) != keptPool)) {
                int take = Math.min(count, byRank.get(rank));
                count -= take;
                if (byRank.get(rank) == take) {
                    byRank.remove(rank);
                } else {
                    byRank.put(rank, byRank.get(rank) - take);
                }
            }
        }
    }

    /** @return the extents of the volume on ranks outside the pool */
    static int outside(StorageModel model, NIVolumeID volume, int pool) {
        int outside = 0;
        for (Map.Entry<Integer, Integer> entry : model.volumeExtents.getOrDefault(volume,
                new TreeMap<Integer, Integer>()).entrySet()) {
            if (poolOfRank(model, entry.getKey()) != pool) {
                outside += entry.getValue();
            }
        }
        return outside;
    }

    /**
     * Moves the extents volumes hold on the array to the other ranks of its pool, raising the
     * change of those ranks.
     *
     * @return false, with nothing moved, when the other ranks have too few free extents
     */
    static boolean depopulate(StorageModel model, NIMArrayImpl array) {
        int rank = array.getID().getMArrayNumber();
        int used = used(model, rank);
        if (used == 0) {
            return true;
        }
        NIExtentPoolImpl pool = model.pools.get(array.getExtentPoolID().getExtentPoolNumber());
        int elsewhere = free(model, pool.getID().getExtentPoolNumber())
            - (array.getConfigState() == ARRAY_NORMAL ? extents(array) - used : 0);
        if (elsewhere < used) {
            return false;
        }
        Map<Integer, Integer> before = usage(model);
        before.remove(rank); // the caller raises the array's own change
        for (Map.Entry<NIVolumeID, Map<Integer, Integer>> entry : model.volumeExtents.entrySet()) {
            Integer moved = entry.getValue().remove(rank);
            if (moved != null) {
                allocate(model, entry.getKey(), pool, moved, model.volumes.get(entry.getKey()).getExtentAllocationMethod(),
                    rank, true);
            }
        }
        usageChanged(model, before);
        return true;
    }

    /**
     * The type number (MTM) of a volume of the data type and capacity: 2107-900 for FB, the IBM i
     * models by size (A0x protected, A8x unprotected, 050/099 of variable size), 3390-3/9/A and
     * 3380-2/3 for CKD by cylinders.
     */
    static int mtm(NIDataType type, long capacity) {
        if (type instanceof NIDataTypeBlock520ProtectedVarSize) {
            return 9;
        }
        if (type instanceof NIDataTypeBlock520UnprotectedVarSize) {
            return 8;
        }
        if (type instanceof NIDataTypeBlock520Protected || type instanceof NIDataTypeBlock520Unprotected) {
            double[] gb = { 8.59, 17.54, 35.16, 70.56, 141.12, 282.25 };
            int[] models = { 10, 12, 18, 16, 20, 22 };
            int i = 0;
            while (i < gb.length - 1 && capacity * 512.0 / 1e9 > gb[i]) {
                i++;
            }
            return models[i] + (type instanceof NIDataTypeBlock520Unprotected ? 1 : 0);
        }
        if (type instanceof NIDataType3380) {
            return capacity <= 2226 ? 40 : 41;
        }
        if (isCKD(type)) {
            return capacity <= 3339 ? 42 : capacity <= 10017 ? 43 : 44;
        }
        return 1;
    }

    /**
     * Moves the volume's extents outside its pool to the pool's free ranks, as many as the pool
     * has room for: the volume's migration ends when all have moved and pauses otherwise. The
     * progress is recorded (VolumeMigrationUpdate: the volume's extents and those still to move).
     *
     * @return the extents moved
     */
    static int migrate(StorageModel model, NIVolumeImpl volume) {
        NIVolumeID id = volume.getID();
        NIExtentPoolImpl pool = model.pools.get(volume.getExtentPool().getExtentPoolNumber());
        int number = pool.getID().getExtentPoolNumber();
        List<NIExtentPoolID> sources = new ArrayList<NIExtentPoolID>();
        for (int rank : model.volumeExtents.getOrDefault(id, new TreeMap<Integer, Integer>()).keySet()) {
            if (poolOfRank(model, rank) != number) {
                sources.add(model.arrays.get(rank).getExtentPoolID());
            }
        }
        int outside = outside(model, id, number);
        int moved = allocate(model, id, pool, outside, volume.getExtentAllocationMethod(), -1, false);
        release(model, id, moved, number);
        volume.setConfigState(moved == outside ? VOLUME_NORMAL : VOLUME_MIGRATION_PAUSED);
        volumeChanged(model, volume);
        for (NIExtentPoolID source : sources) {
            poolChanged(model, source);
        }
        poolChanged(model, pool);
        int held = held(model, id);
        model.systemEvent(NISystemEvent.VolumeMigrationUpdate.class, 1, new Object[] { id, held, outside - moved },
            new String[] { name(volume), "" + held, "" + (outside - moved) });
        if (moved == outside) {
            model.systemEvent(NISystemEvent.VolumeFinishedCapacityMigration.class, 1, new Object[] { id, pool.getID() },
                new String[] { name(volume), pool.getUserName() });
        }
        return moved;
    }

    /**
     * Deletes the volume: its host mappings go, its extents go back to its pool, and a fixed-block
     * LSS goes with its last volume.
     */
    static void deleteVolume(StorageModel model, NIVolumeImpl volume) {
        NIVolumeID id = volume.getID();
        unmapEverywhere(model, id);
        model.volumeExtents.remove(id);
        model.volumes.remove(id);
        final NIVolumeImpl copy = Copies.copy(volume);
        model.raise((eventId, time) -> new NIVolumeDeletedEventImpl(eventId, time, copy));
        poolChanged(model, volume.getExtentPool());
        model.systemEvent(NISystemEvent.VolumeDeleted.class, 1, new Object[] { id }, new String[] { name(volume) });
        int number = id.getLSS().getLSSNumber();
        NILSSImpl lss = model.lsss.get(number);
        if (lss != null && lss.getDeviceType() instanceof NIDeviceTypeFB && volumesIn(model, number) == 0) {
            lssDeleted(model, lss);
        } else if (lss != null) {
            lssChanged(model, lss);
        }
    }

    // --- LSSs --------------------------------------------------------------------------------------

    /** @return the volumes in the LSS */
    static int volumesIn(StorageModel model, int lss) {
        int count = 0;
        for (NIVolumeID id : model.volumes.keySet()) {
            if (id.getLSS().getLSSNumber() == lss) {
                count++;
            }
        }
        return count;
    }

    /** @return whether another LSS of the LSS's address group (16 LSSs) is of CKD type (or FB) */
    static boolean groupHas(StorageModel model, int lss, boolean ckd) {
        for (NILSSImpl other : model.lsss.values()) {
            int number = other.getID().getLSSNumber();
            if (number / 16 == lss / 16 && number != lss && (other.getDeviceType() instanceof NIDeviceTypeCKD) == ckd) {
                return true;
            }
        }
        return false;
    }

    /** @return whether a CKD LSS other than the one given has the SSID */
    static boolean ssidUsed(StorageModel model, int ssid, int lss) {
        for (NILSSImpl other : model.lsss.values()) {
            if (other.getID().getLSSNumber() != lss && other.getDeviceType() instanceof NIDeviceTypeCKD
                    && other.getSSID() == ssid) {
                return true;
            }
        }
        return false;
    }

    /** @return a copy of the LSS with its count of volumes */
    static NILSSImpl copy(StorageModel model, NILSSImpl lss) {
        lss.setConfiguredDevices(volumesIn(model, lss.getID().getLSSNumber()));
        return Copies.copy(lss);
    }

    static void lssCreated(StorageModel model, NILSSImpl lss) {
        model.lsss.put(lss.getID().getLSSNumber(), lss);
        final NILSSImpl copy = copy(model, lss);
        model.raise((id, time) -> new NILSSCreatedEventImpl(id, time, copy));
        model.systemEvent(NISystemEvent.LSSCreated.class, 1,
            new Object[] { lss.getID(), lss.getDeviceType(), lss.getSSID(), lss.getCUBaseType() },
            new String[] { lssText(lss.getID().getLSSNumber()), "", String.format("%04X", lss.getSSID()), "" });
    }

    static void lssChanged(StorageModel model, NILSSImpl lss) {
        final NILSSImpl copy = copy(model, lss);
        model.raise((id, time) -> new NILSSChangedEventImpl(id, time, copy));
    }

    static void lssDeleted(StorageModel model, NILSSImpl lss) {
        model.lsss.remove(lss.getID().getLSSNumber());
        final NILSSImpl copy = copy(model, lss);
        model.raise((id, time) -> new NILSSDeletedEventImpl(id, time, copy));
        model.systemEvent(NISystemEvent.LSSDeleted.class, 1, new Object[] { lss.getID() },
            new String[] { lssText(lss.getID().getLSSNumber()) });
    }

    // --- groups ------------------------------------------------------------------------------------

    /** @return the default resource group (number 0), which every storage image has */
    static NIResourceGroupImpl defaultResourceGroup(StorageModel model) {
        return model.resourceGroups.computeIfAbsent(0, n -> {
            NIResourceGroupImpl group = new NIResourceGroupImpl(new NIResourceGroupID(model.essID(), 0));
            group.setLabel("PUBLIC");
            return group;
        });
    }

    /** @return the LUN slots of a map-type volume group, a volume ID or null in each */
    @SuppressWarnings("unchecked")
    static Vector<NIVolumeID> luns(NIVolumeGroupImpl group) {
        return ((NIVolumeGroupMapImpl) group.getVolumeGroupList()).getMapContents();
    }

    /** Takes the volume out of every volume group that holds it, raising their changes. */
    static void unmapEverywhere(StorageModel model, NIVolumeID volume) {
        for (NIVolumeGroupImpl group : model.volumeGroups.values()) {
            Vector<NIVolumeID> luns = luns(group);
            int lun = luns.indexOf(volume);
            if (lun >= 0) {
                NIVolumeGroupImpl old = Copies.copy(group);
                luns.set(lun, null);
                trim(luns);
                volumeGroupChanged(model, group, old);
            }
        }
    }

    /** Drops the free LUN slots at the end of the list. */
    static void trim(Vector<NIVolumeID> luns) {
        while (!luns.isEmpty() && luns.lastElement() == null) {
            luns.remove(luns.size() - 1);
        }
    }

    /** @return a copy of the port mask (masks are not copied field by field: their bits are in a BitSet) */
    static NIPortMask copy(NIPortMask mask) {
        NIPortMask copy = new NIPortMask("2107");
        if (mask.isAllEnabled()) {
            copy.setAllEnabled(true);
        } else {
            for (int interfaceId : mask.getInterfaceIDs()) {
                copy.add(NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", interfaceId));
            }
        }
        return copy;
    }

    // --- events ------------------------------------------------------------------------------------

    /**
     * @return the real capacity of the pool: its ranks' extents, those allocated to volumes, those
     *         left, and those held back on reserved ranks or by the extent limit (no virtual capacity)
     */
    static NIExtentDescriptorsResultImpl descriptors(StorageModel model, NIExtentPoolImpl pool) {
        int number = pool.getID().getExtentPoolNumber();
        NIExtentType type = pool.getExtentType();
        NIRealExtentDescriptorImpl real = new NIRealExtentDescriptorImpl();
        real.setTotalRealCapOfExtentPool(capacity(type, total(model, number)));
        real.setAllocatedRealCapOfExtentPool(capacity(type, allocated(model, number)));
        real.setCapAllocatedRealExtsOnSTD(capacity(type, allocated(model, number)));
        real.setAvailRealCapOfExtentPool(capacity(type, available(model, pool)));
        real.setReservedRealCapacity(capacity(type, reserved(model, number)));
        real.setRestrictedRealCapacity(capacity(type, restricted(model, pool)));
        NIExtentDescriptorsResultImpl result = new NIExtentDescriptorsResultImpl(Codes.SUCCESS);
        result.setExtentPoolID(pool.getID());
        result.setRealExtentDescriptor(real);
        result.setVirtualExtentDescriptor(new NIVirtualExtentDescriptorImpl());
        return result;
    }

    /**
     * Raises the pool's change and records its new capacity (PoolCapacityChangedInDetail, with the
     * extent descriptors).
     */
    static void poolChanged(StorageModel model, NIExtentPoolImpl pool) {
        refresh(model, pool);
        final NIExtentPoolImpl copy = Copies.copy(pool);
        model.raise((id, time) -> new NIExtentPoolChangedEventImpl(id, time, copy));
        model.systemEvent(NISystemEvent.PoolCapacityChangedInDetail.class, 1,
            new Object[] { pool.getID(), pool.getUserName(), descriptors(model, pool) },
            new String[] { pool.getUserName(), pool.getUserName(), "" });
    }

    static void poolChanged(StorageModel model, NIExtentPoolID pool) {
        if (pool != null && model.pools.containsKey(pool.getExtentPoolNumber())) {
            poolChanged(model, model.pools.get(pool.getExtentPoolNumber()));
        }
    }

    /** Raises the array's change and records its new capacity (ArrayCapacityChanged). */
    static void arrayChanged(StorageModel model, NIMArrayImpl array) {
        final NIMArrayImpl copy = Copies.copy(array);
        model.raise((id, time) -> new NIMArrayChangedEventImpl(id, time, copy));
        int total = extents(array);
        int used = used(model, array.getID().getMArrayNumber());
        model.systemEvent(NISystemEvent.ArrayCapacityChanged.class, 1, new Object[] { array.getID(), total, used, 0, 0 },
            new String[] { "MA" + array.getID().getMArrayNumber(), "" + total, "" + used, "0", "0" });
    }

    /** @return the extents of volumes on each array, by array number */
    static Map<Integer, Integer> usage(StorageModel model) {
        Map<Integer, Integer> usage = new TreeMap<Integer, Integer>();
        for (int array : model.arrays.keySet()) {
            usage.put(array, used(model, array));
        }
        return usage;
    }

    /** Raises the change of each array whose extents in use differ from the usage given (see {@link #usage}). */
    static void usageChanged(StorageModel model, Map<Integer, Integer> before) {
        for (Map.Entry<Integer, Integer> entry : before.entrySet()) {
            if (used(model, entry.getKey()) != entry.getValue()) {
                arrayChanged(model, model.arrays.get(entry.getKey()));
            }
        }
    }

    static void volumeChanged(StorageModel model, NIVolumeImpl volume) {
        final NIVolumeImpl copy = Copies.copy(volume);
        model.raise((id, time) -> new NIVolumeChangedEventImpl(id, time, copy));
    }

    static void volumeGroupChanged(StorageModel model, NIVolumeGroupImpl group, NIVolumeGroupImpl old) {
        final NIVolumeGroupImpl copy = Copies.copy(group);
        model.raise((id, time) -> new NIVolumeGroupChangedEventImpl(id, time, copy, old));
    }

    /** Checks the connection and that its user is an administrator or has the operator role given. */
    static void checkRole(Session session, String operator) throws NIServerException {
        session.check();
        session.requireRole(ServiceBase.ADMINISTRATOR, operator);
    }

    /** @return whether the value is a share, from 0 to 1 */
    static boolean fraction(float value) {
        return value >= 0 && value <= 1;
    }

    /** @return the share as a percentage text, e.g. "80%" */
    static String percent(float share) {
        return Math.round(share * 100) + "%";
    }

    /** @return the volume's address, four hex digits (LSS and number) */
    static String volumeText(NIVolumeID id) {
        return String.format("%02X%02X", id.getLSS().getLSSNumber(), id.getVolNumber());
    }

    /** @return the LSS number as the storage system writes it, two hex digits */
    static String lssText(int lss) {
        return String.format("%02X", lss);
    }

    /** @return the volume's name, "" for none (the text of a volume parameter of a system event) */
    static String name(NIVolumeImpl volume) {
        return volume.getUserName() != null ? volume.getUserName() : "";
    }
}
