/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.results.NIExportFileResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.resource.NIHMCImpl;
import com.ibm.storage.ess.ni.results.NIExportFileResultImpl;
import com.ibm.storage.ess.ni.services.NIFileManagementService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The file management service of a connection: exports the model's audit log.
 */
final class FileManagementServiceImpl extends ServiceBase implements NIFileManagementService {

    /** The one file type the console exports. */
    static final String AUDIT_LOGS = "auditLogs";

    FileManagementServiceImpl(Session session) {
        super(session);
    }

    /**
     * Writes the model's audit log (one line per applied command and login, oldest first) into the
     * directory, as the file named, or else as auditLog_HMC&lt;console number&gt;_&lt;time&gt;.txt
     * for the console the connection reached. The options are not used.
     *
     * @return one result: success with the file's name, or IMAGE_NOT_FOUND, EXPORT_FILE_TYPE_UNKNOWN,
     *         EXPORT_FILE_NOT_WRITTEN (no such directory, the file exists and may not be overwritten,
     *         or writing failed)
     */
    public NIExportFileResult[] exportFile(NIESSID essID, String fileType, File directory, boolean overwrite, int options,
            String fileName) throws NIServerException {
        List<String> lines;
        String name = fileName;
        synchronized (model) {
            session.check();
            if (!model.essID().equals(essID)) {
                return new NIExportFileResult[] { new NIExportFileResultImpl(Codes.IMAGE_NOT_FOUND) };
            }
            if (!AUDIT_LOGS.equals(fileType)) {
                return new NIExportFileResult[] { new NIExportFileResultImpl(Codes.EXPORT_FILE_TYPE_UNKNOWN) };
            }
            lines = new ArrayList<String>(model.auditLog);
            if (name == null) {
                name = "auditLog_" + console() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt";
            }
        }
        File file = new File(directory, name);
        NIExportFileResultImpl result = new NIExportFileResultImpl(Codes.EXPORT_FILE_NOT_WRITTEN);
        if (directory.isDirectory() && (overwrite || !file.exists())) {
            try {
                Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
                result = new NIExportFileResultImpl(Codes.SUCCESS);
                result.setRelativeFileName(name);
            } catch (IOException e) {
                // reported as EXPORT_FILE_NOT_WRITTEN
            }
        }
        return new NIExportFileResult[] { result };
    }

    /**
     * @return "HMC" and the number of the console whose address the connection reached, else that
     *         address
     */
    private String console() {
        for (NIHMCImpl hmc : model.hardware(NIHMCImpl.class)) {
            if (session.consoleAddress.equals(hmc.getAddress())) {
                return "HMC" + hmc.getHMCNum();
            }
        }
        return session.consoleAddress.getHostAddress().replace(':', '-');
    }
}
