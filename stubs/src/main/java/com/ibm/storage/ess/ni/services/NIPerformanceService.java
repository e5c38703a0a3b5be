/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.performance.NIPoolSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortSamplesResult;
import com.ibm.storage.ess.ni.application.results.performance.NISystemSamplesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

import java.util.Calendar;

/**
 * Performance samples of the system, pools and I/O ports. Every call goes to the storage system
 * and fails with an NIServerException when it can't be made.
 */
public interface NIPerformanceService {

    NIPortSamplesResult[] getIOPortPerformanceSamples(NIIOPortID[] ioPortIDs, Calendar from,
            Calendar to) throws NIServerException;

    NIPoolSamplesResult[] getPoolPerformanceSamples(NIExtentPoolID[] extentPoolIDs, Calendar from,
            Calendar to) throws NIServerException;

    NISystemSamplesResult getSystemPerformanceSamples(NIESSID essID, Calendar from,
            Calendar to) throws NIServerException;

    NIPortPerformanceResult[] queryIOPortPerformance(NIESSID essID) throws NIServerException;
}
