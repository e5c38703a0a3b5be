/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.application.results.NIQueryMArrayVolumesResult;
import com.ibm.storage.ess.ni.event.NIRankChangedEventImpl;
import com.ibm.storage.ess.ni.event.NIRankCreatedEventImpl;
import com.ibm.storage.ess.ni.event.NIRankDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIMArrayAllowMultiDiskTypeAssign;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NIRaidType6;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIMArrayExtentUsageResultImpl;
import com.ibm.storage.ess.ni.results.NIPoolCapacityPredictionResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryMArrayVolumesResultImpl;
import com.ibm.storage.ess.ni.services.NIMArrayConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The array configuration service of a connection: arrays, their assignment to pools, reservation, prediction and usage.
 * An array is assigned to a pool with a RAID level and becomes a rank of it; a reserved rank
 * keeps its extents but gives no new ones. Changes need the Administrator or the physical
 * operator role.
 */
final class MArrayConfigServiceImpl extends ServiceBase implements NIMArrayConfigService {

    MArrayConfigServiceImpl(Session session) {
        super(session);
    }

    /**
     * Without a RAID level an array gets the default of its drives: RAID 6 for nearline drives,
     * RAID 5 for the others. Unless the options allow mixing, a pool takes only arrays of the
     * drive class it has.
     */
    public NIConfigResult[] assign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs, NIRaidType raidType, NIMArrayAssignOption[] options) throws NIServerException {
        synchronized (model) {
            checkChange();
            NIExtentPoolImpl pool = model.pools.get(extentPoolID.getExtentPoolNumber());
            NIConfigResult[] results = new NIConfigResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                NIMArrayImpl array = model.arrays.get(mArrayIDs[i].getMArrayNumber());
                String arrayText = text(mArrayIDs[i]);
                if (array == null) {
                    results[i] = Codes.configResult(Codes.ARRAY_NOT_FOUND, mArrayIDs[i], arrayText);
                } else if (pool == null) {
                    results[i] = Codes.configResult(Codes.POOL_NOT_FOUND, mArrayIDs[i], "P" + extentPoolID.getExtentPoolNumber());
                } else if (array.getConfigState() != Logical.ARRAY_UNASSIGNED) {
                    results[i] = Codes.configResult(Codes.ARRAY_ASSIGNED, mArrayIDs[i], arrayText);
                } else if (!allowsMixing(options) && !sameDrives(pool, array)) {
                    results[i] = Codes.configResult(Codes.ARRAY_DRIVES_MIXED, mArrayIDs[i], arrayText, pool.getUserName());
                } else {
                    NIRaidType raid = raidType != null ? raidType
                        : array.getDiskClass() == 2 || array.getDiskClass() == 5 || array.getDiskClass() == 7
                            ? NIRaidType6.Option : NIRaidType5.Option;
                    Logical.configure(array, raid);
                    Logical.putInPool(array, pool);
                    array.setConfigState(Logical.ARRAY_NORMAL);
                    array.setPendingAction(0);
                    array.setRankID(new NIRankID(model.essID(), array.getID().getMArrayNumber()));
                    final NIRankImpl rank = new NIRankImpl(array.getRankID());
                    rank.setExtentPoolID(pool.getID());
                    model.ranks.put(array.getID().getMArrayNumber(), rank);
                    final NIRankImpl rankCopy = Copies.copy(rank);
                    model.raise((id, time) -> new NIRankCreatedEventImpl(id, time, rankCopy));
                    Logical.arrayChanged(model, array);
                    Logical.poolChanged(model, pool);
                    model.systemEvent(NISystemEvent.ArrayConfigured.class, 1,
                        new Object[] { array.getID(), pool.getExtentType(), raid,
                            array.getArraySiteConfiguration().getNumSpares() },
                        new String[] { arrayText, "", "", "" + array.getArraySiteConfiguration().getNumSpares() });
                    model.systemEvent(NISystemEvent.ArrayAssigned.class, 1, new Object[] { array.getID(), pool.getID() },
                        new String[] { arrayText, pool.getUserName() });
                    results[i] = Codes.configResult(Codes.SUCCESS, mArrayIDs[i]);
                }
            }
            return results;
        }
    }

    public NIConfigQueryResult getMArrays(NIMArrayID[] mArrayIDs) throws NIServerException {
        return existing(mArrayIDs, model.arrays, NIMArrayID::getMArrayNumber, Copies::copy);
    }

    public NIConfigQueryResult getMArrays(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            if (!essID.equals(model.essID())) {
                return new NIConfigQueryResultImpl(Codes.IMAGE_NOT_FOUND, new ArrayList<Object>());
            }
            return new NIConfigQueryResultImpl(Codes.SUCCESS, Copies.copyAll(model.arrays.values()));
        }
    }

    /**
     * Picks count of the arrays (the second argument; the callers pass the number of arrays
     * wanted) and deals them out in turn to new pools on rank group 0 and 1: one result per rank
     * group that gets arrays.
     */
    public NIPoolCapacityPredictionResult[] predictAssignment(NIMArrayID[] mArrayIDs, int rankGroup, NIExtentType extentType, NIMArrayAssignOption[] options) throws NIServerException {
        synchronized (model) {
            session.check();
            List<List<NIMArrayID>> byGroup = new ArrayList<List<NIMArrayID>>();
            byGroup.add(new ArrayList<NIMArrayID>());
            byGroup.add(new ArrayList<NIMArrayID>());
            int dealt = 0;
            for (NIMArrayID id : mArrayIDs) {
                NIMArrayImpl array = model.arrays.get(id.getMArrayNumber());
                if (dealt < rankGroup && array != null && array.getConfigState() == Logical.ARRAY_UNASSIGNED) {
                    byGroup.get(dealt++ % 2).add(id);
                }
            }
            if (dealt == 0) {
                NIPoolCapacityPredictionResultImpl none = new NIPoolCapacityPredictionResultImpl(Codes.ARRAY_ASSIGNED);
                none.setMArrays(new NIMArrayID[0]);
                return new NIPoolCapacityPredictionResult[] { none };
            }
            List<NIPoolCapacityPredictionResult> results = new ArrayList<NIPoolCapacityPredictionResult>();
            for (int group = 0; group < 2; group++) {
                if (!byGroup.get(group).isEmpty()) {
                    NIPoolCapacityPredictionResultImpl result = new NIPoolCapacityPredictionResultImpl(Codes.SUCCESS);
                    result.setRankGroup(group);
                    result.setExtentType(extentType);
                    result.setMArrays(byGroup.get(group).toArray(new NIMArrayID[0]));
                    results.add(result);
                }
            }
            return results.toArray(new NIPoolCapacityPredictionResult[0]);
        }
    }

    public NIMArrayExtentUsageResult[] queryExtentUsage(NIMArrayID[] mArrayIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIMArrayExtentUsageResult[] results = new NIMArrayExtentUsageResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                NIMArrayImpl array = model.arrays.get(mArrayIDs[i].getMArrayNumber());
                NIMArrayExtentUsageResultImpl result = new NIMArrayExtentUsageResultImpl(
                    array != null ? Codes.SUCCESS : Codes.EXTENT_USAGE_UNAVAILABLE);
                result.setMArray(mArrayIDs[i]);
                if (array != null) {
                    result.setNumExtents(Logical.extents(array));
                    result.setNumExtentsAllocated(Logical.used(model, array.getID().getMArrayNumber()));
                }
                results[i] = result;
            }
            return results;
        }
    }

    public NIQueryMArrayVolumesResult[] queryVolumes(NIMArrayID[] mArrayIDs) throws NIServerException {
        synchronized (model) {
            session.check();
            NIQueryMArrayVolumesResult[] results = new NIQueryMArrayVolumesResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                int rank = mArrayIDs[i].getMArrayNumber();
                NIQueryMArrayVolumesResultImpl result = new NIQueryMArrayVolumesResultImpl(
                    model.arrays.containsKey(rank) ? Codes.SUCCESS : Codes.EXTENT_USAGE_UNAVAILABLE);
                List<NIVolumeID> volumes = new ArrayList<NIVolumeID>();
                for (Map.Entry<NIVolumeID, Map<Integer, Integer>> entry : model.volumeExtents.entrySet()) {
                    if (entry.getValue().containsKey(rank)) {
                        volumes.add(entry.getKey());
                    }
                }
                result.setVolumeIDs(volumes);
                results[i] = result;
            }
            return results;
        }
    }

    /**
     * Moves ranks to another pool of their storage type, first moving the extents in use on them
     * to the other ranks of their pool.
     */
    public NIConfigResult[] reassign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs, NIMArrayAssignOption[] options) throws NIServerException {
        synchronized (model) {
            checkChange();
            NIExtentPoolImpl pool = model.pools.get(extentPoolID.getExtentPoolNumber());
            NIConfigResult[] results = new NIConfigResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                NIMArrayImpl array = model.arrays.get(mArrayIDs[i].getMArrayNumber());
                String arrayText = text(mArrayIDs[i]);
                int code = array == null ? Codes.ARRAY_NOT_FOUND
                    : pool == null ? Codes.POOL_NOT_FOUND
                    : array.getExtentPoolID() == null ? Codes.ARRAY_NOT_ASSIGNED
                    : array.getExtentType() != pool.getExtentType() ? Codes.ARRAY_EXTENT_TYPE
                    : !allowsMixing(options) && !sameDrives(pool, array) ? Codes.ARRAY_DRIVES_MIXED
                    : array.getExtentPoolID().equals(pool.getID()) ? Codes.SUCCESS
                    : !Logical.depopulate(model, array) ? Codes.ARRAY_IN_USE : -1;
                if (code == -1) {
                    code = Codes.SUCCESS;
                    NIExtentPoolImpl source = model.pools.get(array.getExtentPoolID().getExtentPoolNumber());
                    NIRankImpl rank = model.ranks.get(mArrayIDs[i].getMArrayNumber());
                    final NIRankImpl oldRank = Copies.copy(rank);
                    Logical.putInPool(array, pool);
                    rank.setExtentPoolID(pool.getID());
                    final NIRankImpl newRank = Copies.copy(rank);
                    model.raise((id, time) -> new NIRankChangedEventImpl(id, time, newRank, oldRank));
                    Logical.arrayChanged(model, array);
                    Logical.poolChanged(model, source);
                    Logical.poolChanged(model, pool);
                    model.systemEvent(NISystemEvent.ArrayUnassigned.class, 1, new Object[] { array.getID(), source.getID() },
                        new String[] { arrayText, source.getUserName() });
                    model.systemEvent(NISystemEvent.ArrayAssigned.class, 1, new Object[] { array.getID(), pool.getID() },
                        new String[] { arrayText, pool.getUserName() });
                }
                results[i] = code == Codes.POOL_NOT_FOUND
                    ? Codes.configResult(code, mArrayIDs[i], "P" + extentPoolID.getExtentPoolNumber())
                    : Codes.configResult(code, mArrayIDs[i], arrayText, pool != null ? pool.getUserName() : "");
            }
            return results;
        }
    }

    /** Gives reserved ranks back to their pools for new extents. */
    public NIConfigResult[] release(NIMArrayID[] mArrayIDs) throws NIServerException {
        return reserveOrRelease(mArrayIDs, Logical.ARRAY_RESERVED, Logical.ARRAY_NORMAL, Codes.ARRAY_NOT_RESERVED);
    }

    /** Keeps ranks from giving new extents; the extents in use stay where they are. */
    public NIConfigResult[] reserve(NIMArrayID[] mArrayIDs) throws NIServerException {
        return reserveOrRelease(mArrayIDs, Logical.ARRAY_NORMAL, Logical.ARRAY_RESERVED, Codes.ARRAY_NOT_ASSIGNED);
    }

    /**
     * Takes ranks out of their pools, first moving the extents in use on them to the other ranks
     * of their pool; the array sites lose their RAID level.
     */
    public NIConfigResult[] unassign(NIMArrayID[] mArrayIDs) throws NIServerException {
        synchronized (model) {
            checkChange();
            NIConfigResult[] results = new NIConfigResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                NIMArrayImpl array = model.arrays.get(mArrayIDs[i].getMArrayNumber());
                String arrayText = text(mArrayIDs[i]);
                NIExtentPoolImpl pool = array == null || array.getExtentPoolID() == null ? null
                    : model.pools.get(array.getExtentPoolID().getExtentPoolNumber());
                int code = array == null ? Codes.ARRAY_NOT_FOUND
                    : pool == null ? Codes.ARRAY_NOT_ASSIGNED
                    : !Logical.depopulate(model, array) ? Codes.ARRAY_IN_USE : Codes.SUCCESS;
                if (code == Codes.SUCCESS) {
                    Logical.deconfigure(array);
                    final NIRankImpl rank = model.ranks.remove(mArrayIDs[i].getMArrayNumber());
                    model.raise((id, time) -> new NIRankDeletedEventImpl(id, time, rank));
                    Logical.arrayChanged(model, array);
                    Logical.poolChanged(model, pool);
                    model.systemEvent(NISystemEvent.ArrayUnassigned.class, 1, new Object[] { array.getID(), pool.getID() },
                        new String[] { arrayText, pool.getUserName() });
                }
                results[i] = Codes.configResult(code, mArrayIDs[i], arrayText, pool != null ? pool.getUserName() : "");
            }
            return results;
        }
    }

    private NIConfigResult[] reserveOrRelease(NIMArrayID[] mArrayIDs, int from, int to, int wrongState)
            throws NIServerException {
        synchronized (model) {
            checkChange();
            NIConfigResult[] results = new NIConfigResult[mArrayIDs.length];
            for (int i = 0; i < mArrayIDs.length; i++) {
                NIMArrayImpl array = model.arrays.get(mArrayIDs[i].getMArrayNumber());
                int code = array == null ? Codes.ARRAY_NOT_FOUND
                    : array.getConfigState() != from ? wrongState : Codes.SUCCESS;
                if (code == Codes.SUCCESS) {
                    array.setConfigState(to);
                    Logical.arrayChanged(model, array);
                    Logical.poolChanged(model, array.getExtentPoolID());
                }
                results[i] = Codes.configResult(code, mArrayIDs[i], text(mArrayIDs[i]));
            }
            return results;
        }
    }

    /** @return whether the pool's arrays (if any) have the drive class of the array */
    private boolean sameDrives(NIExtentPoolImpl pool, NIMArrayImpl array) {
        for (NIMArrayImpl other : Logical.arraysOf(model, pool.getID().getExtentPoolNumber())) {
            if (other != array && other.getDiskClass() != array.getDiskClass()) {
                return false;
            }
        }
        return true;
    }

    private static boolean allowsMixing(NIMArrayAssignOption[] options) {
        if (options != null) {
            for (NIMArrayAssignOption option : options) {
                if (option instanceof NIMArrayAllowMultiDiskTypeAssign) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(NIMArrayID id) {
        return "MA" + id.getMArrayNumber();
    }

    private void checkChange() throws NIServerException {
        session.check();
        session.requireRole(ADMINISTRATOR, PHYSICAL_OPERATOR);
    }
}
