/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIExportFileResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.io.File;

/**
 * Export of files (e.g. audit logs) from the management server. Every call goes to the storage
 * system and fails with an NIServerException when it can't be made.
 */
public interface NIFileManagementService {

    /**
     * Writes files of the given type (e.g. "auditLogs") into the directory; each result names one
     * file, relative to the directory.
     */
    NIExportFileResult[] exportFile(NIESSID essID, String fileType, File directory, boolean overwrite, int options,
            String fileName) throws NIServerException;
}
