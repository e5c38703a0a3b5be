/*
 * Sends an authenticated user a zip of the storage complex's audit logs and then deletes the
 * exported file from disk. doPost rejects unauthenticated callers with 401. Otherwise it reads the
 * session's auth info and the current complex and image containers, and gets a storage-complex
 * adapter for the default domain of a fixed domain manager. That adapter exports the logs into the
 * shared export folder, and the file is written back under a name built from the complex's plex
 * name.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.essni.AdapterFactory;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.essni.ESSNIAdapter_StorageComplex;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.util.FileUtils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuditLogExport extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Delegates to AuthenticationHandler, which passes only when the session holds user info whose
     * IP matches the caller's.
     */
    protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        return AuthenticationHandler.isAuthenticated(req, resp);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        log.logEntry();

        //authenticate the user
        if (!isAuthenticated(request, response))
        {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            // Returning here skips the export, so no file is created for rejected callers.
            return;
        }

        // Stays null until the export returns a file name, which tells the finally block whether
        // there is anything to delete.
        File auditLogFile = null;

        try
        {
            UserSession session = UserSession.getInstance();
            GemUserAuthInfo ua = (GemUserAuthInfo) session.attr(UserSession.Key.UserAuth);

            StorageComplexContainer scc  = CacheManager.getCurrentStorageComplexContainer();
            StorageImageContainer   suc  = CacheManager.getCurrentStorageImageContainer();

            EssDomain domain = CacheManager.getDomainManagerById("_DS8K_GUI_SERVER_SESSION_").getDefaultDomain();
            ESSNIAdapter adapter = AdapterFactory.getFactory().getAdapter(domain);
            
            ESSNIAdapter_StorageComplex a_sc = adapter.getStorageComplex();
            
            //The a_sc.exportAuditLogs method creates a file in the shared location that eventually we need to delete.
            String location = ESSNIAdapter_StorageComplex.getExportFilesLocation();
            
            //This string below is used as the filename for the zip file created by the a_sc.exportAuditLogs method.
            String fileName = a_sc.exportAuditLogs(scc, suc, domain, ua); 
            // The export only returns a bare name, so it is joined with the shared export folder
            // to reach the file.
            auditLogFile = new File(location, fileName);
            
            StorageComplex sc = (StorageComplex)scc.getCore();
            String outputName = sc.getPlexName();

            // The client sees a download name generated from the plex name, not the name of the
            // file on disk.
            FileUtils.writeFile(request, response, auditLogFile, ESSNIAdapter_StorageComplex.generateZipFileName(outputName));
           
        }
        catch (InternalException e)
        {
            // The error is only logged and no error status is set on the response here.
            log.logException(e);
        }
        catch (MultipleInternalExceptions t)
        {
            log.logException(t);
        }
        finally
        {
            // If the export threw, nothing was created and the reference is still null; otherwise
            // the file is deleted even when writeFile fails.
            if( auditLogFile != null )
            {
                auditLogFile.delete();
            }
        }

        log.logExit();
    }
}
