/*
 * Serves the storage system summary as a downloadable CSV in answer to an authenticated POST. The
 * summary is exported to a file, written to the response under a name built from the storage
 * system's name and the current date, and the file is deleted afterwards.
 */
package com.ibm.gem.servlets;

import com.ibm.gem.essni.ESSNIAdapter_StorageComplex;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.systemhealth.beans.StorageSystemBean;
import com.ibm.gem.util.FileUtils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StgSysSummaryGenerator extends HttpServlet
{

	private static final long serialVersionUID = 1L;
	private final static GemLogger log = GemLogUtilities.getGemLogger();

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
																					throws ServletException, IOException
	{
		log.logEntry();
		
		// Unauthenticated callers get only a 401 status with no body.
		if (!AuthenticationHandler.isAuthenticated(request, response))
		{
			// user not authenticated, tell client to login
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			return;		
		}
        
        File stgSysSummary = null;
        
        try
		{
        	StorageSystemBean storageSystem = SystemHealthRPC.getStorageSystemProperties();
        	stgSysSummary = ESSNIAdapter_StorageComplex.exportStgSysSummary();
    		// With no exported file the method returns without writing anything; the finally block
    		// still runs but has nothing to delete.
    		if (stgSysSummary == null)
    		{
    			return;
    		}
    		
            // For a system named DS1 the name reads DS1_StgSysSummary_ followed by the eight-digit
            // yyyyMMdd date and .csv.
            String fileName = storageSystem.getName() + "_StgSysSummary_"
                    + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv";
            
			FileUtils.writeFile(request, response, stgSysSummary, fileName);
			
		}
		catch (InternalException e)
		{
			log.logException(e);
		}
		finally
		{
			// Deletion runs whether or not writing succeeded, and its failures are caught and
			// logged so they cannot replace an exception thrown in the try.
			if (stgSysSummary!=null)
			{
				try
				{
					stgSysSummary.delete();
				}
				catch (Exception e)
				{
					log.logException(e);
				}
			}
		}
        
		log.logExit();
	}
}
