/*
 * Moves logical subsystem (LSS, also called LCU here) data between the storage server's logical
 * configuration service and the cache of a storage image container. The query methods fetch all or
 * selected LSSs and pass them to CacheUpdater. The modify, delete and create methods send requests
 * to the server, report each LSS outcome on the calling task, and refresh the cache only when
 * CacheUpdater.updateCacheWithQueriesDuringTask() allows it. Server errors become
 * InternalExceptions gathered in a MultipleInternalExceptions: the query methods add to the
 * caller's instance and return normally, while the task methods build their own and hand it to
 * log.throwError at the end. Cache writes for selected LSSs are made while holding the container's
 * LSS lock.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.longrunningtask.LRTUtils;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adapter component for LSS operations; the ESSNIAdapter is handed unchanged to the superclass,
 * which also supplies extractQueryResult and handleNIException used below.
 */
public class ESSNIAdapter_LSS extends ESSNIAdapter_Component {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

	public ESSNIAdapter_LSS(ESSNIAdapter adapter) {
		super(adapter);
	}

	/**
	 * Query all LSSs of a storage image
	 * @param essID
	 * @param unitContainer
	 * @param niServices
	 * @param mce
	 */
	protected void queryLSSs(NIESSID essID,
			StorageImageContainer unitContainer,
			NIServices niServices,
			MultipleInternalExceptions mce) {
		// Tag that identifies this overload in the entry, error and exit log records.
		final String methodName = "queryLSSs(NIESSID, StorageImageContainer, NIServices, MultipleInternalExceptions)";
		log.logEntry(this, methodName, null);
		try {
			long timestamp;
			// Taken before the request, so the cache entries are stamped with the time the query
			// was issued rather than the time the reply arrived.
			timestamp = System.currentTimeMillis();
			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
			NIConfigQueryResult queryResult = logicalService.getLogicalSubsystems(essID);
			ESSNIUtils.checkForNull(queryResult);
			log.logNIConfigQueryResult(this, methodName, "Queried LSS:", queryResult);
			// A failed query throws nothing; its exception is added to the caller's mce so the
			// caller can go on with other work and inspect the errors later.
			if ( ! queryResult.isSuccessful() ) {
				log.log(this, methodName, "Failed to query LSSs");
				int returnCode = queryResult.getCode();
				InternalException cex =
						ESSNIUtils.createInternalException(queryResult);
				log.logError(this, methodName, essID.toString(), cex);
				ESSNIUtils.addException(mce, cex);
			}
			else {
				List lsss = queryResult.getResourceList();
				// A null list is treated as empty, so updateLSSs is still called; this overload
				// passes true as the last argument, whereas the per-LSS cache calls elsewhere pass
				// false.
				if (lsss == null ) lsss = new ArrayList();
				CacheUpdater.updateLSSs(unitContainer, lsss, timestamp, true);
			}	
		} catch ( NIServerException exc ) {
			InternalException cex =
					ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError( this, methodName, essID.toString(), cex );
			ESSNIUtils.addException( mce, cex );
		} 
        log.logExit(this, methodName, null);
	}

	/**
	 * Query a specified list of LSSs
	 * @param unitContainer The container to query from
	 * @param niServices
	 * @param lssNumbers the list of LSS numbers
	 * @param mce
	 */
	public void queryLSSs( StorageImageContainer unitContainer,
			NIServices niServices,
			Set<Integer> lssNumbers,
			MultipleInternalExceptions mce) {
		final String _METHOD = "queryLSSs(StoroageUnitContainer, List lssNumbers)";
		log.logEntry(this, _METHOD, null);
		// An empty set returns before any ID is built or the server is contacted.
		if ( lssNumbers.size() == 0 ) {
			log.logExit(this, _METHOD, "Zero lss numbers");
			return;
		}
		// The container's resource ID must be an NIESSID; each requested LSS ID is built from it
		// and one number from the set.
		NIESSID essID = (NIESSID)unitContainer.getNIResourceID();
		NILSSID[] lssIDs = new NILSSID[lssNumbers.size()];
		int idIndex = 0;
		Iterator<Integer> lssIter = lssNumbers.iterator();
		// One ID per set element, in the set's iteration order; for example {16, 17} gives two IDs
		// for LSS 0x10 and 0x11.
		while ( lssIter.hasNext() ) {
			Integer lssNumber = lssIter.next();
			lssIDs[idIndex] = new NILSSID( essID, lssNumber );
			idIndex ++;
		}
		try {
			NILogicalConfigurationService logicalService =
				niServices.getLogicalConfigurationService();
			long timestamp;
			timestamp = System.currentTimeMillis();
			NIConfigQueryResult queryResult =
					logicalService.getLogicalSubsystems(lssIDs);
			ESSNIUtils.checkForNull(queryResult);
			// On failure the code is logged in hex, and the exception goes both into mce and onto
			// the long-running task through LRTUtils.
			if ( ! queryResult.isSuccessful() ) {
				log.log(this, _METHOD, "Failed to query lsss, return code = " +
						Integer.toHexString(queryResult.getCode()));
				InternalException cex =
						ESSNIUtils.createInternalException( queryResult, "" );
				log.logError( this, _METHOD, essID.toString(), cex );
				mce.addException( cex );
				LRTUtils.setLRTException(cex);
			}
			else {
				List lsss = queryResult.getResourceList();
				if (lsss == null) lsss = new ArrayList();
				// The updates and removals run as one block under the container's LSS lock, so
				// code that synchronizes on the same lock never sees a half-refreshed set.
				synchronized ( unitContainer.getLSSLock() ) {
					// Records which LSS numbers the server actually returned, for the removal pass
					// below.
					HashSet receivedLssNumbers = new HashSet();
					Iterator lIter = lsss.iterator();
					while ( lIter.hasNext() ) {
						NILSS lss = (NILSS)lIter.next();
						NILSSID lssID = (NILSSID)lss.getID();
						receivedLssNumbers.add(new Integer(lssID.getLSSNumber()));
						CacheUpdater.updateLSS( unitContainer, lss, timestamp, false );
					}
					// now for those that we did not receive a response for.
					Iterator nIter = lssNumbers.iterator();
					// Any requested number missing from the reply is removed from the cache; if
					// {0x10, 0x11, 0x12} is requested and only 0x10 and 0x12 come back, LSS 0x11
					// is removed.
					while ( nIter.hasNext() ) {
						Integer lssNumber = (Integer)nIter.next();
						if ( ! receivedLssNumbers.contains(lssNumber) ) {
							CacheUpdater.removeLSS( unitContainer, lssNumber.intValue(), timestamp,
									false );
						}
					}
				}
			}
		} catch ( NIServerException exc ) {
			// As with a failed result, a server exception is recorded in mce and on the
			// long-running task.
			InternalException cex =
					ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError( this, _METHOD, essID.toString(), cex );
			mce.addException( cex );
			LRTUtils.setLRTException(cex);
		} 
		log.logExit(this, _METHOD, null);
	}
	
	/**
	 * Modify the list of LCUs using parameters in the GEM LSS objects
	 * @param lsss The list of LSSs with updated parameters
	 * @param task The task that is doing the modify related to lsss.
	 * @throws MultipleInternalExceptions
	 * @throws TaskCancelledException 
	 */
	public void modifyLSSs(BaseTask task,
			List lsss) throws MultipleInternalExceptions, TaskCancelledException {
		final String _METHOD = "modifyLSSs(List lsss)";
		log.logEntry(this, _METHOD, "Number of LSSs = " + lsss.size() );
		// Local collector for errors from the queries and from handleNIException; it is thrown at
		// the end only if it is non-empty.
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		// Single insert reused for every result message; it holds the LSS address text, or "-1"
		// when the result's resource ID cannot be read.
		String[] detailInsert = new String[1];
		if ( lsss.size() == 0 ) {
			log.logExit(this, _METHOD, "Zero LSSs specified");
			return;
		}
		
		// first build a map of the LSS objects - so we can get them by number
		HashMap lssMap = new HashMap();
		// Indexes the requested LSS objects by number so the server's replies can be matched to
		// them; for duplicate numbers the later entry wins.
		for ( int i=0; i<lsss.size(); i++ ) {
			LSS lss = (LSS)lsss.get(i);
			lssMap.put(new Integer(lss.getLSSNumber()),lss);
		}
		// Only the first LSS's container is used, so every LSS in the list must belong to the same
		// storage image.
		LSS lss = (LSS)lsss.get(0);
		StorageImageContainer unitContainer = (StorageImageContainer)lss.getContainer();						
		NIESSID essID = (NIESSID)unitContainer.getNIResourceID();		
		// build list of LCUIDs to be queried - need to do a query before a modify
		NILSSID[] lssIDs = new NILSSID[lsss.size()];
		for ( int i=0; i<lssIDs.length; i++ ) {
			lss = (LSS)lsss.get(i);
			lssIDs[i] = new NILSSID( essID, lss.getLSSNumber() );
		}
		
		try {
			log.log(this, _METHOD, "Modifying LSSs");
			NILogicalConfigurationService logicalService = unitContainer.getNIServices().getLogicalConfigurationService();
			// The current server objects are fetched and changed in place, so any attribute not
			// set below keeps its current server value when they are sent back.
			List list = extractQueryResult(
					logicalService.getLogicalSubsystems(lssIDs),mce,"");
			NILSS[] niLSSs = (NILSS[])list.toArray(new NILSS[0]);
			// take the returned objects, modify them, then send them back.
			for ( int i=0; i<niLSSs.length; i++ ) {
				NILSS niLSS = niLSSs[i];
				NILSSID niLssID = (NILSSID)niLSS.getID();
				// Each returned LSS is matched to its requested object by number; this relies on
				// the server returning only the numbers that were asked for.
				lss = (LSS)lssMap.get(new Integer(niLssID.getLSSNumber()));
				niLSS.setCCTimeout( lss.ccTimeout );
				niLSS.setCriticalModeEnabled( lss.criticalModeEnabled );
				// The cache's base CU type is converted to the service option by
				// LSS.convertToNICKDBaseCUType before it is set.
				niLSS.setCUBaseType( LSS.convertToNICKDBaseCUType(lss.cuBaseType) );
				niLSS.setELBActiveTime( lss.elbActiveTime );
				niLSS.setELBEnabled( lss.elbEnabled );
				niLSS.setResourceGroup( new NIResourceGroupID( essID, lss.resourceGroup) );
				niLSS.setSSID( lss.getSSID() );
				niLSS.setXRCTimeout( lss.xrcTimeout );	
			}
			//					Check for cancelled
			task.checkCancelled();
			NIConfigResult[] modifyResults = logicalService.modifyLogicalSubsystems(niLSSs);
			ESSNIUtils.checkForNullResults(modifyResults);
			// Results are handled one by one; a failure for one LSS does not stop the others from
			// being reported.
			for ( int resultIndex=0; resultIndex<modifyResults.length; resultIndex++ ) {
				ESSNIUtils.checkForNull(modifyResults[resultIndex]);
				// A per-LSS failure is set on the task as detail and exception but is not added to
				// mce, so on its own it does not make this method throw.
				if ( ! modifyResults[resultIndex].isSuccessful() ) {
					//					Modify failed for the current LSS - log and set on task
                    NILSSID failedLssID = null;
                    // Any exception while reading the resource ID is swallowed and leaves the ID
                    // null, which selects the "-1" insert.
                    try {
                        failedLssID=(NILSSID) modifyResults[resultIndex].getResourceID();
                    } catch ( Exception e ) {}
                    log.log(this, _METHOD, "Failed to modify LSS [" + failedLssID + "], return code = " +
                    Integer.toHexString(modifyResults[resultIndex].getCode()));
                    if (failedLssID!=null) {
                        detailInsert[0]=LSS.getLSSAddressText( failedLssID.getLSSNumber() );
                        }
                    else {
                        detailInsert[0]="-1";
                    }
					if (failedLssID != null)
						lss = (LSS)lssMap.get( new Integer( failedLssID.getLSSNumber() ) );
					
					// The task detail key differs for failure and success, but both use the same
					// single insert.
					task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_lss_task_detail.modify_lss_failed", detailInsert);
					InternalException cex = ESSNIUtils.createInternalException(modifyResults[resultIndex], detailInsert[0] );
					log.logError(this, _METHOD, essID.toString(), cex);
					task.setLongRunningTaskException(cex);
				}
				else {
                    NILSSID modifiedLssID = null;
                    try {
                        modifiedLssID=(NILSSID) modifyResults[resultIndex].getResourceID();
                    } catch ( Exception e ) {}
					log.log(this, _METHOD, "Successfully modified LSS [" + 
							modifiedLssID + "]");
    				if (modifiedLssID!=null) {
    					detailInsert[0]=LSS.getLSSAddressText(modifiedLssID.getLSSNumber());
    					}
                    else {
                        detailInsert[0]="-1";
                    }
					
					task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_lss_task_detail.modified_lss", detailInsert);

					if (modifiedLssID != null)
						lss = (LSS)lssMap.get(new Integer(modifiedLssID.getLSSNumber()));
										
				}
			}
//	     	   Only update the cache if CacheUpdater is enabled.
			if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
				long timeStamp = System.currentTimeMillis();
				List updatedList = 
						extractQueryResult(
								logicalService.getLogicalSubsystems(lssIDs),mce,"");
				niLSSs = (NILSS[])updatedList.toArray(new NILSS[0]);	
				// All refreshed LSSs are written under the LSS lock as one group, with a single
				// timestamp.
				synchronized ( unitContainer.getLSSLock() ) {
					for ( int i=0; i<niLSSs.length; i++ ) {
						CacheUpdater.updateLSS(unitContainer, niLSSs[i], timeStamp, false);
					}
				}
			}
		} catch (NIServerException exc) {
			// Server exceptions end the modify early and are passed with mce to handleNIException.
			log.log(this, _METHOD, "NIServerException when modifying LCUs" + exc.toString());
			handleNIException(exc, mce);
		}
		// Errors gathered in mce are raised together, after every result has been reported on the
		// task.
		if ( mce.getSize() > 0 )
			log.throwError(this, _METHOD, "modify LCUs exception: ", mce);
		log.logExit(this, _METHOD, null);
	}

	/**
	 * Remove the LCU from the ESS
	 * @param lcu THE LCU to remove
	 * @param task The task where remove is occurring.
	 */
	public void deleteLCU(BaseTask task,
			LSS lcu) throws MultipleInternalExceptions, TaskCancelledException {
		final String _METHOD = "deleteLCU(LSS lcu)";
		log.logEntry(this, _METHOD, "LSS number = " + lcu.getLSSNumber() );
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		// One insert: the LSS address text, used in both the success and the failure task detail.
		String[] inserts = new String[1];
		StorageImageContainer unitContainer =
				(StorageImageContainer)lcu.getContainer();
		NIESSID essID = (NIESSID)unitContainer.getNIResourceID();
		try {
			NILogicalConfigurationService logicalService =
				unitContainer.getNIServices().getLogicalConfigurationService();
			NILSSID lssID = new NILSSID( essID, lcu.getLSSNumber() );
			inserts[0] = LSS.getLSSAddressText(lcu.getLSSNumber());
			// Taken before the delete request and used as the timestamp of the cache removal.
			long timestamp = System.currentTimeMillis();
			// A one-element array is sent, so only the first result is examined.
			NIConfigResult[] deleteResults = logicalService.deleteLogicalSubsystems(new NILSSID[] {lssID});
			ESSNIUtils.checkForNullResults(deleteResults);
			NIConfigResult deleteResult = deleteResults[0];
			ESSNIUtils.checkForNull(deleteResult);		 
			// A failed delete is reported on the task as detail and exception but is not added to
			// mce, so this path does not throw.
			if (!deleteResult.isSuccessful()) {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_lss_task_detail.delete_lss_failed", inserts);
				log.log(this, _METHOD, "Failed to delete LSS [" + 
						lssID + "], return code = " +
						Integer.toHexString(deleteResult.getCode()));			
				int returnCode = deleteResult.getCode();
				InternalException cex = ESSNIUtils.createInternalException(deleteResult, inserts[0]);
				log.logError(this, _METHOD, essID.toString(), cex);
				task.setLongRunningTaskException(cex);
			} else {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_lss_task_detail.deleted_lss", inserts);
				log.log( this, _METHOD, "Successfully deleted LSS [" + lssID + "]" );
				// The cache entry is removed only when the cache updater is enabled; this overload
				// of removeLSS takes the LSS ID, not the number.
				if (CacheUpdater.updateCacheWithQueriesDuringTask())		
				   CacheUpdater.removeLSS(unitContainer, lssID, timestamp, false);
				}
		} catch ( NIServerException exc ) {
			log.log(this, _METHOD, "NIServerException when deleting LCU" + exc.toString());
			// A server exception is passed with mce to handleNIException and thrown at the end if
			// it was recorded there.
			handleNIException(exc, mce );
		}
		if ( mce.getSize() > 0 )
			log.throwError(this, _METHOD, "Delete LCU exception: ", mce);
		log.logExit(this, _METHOD, null);
	}

	/**
	 * Create a LCU on the ESS
	 * @param unitContainer The unit to add the LCU to.
	 * @param lssNumber The LSS number of the newly created LCU
	 * @param ckdSSID The CKD SSID to associate with the new LCU
	 * @param ckdBaseCUType The new LCU's base CUType
	 * @param task The task adding the new LCU.
	 * @throws MultipleInternalExceptions
	 * @throws TaskCancelledException 
	 * @return true if successfully created, false if not.
	 */
	public boolean createLCU(BaseTask task,
			StorageImageContainer unitContainer,
			int lssNumber,
			int ckdSSID,
			String ckdBaseCUType) throws MultipleInternalExceptions, TaskCancelledException {
		// Becomes true only after a successful create; an error recorded in mce by the later query
		// still reaches log.throwError before the return.
		boolean result = false;

		final String _METHOD = "createCKDLSSs";
		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		// Two inserts: the LSS address text in upper case and the SSID in hex, so an SSID of 4660
		// is shown as "1234".
		String[] inserts = new String[2];
				NIESSID essID = (NIESSID)unitContainer.getNIResourceID();
		log.logEntry(this, _METHOD, "createCKDLSSs lssNum="+lssNumber+" ckdSSID="+ckdSSID);

		try {
			Object o = null;
			// The base CU type name must match one of four exact class-name strings, compared
			// case-sensitively, to select its option constant.
			if (ckdBaseCUType.equals("NICKDBaseCUType3990Model3")){o = NICKDBaseCUType3990Model3.Option; }
			else if (ckdBaseCUType.equals("NICKDBaseCUType3990Model3TPF")){o = NICKDBaseCUType3990Model3TPF.Option;}
			else if (ckdBaseCUType.equals("NICKDBaseCUType3990Model6")){o = NICKDBaseCUType3990Model6.Option;}
	        else if (ckdBaseCUType.equals("NICKDBaseCUTypeBS2000")){o = NICKDBaseCUTypeBS2000.Option;}	
			// Create the LSS
			NILogicalConfigurationService logicalService =
				unitContainer.getNIServices().getLogicalConfigurationService();
			// The new LSS is built with the CKD device type, the given number and SSID, and the
			// selected base CU type.
			NILSS lcu =	
					NIResourceFactory.newLSS(
							essID,
							lssNumber,
							ckdSSID,
							NIDeviceTypeCKD.Option,
							(NICKDBaseCUType)o);
			// Create the LCU on the ESS
			NIConfigCreatedResult createResult = logicalService.createLogicalSubsystem(lcu);
			ESSNIUtils.checkForNull(createResult);
			// The inserts are filled before the outcome is checked, because both the failure and
			// the success detail use them.
			inserts[0] = LSS.getLSSAddressText(lssNumber).toUpperCase();
			inserts[1] = Integer.toHexString(ckdSSID);
			if ( ! createResult.isSuccessful() ) {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_ckd_lss_task_detail.create_lss_failed", inserts);
				log.log(this, _METHOD, "Failed to create LSS [" +
						inserts[0] + "], return code = " +
						Integer.toHexString(createResult.getCode()));
				int returnCode = createResult.getCode();
				InternalException cex = ESSNIUtils.createInternalException(createResult, inserts[0]);
				log.logError(this, _METHOD, essID.toString(), cex);
				task.setLongRunningTaskException(cex);
			} else {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_ckd_lss_task_detail.created_lss", inserts);
				// The ID returned by the create is used to read the new LSS back from the server.
				NILSSID lssID = (NILSSID)createResult.getResourceID();
				log.log(this, _METHOD, Utils.fp("Successfully created LSS ", lssID));
				result = true;
				// Timestamp for the cache entry, taken just before the read-back query.
				long queryTimeStamp = System.currentTimeMillis();
				List list = extractQueryResult(
						logicalService.getLogicalSubsystems(new NILSSID[] {lssID}),mce,"LSSID = " + lssID);
				// The cache is updated only when exactly one LSS comes back and the cache updater
				// is enabled.
				if ( list != null && list.size() == 1) {
					NILSS niLSS = (NILSS)list.get(0);					
					log.log(this, _METHOD, "Newly created LSS: " + niLSS );
					if (CacheUpdater.updateCacheWithQueriesDuringTask())
					    CacheUpdater.updateLSS(unitContainer, niLSS, queryTimeStamp, false);
				}

			}
		} catch (NIUnsupportedException exc) {
			log.log(this, _METHOD, "NIUnsupportedException when creating volume alias");
			// Unsupported-operation and server exceptions are handled the same way, through
			// handleNIException with mce.
			handleNIException( exc, mce );
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when creating volume alias");
			handleNIException( exc, mce );
		}
		if ( mce.getSize() > 0 )
			log.throwError(this, _METHOD, "create lcu exception: ", mce);
		// The exit log records whether the LSS was created.
		log.logExit(this, _METHOD, "Success=" + result);
		return result;
	}
}
