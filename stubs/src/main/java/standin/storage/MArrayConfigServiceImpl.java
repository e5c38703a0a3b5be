/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.application.results.NIQueryMArrayVolumesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.services.NIMArrayConfigService;

/**
 * The array configuration service of a connection: arrays, their assignment to pools, reservation, prediction and usage.
 */
final class MArrayConfigServiceImpl extends ServiceBase implements NIMArrayConfigService {

    MArrayConfigServiceImpl(Session session) {
        super(session);
    }

    public NIConfigResult[] assign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs, NIRaidType raidType, NIMArrayAssignOption[] options) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getMArrays(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigQueryResult getMArrays(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIPoolCapacityPredictionResult[] predictAssignment(NIMArrayID[] mArrayIDs, int rankGroup, NIExtentType extentType, NIMArrayAssignOption[] options) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIMArrayExtentUsageResult[] queryExtentUsage(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIQueryMArrayVolumesResult[] queryVolumes(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] reassign(NIExtentPoolID extentPoolID, NIMArrayID[] mArrayIDs, NIMArrayAssignOption[] options) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] release(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] reserve(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }

    public NIConfigResult[] unassign(NIMArrayID[] mArrayIDs) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-logical)
    }
}
