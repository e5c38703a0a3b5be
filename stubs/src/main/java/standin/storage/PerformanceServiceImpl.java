/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.performance.NIPoolSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSamplesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.services.NIPerformanceService;

import java.util.Calendar;

/**
 * The performance service of a connection: samples of the system, pools and I/O ports from the model's cumulative counters.
 */
final class PerformanceServiceImpl extends ServiceBase implements NIPerformanceService {

    PerformanceServiceImpl(Session session) {
        super(session);
    }

    public NIPortSamplesResult[] getIOPortPerformanceSamples(NIIOPortID[] ioPortIDs, Calendar from, Calendar to) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIPoolSamplesResult[] getPoolPerformanceSamples(NIExtentPoolID[] extentPoolIDs, Calendar from, Calendar to) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NISystemSamplesResult getSystemPerformanceSamples(NIESSID essID, Calendar from, Calendar to) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }

    public NIPortPerformanceResult[] queryIOPortPerformance(NIESSID essID) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(model-rest)
    }
}
