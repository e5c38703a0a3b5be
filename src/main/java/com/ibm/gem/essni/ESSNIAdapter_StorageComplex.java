/*
 * Connects the GEM cache and export features to the ESS NI services. It updates each storage
 * image's node access state from the agent status, exports audit logs from the connected HMC and,
 * when reachable, the peer HMC into one zip, reads and writes the login prompt preference, and
 * builds a CSV summary of the storage system. NI failures become InternalException objects, which
 * are either collected in a MultipleInternalExceptions or thrown at once. The audit log flow runs
 * exportAuditLogs, then getNIServicesFromPeerHMC, then combineFiles, using a name from
 * generateZipFileName and the directory from getExportFilesLocation.
 */
package com.ibm.gem.essni;

import com.ibm.evo.msg.Bundles;
import com.ibm.evo.util.UserAuthInfo;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.app.GemApplicationUtils;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.container.StorageImageContainer.NodeAccessState;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.export.IExport;
import com.ibm.gem.export.csv.CSVBuilder;
import com.ibm.gem.export.csv.CSVScheme;
import com.ibm.gem.export.csv.CSVScheme.SchemeType;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.host.HostsRPC;
import com.ibm.gem.logic.pool.PoolsRPC;
import com.ibm.gem.logic.setting.SettingsRPC;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.user.UsersRPC;
import com.ibm.gem.logic.volume.VolumesRPC;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.FileUtils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.resource.NILoginPreference;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExportFileResult;
import com.ibm.storage.ess.ni.application.results.NIQueryEssAgentStatusResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIFileManagementService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Adapter component built around an ESSNIAdapter; the instance methods use the NIServices returned
 * by the inherited getServices(), except setLoginPreference, which uses the storage image's own
 * services.
 */
public class ESSNIAdapter_StorageComplex extends ESSNIAdapter_Component{

	/**
	 * GemLogger instance
	 */
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Used as the logging source by the static methods, which have no instance to pass to the
	 * logger.
	 */
	private static final String className = "ESSNIAdapter_StorageComplex";//$NON-NLS-1$

    public static final int AUDIT_LOG_FILE_MC1 = 1;
    public static final int AUDIT_LOG_FILE_MC2 = 2;
    
    /**
     * Prefix of the audit log zip name; generateZipFileName appends a dotted timestamp and ".zip"
     * to it.
     */
    private static final String AUDIT_LOG_TEMPFILENAME = "tempAuditLog"; //$NON-NLS-1$
	/**
	 * The constructor
	 * @param obj - ESSNIAdapter instance
	 */
	public ESSNIAdapter_StorageComplex(ESSNIAdapter obj) {
		super(obj);
	}
	

    /**
     * Asks the domain service for the agent status of every storage image and mirrors it into the
     * cached StorageImageContainer. Errors are never thrown: each failed result is added to mce
     * and the loop continues, while an NIServerException stops the remaining results and is added
     * to mce as well. The caller must inspect mce afterwards.
     */
    public void queryEssAgentStatus(StorageComplexContainer plexContainers, NIServices niServices,
            MultipleInternalExceptions mce,boolean initialPopulate) {
        String METHOD = "queryEssAgentStatus()";//$NON-NLS-1$
        log.logEntry(this, METHOD, null);
        NIDomainService domainService;
        try {
            domainService = niServices.getDomainService();
            NIQueryEssAgentStatusResult[] queryResults = domainService.queryEssAgentStatus();
            ESSNIUtils.checkForNullResults(queryResults);
            for (NIQueryEssAgentStatusResult queryResult : queryResults) {
                if (!queryResult.isSuccessful()) {
                    // The return code is logged in hex, so a code of 255 appears as "ff".
                    log.log(this, METHOD, "Failed to query Ess Agent status, return code = " + Integer.toHexString(queryResult.getCode()));
                    InternalException cex = ESSNIUtils.createInternalException(queryResult);
                    log.logError(this, METHOD, "", cex);
                    // One failed result does not stop the loop; the remaining images are still
                    // updated.
                    ESSNIUtils.addException(mce, cex);
                }else {
                    NIESSID essid = queryResult.getEss();
                    int Lpar0sts = queryResult.getLpar0Status();
                    int Lpar1sts = queryResult.getLpar1Status();
                    log.log("Queried ESS Agent status[" + Lpar0sts + ","+ Lpar1sts + "] for " + essid);
                    StorageImageContainer sic = plexContainers.getStorageImageContainer(essid);
                    // An essid with no cached container is only logged, so a status for an unknown
                    // image is dropped without an error.
                    if(sic == null){
                        log.log("Can not get sic by essid:" + essid);
                    }else {
                        NodeAccessState oldState = sic.getNodeAccessState();
                        // Inaccessible only when both LPAR statuses are 0; for example (0,0) gives
                        // Inaccessible, while (0,3) or (1,0) gives Accessible.
                        NodeAccessState newState = (Lpar0sts == 0 && Lpar1sts == 0) ? NodeAccessState.Inaccessible : NodeAccessState.Accessible;
                        // The setter runs only when the state changes, so an unchanged state
                        // leaves the container untouched.
                        if(oldState != newState) {
                        	sic.setNodeAccessState(newState);
                        }
                    }
                }
            }
        } catch (NIServerException exc) {
        	// An NIServerException ends the whole query, so results after the failing call are not
        	// processed.
        	InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
        	log.logError(this, METHOD, "", cex);
        	ESSNIUtils.addException(mce, cex);
        }
        log.logExit(this, METHOD, null);
    }

    /**
     * Opens an NI session to the other HMC of the pair, using the user's name and password. When
     * this domain is HMC 1 it uses the secondary list, and when it is HMC 2 the primary list,
     * taking the first IPv4 address. Returns null when there is no such address, the user's IP
     * cannot be resolved, or authentication fails with code 7. Unavailable servers, other
     * authentication failures and connect codes other than 0 or 1 throw InternalException. The
     * caller owns the returned session and must disconnect it.
     */
    private NIServices getNIServicesFromPeerHMC(StorageComplex sc, EssDomain domain, UserAuthInfo ua) throws InternalException{
    	String methodName = "getNIServicesFromPeerHMC(sc, domain, ua)";

    	InetAddress[] primHMCIp = sc.getPrimHmcIpAddresses();
    	InetAddress[] secHMCIp = sc.getSecHmcIpAddresses();
    	int hmcNum = domain.getHMCNum();
    	InetAddress peerIp = null;
    	NIServices services = null;
    	// Any hmcNum other than 1 or 2, or a list holding only IPv6 addresses, leaves peerIp null
    	// and leads to the null return below.
    	if (hmcNum == 1 && secHMCIp != null) {
    		for (int i = 0; i < secHMCIp.length; i++) {
    			if (secHMCIp[i] instanceof Inet4Address) {
    				peerIp = secHMCIp[i]; break;
    			}
    		}
    	} else if (hmcNum == 2 && primHMCIp != null) {
    		for (int i = 0; i < primHMCIp.length; i++) {
    			if (primHMCIp[i] instanceof Inet4Address) {
    				peerIp = primHMCIp[i]; break;
    			}
    		}
    	}
    	if (peerIp != null) {
        	//Create NIServices instance connected to the peer HMC
            InetAddress userInetAddress = null;
            //Get username and password from user auth info
            String username = ua.getUsername();
            String password = ua.getPassword();
            try {
				// The user's own address is resolved and passed to connect alongside the peer
				// address.
				userInetAddress = InetAddress.getByName(ua.getIp());
				//Instantiate NIServices instance with username, password and peer HMC IP address
	            services = new NIServices(new NIServicesInfo(peerIp), new NIAuthenticationInfo(username, password), true);
	            // Only results 0 and 1 count as a working connection; any other value is logged
	            // and thrown as COMMON_UNKNOWN_ERROR.
	            int connectionResult = services.connect("DSGUI", GemApplicationUtils.getVRMF(), userInetAddress);//$NON-NLS-1$
	            if (connectionResult != 0 &&
	                    connectionResult != 1) {
	                log.log("NIServices.connect() returns = " + connectionResult);
	                InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR");
	            	log.logError(cex);
	            	throw cex;
	            }
	            return services;
            } catch (UnknownHostException e) {
	    		// An unresolvable user address skips the peer quietly; the caller then exports
	    		// only the local audit log.
	    		return null;
            } catch (NIUnavailableServerException e) {
            	InternalException cex = new InternalException("COMMON_UNKNOWN_ERROR", e);
            	log.logError(cex);
            	throw cex;
    		} catch (NIAuthenticationFailureException e) {
    			NIAuthenticationFailureException niAuthEx = e;
    			// Code 7 yields null so the export continues without the peer; every other code is
    			// thrown as ESS_AUTHENTICATION_FAILURE_EXCEPTION.
    			if (niAuthEx.getCode() != 7)
    			{
    		    	InternalException cex = new InternalException("ESS_AUTHENTICATION_FAILURE_EXCEPTION", e);
    		    	log.logError(cex);
    		    	throw cex;
    			}
	    		return null;
	    	}
    	} else {
    		log.log(this, methodName, "Cant get peer ip, peerIp = null");
    		return null;
    	}
    }
    
    /**
     * Exports the audit logs through ESS NI from this HMC and, when reachable,
     * from the peer HMC, and combines them into one zip file.
     * The location where the files are written is determined
     * from {@link GemLogUtilities#getLogLocation()}.
     * 
     * @param scc StorageComplexContainer.
     * @param suc StorageUnitContainer.
     * @param domain EssDomain.
     * @param ua UserAuthInfo.
     * @return the name of the zip file that was created.
     * 
     * @throws InternalException if an export fails or it fails to create the zip file. 
     * @throws MultipleInternalExceptions declared for callers. 
     * 
     */
    public String exportAuditLogs(StorageComplexContainer scc,
            StorageImageContainer suc, EssDomain domain, UserAuthInfo ua)
            throws InternalException, MultipleInternalExceptions {
        String methodName = "exportAuditLogs(scc, suc, ua)";//$NON-NLS-1$

        StorageComplex sc = (StorageComplex)scc.getCore();
        String location = getExportFilesLocation();
        NIFileManagementService fileManagementService1 = getServices().getFileManagementService();
        NIServices services2 = null;
        NIFileManagementService fileManagementService2 = null;
        // The peer lookup happens before any export, so its InternalException propagates before a
        // file is written; a null result means only this HMC's log is exported.
        services2 = getNIServicesFromPeerHMC(sc, domain, ua);
        // The same ESS id is passed to both HMCs, because they manage the same storage image.
        NIESSID essID = (NIESSID)suc.getNIResourceID();
        // Stays null and is passed to both exportFile calls.
        String fileNameTarget = null;
 
        File file1 = null;
        File file2 = null;
        try {
            NIExportFileResult[] result = null;
	        result = fileManagementService1.exportFile(essID, "auditLogs", 
	                new File(location), true, 0, fileNameTarget);
	        // Each successful result overwrites file1, so the last successful one wins; if none
	        // succeed, file1 stays null.
	        for (NIExportFileResult niExportFileResult : result) {
                if(niExportFileResult.isSuccessful()){	                    
                	file1 = new File(location,niExportFileResult.getRelativeFileName());
                }
            }
        	// The peer export runs only after the local export has finished without an exception.
        	if(services2!=null) {
        		fileManagementService2 = services2.getFileManagementService();
        		result = fileManagementService2.exportFile(essID, "auditLogs", 
                        new File(location), true, 0, fileNameTarget);
                for (NIExportFileResult niExportFileResult : result) {
                    if(niExportFileResult.isSuccessful()){
                        file2 = new File(location,niExportFileResult.getRelativeFileName());
                    }
                }
        	}
        } catch (NIServerException e) {
            InternalException ce = 
                ESSNIUtils.createInternalExceptionfromNIServerException(e);
            log.logError(this, methodName, 
                    "Error while exporting audit log", ce);
            // No zip is built, so a file already exported from this HMC is removed here.
            if(file1!=null) {
            	// file2 is not deleted here; it was only set if the peer export returned before
            	// the exception.
            	file1.delete();
            }
            throw ce;
        } finally {
        	// The peer session is disconnected on both success and failure; the local session from
        	// getServices() stays open.
        	if(services2!=null) {
        		services2.disconnect();
        	}
        }
        // Either entry may be null; combineFiles skips it, so the zip may hold two, one or zero
        // entries.
        List<File> fileList = new ArrayList<File>(2);
        fileList.add(file1);
        fileList.add(file2);
        
        // combineFiles deletes each file it zips, so only the zip remains in the location
        // afterwards.
        File exportedFile = combineFiles(fileList, location, generateZipFileName(AUDIT_LOG_TEMPFILENAME));
        
        // Only the bare name is returned; callers must join it with getExportFilesLocation() to
        // reach the file.
        return exportedFile.getName();
    }
	
    /**
     * Retrieves the location to place the exported files from GEM into.
     * The location returned here is the {@link GemLogUtilities#getLogLocation()} location.
     * @return the location of where to place the exported file for GEM
     */
    public static String getExportFilesLocation() {
        String methodName = "getExportFilesLocation(String)";//$NON-NLS-1$
        log.logEntry(className, methodName, "");//$NON-NLS-1$

        // exportAuditLogs and exportStgSysSummary both write into this directory.
        String location = GemLogUtilities.getLogLocation();
        
        log.logExit(className, methodName, "location=" + location);//$NON-NLS-1$
        return location;
    }

    /**
     * Creates fileName in location and adds one zip entry per existing file, named after that file
     * without its directory. Null or missing files are logged and skipped. Each source file is
     * deleted once its entry is written. IO failures go to log.throwUnexpectedError, and two files
     * sharing a name make ZipOutputStream raise a ZipException for the duplicate entry.
     */
    private static File combineFiles(List<File> fileList, String location, String fileName)
    throws InternalException {
    	String methodName = "combineFiles( List )"; //$NON-NLS-1$   	
    	log.logEntry(className,methodName, "File list size = " + fileList.size() + 
    			" Resulting filename(" + fileName + ") will be located in: " + location);
    	
    	int BUFFER_SIZE = 512;
    	File zipFile = null;
    	try {
    		// FileOutputStream truncates an existing file of the same name, so a repeated name
    		// overwrites the earlier zip.
    		zipFile = new File(location, fileName);
    		// Create the ZIP file
    		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

    		// Compress the files
    		byte[] data = new byte[BUFFER_SIZE];
    		for( int i = 0 ; i < fileList.size(); i++ ) {
    			File fileToAdd = fileList.get(i);
    			if(null != fileToAdd && fileToAdd.exists()) {
    				BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileToAdd));
    				ZipEntry entry = new ZipEntry(fileToAdd.getName());
    				out.putNextEntry(entry);
    				int count;
    				// read returns up to 512 bytes per pass; for a 1300-byte file it returns 512,
    				// 512, 276 and then -1.
    				while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
    					out.write(data, 0, count);
    				}
    				out.flush();
    				out.closeEntry();
    				in.close();
    				// Deletion happens only after the entry is closed and the input stream is
    				// released, so a copy failure leaves the source in place.
    				fileToAdd.delete();
    				log.log(className, methodName, "File " + fileToAdd + " added to zip file and deleted");
    			} else {
    				log.log(className, methodName, "The file: " + fileToAdd + " couldn't be located. Skipping..");
    			}
    		}
    		// Closing writes the zip's central directory; without it the archive cannot be read.
    		out.close();
    	} catch (FileNotFoundException e) {
    		log.throwUnexpectedError(className, methodName, "Couldn't find one of the the files from the list.",e);
    	} catch (IOException e) {
    		log.throwUnexpectedError(className, methodName, "An IO exception occured",e);
    	}
    	log.logExit(className,methodName, "Created zip file = " + zipFile.getAbsolutePath());
    	return zipFile;
    }

    /**
     * Produces scName followed by "." and the timestamp and ".zip", so a prefix of "tempAuditLog"
     * gives "tempAuditLog.<timestamp>.zip". Names are unique only to the second.
     */
    public static String generateZipFileName(String scName) {
	   	String methodName = "generateZipFileName( )"; //$NON-NLS-1$   	
	   	log.logEntry(className,methodName, "");
	   	StringBuffer zipFileName = new StringBuffer();
	   	//Create the file name of format scName.Timestamp.zip
	   	zipFileName.append(scName)
	   		.append(".")//$NON-NLS-1$
	   		.append(generateTimestamp())
	   		.append(".")//$NON-NLS-1$
	   		.append("zip");//$NON-NLS-1$
	   	log.logExit(className,methodName, "Zip file name generated: " + zipFileName.toString());
	   	
		return zipFileName.toString();
	}

    
	/**
	 * Fields are taken from a new GregorianCalendar in the default time zone and locale and joined
	 * by dots without zero padding, so their widths vary, for example hour 9 appears as "9" and
	 * minute 5 as "5".
	 */
	private static String generateTimestamp() {
    	StringBuffer sb = new StringBuffer();
        GregorianCalendar gregorianCal = new GregorianCalendar();
        sb.append(gregorianCal.get(Calendar.YEAR)).append("."); //$NON-NLS-1$
        // Calendar.MONTH counts from 0, so the +1 turns the first month into 1 rather than 0.
        sb.append(gregorianCal.get(Calendar.MONTH)+1).append("."); //$NON-NLS-1$
        sb.append(gregorianCal.get(Calendar.DATE)).append("."); //$NON-NLS-1$
        // HOUR_OF_DAY runs from 0 to 23, so afternoon hours show as 13 through 23.
        sb.append(gregorianCal.get(Calendar.HOUR_OF_DAY)).append("."); //$NON-NLS-1$
        sb.append(gregorianCal.get(Calendar.MINUTE)).append("."); //$NON-NLS-1$
        sb.append(gregorianCal.get(Calendar.SECOND));
		return sb.toString();
	}
    
	/**
	 * Reads the login prompt settings through the inherited services. A LoginPreference is built
	 * only when exactly one result comes back; zero or several results give null if no error was
	 * collected. Collected failures and NIServerExceptions are passed with mce to log.throwError.
	 */
	public LoginPreference getLoginPreference() throws MultipleInternalExceptions {
		String methodName = "getLoginPreference()";//$NON-NLS-1$
		
		LoginPreference loginPref = null;
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		NIDomainService domainService = getServices().getDomainService();
		try {
			// The empty string is the context text passed to extractQueryResult;
			// setLoginPreference passes the ESS id instead.
			List<NILoginPreference> result = extractQueryResult(domainService.getLoginMessage(), mce, "");
			if(result != null && result.size() == 1)
			{
				NILoginPreference niloginPref = result.get(0);
				loginPref = new LoginPreference(niloginPref.isLoginPromptEnabled(), 
												niloginPref.getPromptMessage());
			}
		} catch (NIServerException e) {
			// The exception is recorded in mce, and the size check below then reports it.
			handleNIException(e, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, "getLoginPreference()", "getLoginPreference() exception: ", mce);
		}
		return loginPref;
	}
	
	/**
	 * Uses read-modify-write: it fetches the current NILoginPreference through the storage image's
	 * own services, copies in the prompt flag and message, and writes the object back. It returns
	 * true only when setLoginMessage reports success. The task status is set in every case, and
	 * collected errors are then passed to log.throwError.
	 */
	public boolean setLoginPreference(BaseTask task, StorageImageContainer suc,
		 				   		 LoginPreference loginPref) throws MultipleInternalExceptions {
		String methodName = "setLoginPreference(BaseTask task, StorageImageContainer suc, LoginPreference loginPref)";//$NON-NLS-1$
		
		boolean isSuccessful = false;
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		NIESSID essId = (NIESSID)suc.getNIResourceID();
		// The storage image's services are used here rather than getServices(), so the change goes
		// through the session tied to suc.
		NIDomainService domainService = suc.getNIServices().getDomainService();
		
		try {
			List<NILoginPreference> result = extractQueryResult(domainService.getLoginMessage(), mce, "ESSID = " + essId);
			if(result != null && result.size() == 1)
			{
				NILoginPreference niloginPref = result.get(0);
				// Only these two fields change; the rest of the fetched object is sent back as it
				// was read.
				niloginPref.setLoginPromptEnabled(loginPref.getLoginPromptEnabled());
				niloginPref.setPromptMessage(loginPref.getPromptMessage());
				NIConfigResult configResult = domainService.setLoginMessage(niloginPref);
				ESSNIUtils.checkForNull(configResult);
				if (!configResult.isSuccessful()) {
					// A failed write is recorded in mce and isSuccessful stays false.
					handleNIResult(configResult, mce, "");
				}
				else
				{
					isSuccessful = true;
				}
			}
			
		} catch (NIServerException e) {
			handleNIException(e, mce);
		} finally {	
			// Report the task status.
			if (isSuccessful) {
		    	task.setLongRunningTaskStatus(GemBundles.Tasks,
		                "modify_login_preference.modified", new String[0]);
			} else {
		    	task.setLongRunningTaskStatus(GemBundles.Tasks,
		                "modify_login_preference.modify_failed", new String[0]);
			}

			// The errors are reported after the status is recorded, so the task already shows
			// failure when the error reaches the caller.
			if (mce.getSize() > 0) {
				log.throwError(this, "setLoginPreference(BaseTask task, StorageImageContainer suc, LoginPreference loginPref)", "setLoginPreference(...) exception: ", mce);
			}
		}
		
		return isSuccessful;
	}
	
	/**
	 * Gathers the system configuration into one CSV and writes it as a temporary file in the log
	 * location. Being static and synchronized, it serializes every call on the class. Two
	 * LinkedHashMaps share each localized section title as key, one holding the column scheme and
	 * the other the rows, and insertion order fixes the section order. Returns null when the
	 * location or CSV data is null or the location is not a directory.
	 */
	public synchronized static File exportStgSysSummary() throws InternalException {
		log.logEntry();

		File directory = null;
	    String resourceType = null;
	    List<IExport> resource = null;
	    // Get the export files location
		String location = ESSNIAdapter_StorageComplex.getExportFilesLocation();
		
		// A scheme and its rows are paired only by an equal key; if two localized titles were
		// equal, the later put would replace the earlier section in both maps.
		LinkedHashMap<String, List<String>> schemes = new LinkedHashMap<String, List<String>>();
		LinkedHashMap<String, List<? extends IExport>> resources =
			new LinkedHashMap<String, List<? extends IExport>>();
			
		// Get the storage system properties
		resourceType = Bundles.getString(GemBundles.Export, "storageSystem");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.storage_system));
		// Single beans are wrapped in a one-element list because every section's value must be a
		// list of rows.
		resource = new ArrayList<IExport>();
		resource.add(SystemHealthRPC.getStorageSystemProperties());
		resources.put(resourceType, resource);

		// Get the license keys
		resourceType = Bundles.getString(GemBundles.Export, "licensedFunctions");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.licensed_function));
		resources.put(resourceType, SettingsRPC.getLicenseKeys());

		// Get the easy tier setting
		resourceType = Bundles.getString(GemBundles.Export, "functionSwitches");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.function_switch));
		resource = new ArrayList<IExport>();
		// Easy Tier settings come back as one bean, so they form a single-row section like the
		// storage system properties.
		resource.add(SettingsRPC.getEasyTierSettings());
		resources.put(resourceType, resource);
		
		// Get the nodes
		resourceType = Bundles.getString(GemBundles.Export, "nodes");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.node));
		resources.put(resourceType, SystemHealthRPC.getNodes());
			
		// Get the HMCs
		resourceType = Bundles.getString(GemBundles.Export, "hmcs");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.hmc));
		resources.put(resourceType, SystemHealthRPC.getHMCs());
			
		// Get the storage enclosures
		resourceType = Bundles.getString(GemBundles.Export, "storageEnclosures");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.storage_enclosure));
		resources.put(resourceType, SystemHealthRPC.getStorageEnclosures());
			
		// Get the drives
		resourceType = Bundles.getString(GemBundles.Export, "drives");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.drive));
		resources.put(resourceType, SystemHealthRPC.getDrives());
			
		// Get the IO enclosures
		resourceType = Bundles.getString(GemBundles.Export, "ioEnclosures");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.io_enclosure));
		resources.put(resourceType, SystemHealthRPC.getIOEnclosures());
			
		// Get the host adapter cards
		resourceType = Bundles.getString(GemBundles.Export, "hostAdapters");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.host_adapter));
		resources.put(resourceType, SystemHealthRPC.getHACards());
			
		// Get the IO ports
		resourceType = Bundles.getString(GemBundles.Export, "ioPorts");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.io_port));
		resources.put(resourceType, SystemHealthRPC.getIOPorts());
			
		// Get the device adapter cards
		resourceType = Bundles.getString(GemBundles.Export, "deviceAdapters");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.device_adapter));
		resources.put(resourceType, SystemHealthRPC.getDACards());
			
		// Get the UPSs
		resourceType = Bundles.getString(GemBundles.Export, "upss");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.ups));
		resources.put(resourceType, SystemHealthRPC.getUPSs());
			
		// Get the managed arrays
		resourceType = Bundles.getString(GemBundles.Export, "arrays");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.array));
		resources.put(resourceType, PoolsRPC.getManagedArrays());

		// Get the pools
		resourceType = Bundles.getString(GemBundles.Export, "pools");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.pool));
		resources.put(resourceType, PoolsRPC.getPoolPropsBeans());
		
		// Get the TSE repositories
		resourceType = Bundles.getString(GemBundles.Export, "tseRepositories");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.tse_repositories));
		resources.put(resourceType, PoolsRPC.getReposBeans(true));
			
		// Get the ESE repositories
		resourceType = Bundles.getString(GemBundles.Export, "eseRepositories");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.ese_repositories));
		resources.put(resourceType, PoolsRPC.getReposBeans(false));
			
		// Get the volumes
		resourceType = Bundles.getString(GemBundles.Export, "volumes");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.volume));
		resources.put(resourceType, VolumesRPC.getVolPropsBeans());
			
		// Get the LSSs
		resourceType = Bundles.getString(GemBundles.Export, "lsss");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.lss));
		resources.put(resourceType, VolumesRPC.getLssPropsBeans());

		// Get the hosts
		resourceType = Bundles.getString(GemBundles.Export, "hosts");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.host));
		resources.put(resourceType, HostsRPC.getHostSystems());

		// Get the host ports
		resourceType = Bundles.getString(GemBundles.Export, "hostPorts");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.host_port));
		resources.put(resourceType, HostsRPC.getHostPorts());
		
		// Get the users
		resourceType = Bundles.getString(GemBundles.Export, "users");
		schemes.put(resourceType, CSVScheme.getScheme(SchemeType.user));
		resources.put(resourceType, UsersRPC.getUsers());

		// All sections are gathered and built before the location is checked, so every query runs
		// even when the file cannot be written.
		String data = CSVBuilder.build(schemes, resources);

		// Validate location
		if (location == null || data == null)
			return null;
		// do the log location test
		directory = new File(location);
		// A location that exists but is a plain file, or does not exist at all, gives null instead
		// of an exception.
		if (!directory.isDirectory()) {
			return null;
		}

		// Build an export file
		log.logExit();
		// The current session ID and the ".csv" suffix are passed with the directory and the data
		// to FileUtils.exportTmpFile, which returns the written file.
		return FileUtils.exportTmpFile(directory, 
			UserSession.getInstance().getSessionID(),
			".csv",
			data);
	}
}
