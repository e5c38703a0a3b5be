/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.performance.NIPoolSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPoolSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSampleData;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSamplesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.resource.NIIOPortImpl;
import com.ibm.storage.ess.ni.results.NIPoolSamplesResultImpl;
import com.ibm.storage.ess.ni.results.NIPortPerformanceResultImpl;
import com.ibm.storage.ess.ni.results.NIPortSamplesResultImpl;
import com.ibm.storage.ess.ni.results.NISystemSamplesResultImpl;
import com.ibm.storage.ess.ni.services.NIPerformanceService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The performance service of a connection: samples of the system, pools and I/O ports from the
 * model's cumulative counters ({@link Performance}), taken from the one time to the other (null for
 * no limit), and the ports' cumulative counters themselves.
 */
final class PerformanceServiceImpl extends ServiceBase implements NIPerformanceService {

    PerformanceServiceImpl(Session session) {
        super(session);
    }

    public NIPortSamplesResult[] getIOPortPerformanceSamples(NIIOPortID[] ioPortIDs, Calendar from, Calendar to) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIPortSamplesResult> results = new ArrayList<NIPortSamplesResult>();
            for (NIIOPortID id : ioPortIDs) {
                List<? extends NIPortSampleData> samples = model.essID().equals(id.getESS())
                    ? model.performance().port(id.getInterfaceIdentifier(), from, to) : null;
                NIPortSamplesResultImpl result = new NIPortSamplesResultImpl(samples != null ? Codes.SUCCESS
                    : Codes.SAMPLES_NOT_FOUND);
                result.setIOPortID(String.format("I%04X", id.getInterfaceIdentifier()));
                result.setSampleList(new ArrayList<NIPortSampleData>(samples != null ? samples : new ArrayList<NIPortSampleData>()));
                results.add(result);
            }
            return results.toArray(new NIPortSamplesResult[0]);
        }
    }

    public NIPoolSamplesResult[] getPoolPerformanceSamples(NIExtentPoolID[] extentPoolIDs, Calendar from, Calendar to) throws NIServerException {
        synchronized (model) {
            session.check();
            List<NIPoolSamplesResult> results = new ArrayList<NIPoolSamplesResult>();
            for (NIExtentPoolID id : extentPoolIDs) {
                List<? extends NIPoolSampleData> samples = model.essID().equals(id.getESS())
                    ? model.performance().pool(id.getExtentPoolNumber(), from, to) : null;
                NIPoolSamplesResultImpl result = new NIPoolSamplesResultImpl(samples != null ? Codes.SUCCESS
                    : Codes.SAMPLES_NOT_FOUND);
                result.setPoolID("P" + id.getExtentPoolNumber());
                result.setSampleList(new ArrayList<NIPoolSampleData>(samples != null ? samples : new ArrayList<NIPoolSampleData>()));
                results.add(result);
            }
            return results.toArray(new NIPoolSamplesResult[0]);
        }
    }

    public NISystemSamplesResult getSystemPerformanceSamples(NIESSID essID, Calendar from, Calendar to) throws NIServerException {
        synchronized (model) {
            session.check();
            boolean found = model.essID().equals(essID);
            NISystemSamplesResultImpl result = new NISystemSamplesResultImpl(found ? Codes.SUCCESS : Codes.IMAGE_NOT_FOUND);
            result.setESSID(essID);
            result.setSampleList(found ? new ArrayList<NISystemSampleData>(model.performance().system(from, to))
                : new ArrayList<NISystemSampleData>());
            return result;
        }
    }

    /**
     * @return the cumulative counters of every I/O port at the last sample: a FICON port's as CKD
     *         (ECKD) figures, the others' as SCSI figures
     */
    public NIPortPerformanceResult[] queryIOPortPerformance(NIESSID essID) throws NIServerException {
        synchronized (model) {
            session.check();
            if (!model.essID().equals(essID)) {
                return new NIPortPerformanceResult[] { new NIPortPerformanceResultImpl(Codes.IMAGE_NOT_FOUND) };
            }
            Performance performance = model.performance();
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(performance.last());
            List<NIPortPerformanceResult> results = new ArrayList<NIPortPerformanceResult>();
            for (NIIOPortImpl port : model.hardware(NIIOPortImpl.class)) {
                NIIOPortID id = new NIIOPortID(essID, port.getInterfaceID());
                long[] c = performance.counters(id);
                NIPortPerformanceResultImpl result = new NIPortPerformanceResultImpl(Codes.SUCCESS);
                result.setIOPort(id);
                result.setTime((Calendar) time.clone());
                if (port.getTopologyOption() instanceof NIFabricTopologyFicon) {
                    result.setECKDReadOperations(c[0]);
                    result.setECKDWriteOperations(c[1]);
                    result.setECKDBytesRead(c[2]);
                    result.setECKDBytesWrite(c[3]);
                    result.setECKDAccumulatedReadTime(c[4]);
                    result.setECKDAccumulatedWriteTime(c[5]);
                } else {
                    result.setSCSIReadOperations(c[0]);
                    result.setSCSIWriteOperations(c[1]);
                    result.setSCSIBytesRead(c[2]);
                    result.setSCSIBytesWrite(c[3]);
                    result.setSCSIReadTimeAccumlated(c[4]);
                    result.setSCSIWriteTimeAccumlated(c[5]);
                }
                results.add(result);
            }
            return results.toArray(new NIPortPerformanceResult[0]);
        }
    }
}
