/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIExportFileResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.services.NIFileManagementService;

import java.io.File;

/**
 * The file management service of a connection: exports the model's audit log.
 */
final class FileManagementServiceImpl extends ServiceBase implements NIFileManagementService {

    FileManagementServiceImpl(Session session) {
        super(session);
    }

    public NIExportFileResult[] exportFile(NIESSID essID, String fileType, File directory, boolean overwrite, int options, String fileName) throws NIServerException {
        throw new NIUnsupportedException(); // TODO(exports)
    }
}
