/*
 * Keeps the cached extent-pool model in step with the storage system's logical configuration
 * service, and carries out pool-level configuration tasks. The query methods build NIExtentPoolID
 * values from pool numbers, call the service, and feed each result or a null into CacheUpdater
 * with a timestamp taken just before the call. They append every failure to a
 * MultipleInternalExceptions the caller supplies and never throw it. The task methods (create,
 * rename, modify, delete, merge, redistribute, repository delete, thresholds) collect errors in
 * their own MultipleInternalExceptions and hand it to log.throwError once the work is done. Task
 * methods write to the cache only when CacheUpdater.updateCacheWithQueriesDuringTask() returns
 * true.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.evo.util.StringUtils;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.beans.PoolThresholdsBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentDescriptorsResult;
import com.ibm.storage.ess.ni.application.results.NIRealExtentDescriptor;
import com.ibm.storage.ess.ni.application.results.NISefcStorageConfigResult;
import com.ibm.storage.ess.ni.ca.sestg.NISefcStorage;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Component of an ESSNIAdapter; the adapter given to the constructor is what getAdapter() returns,
 * and refreshExtentData uses it to reach the managed-array component.
 */
public class ESSNIAdapter_ExtentPool extends ESSNIAdapter_Component {

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	//================================
	// constructor
	//================================
	public ESSNIAdapter_ExtentPool(ESSNIAdapter adapter) {
		// The adapter is stored by the base class; nothing else is set up here, so instances hold
		// no per-query state.
		super(adapter);
	}
	
	/**
	 *  Queries all extent pools in the storage subsystem
	 *  if the extentPoolNumbers is null, query all EPs;
	 *  if extentPoolNumbers contains extent pool numbers, only query the specified EPs
	 */
	public void queryExtentPools(NIESSID essID, StorageImageContainer unitContainer, 
			NIServices niServices, Set<Integer> extentPoolNumbers,
			MultipleInternalExceptions mce, boolean initialPopulate)  {		

		// The pool list is fetched first, and only pools it actually returns get the three
		// follow-up queries: extent descriptors, extent availability and sefc storage. An
		// NIServerException from any service call jumps to the single catch at the end, so
		// everything after the failing call is skipped. Success or failure is reported only
		// through mce. initialPopulate is passed unchanged to every CacheUpdater call.
		final String methodName = "queryExtentPools(NIESSID, StorageImageContainer, NIServices, extentPoolNumbers, MultipleInternalExceptions)";
		log.logEntry(this, methodName, null);

		try {

			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

			// ---------------------------------------------------
			// query the extent pools based on pool numbers:
			// ---------------------------------------------------
			long queryTimeStamp = System.currentTimeMillis();
			// queryTimeStamp is taken before the service call, so cache entries are stamped with
			// the time the request was sent, not the time the reply came back.
			NIConfigQueryResult queryResult = null;
			if (extentPoolNumbers == null) {
				// query all extent pools
				queryResult = logicalService.getExtentPools(essID);
			} else {
				// The Set guarantees one ID per distinct pool number. Unlike the single-purpose
				// query methods below, an empty set is not returned early here; a zero-length ID
				// array goes to the service.
				NIExtentPoolID extentPoolIDs[] = new NIExtentPoolID[extentPoolNumbers.size()]; 
				int idIndex = 0;
				Iterator<Integer> poolIter = extentPoolNumbers.iterator();
				while (poolIter.hasNext()) {
					Integer extentPoolNumber = poolIter.next();
					extentPoolIDs[idIndex] = new NIExtentPoolID(essID, extentPoolNumber);
					idIndex++;
				}
				// query the extent pools based on their IDs
				queryResult = logicalService.getExtentPools(extentPoolIDs);
			}
			ESSNIUtils.checkForNull(queryResult);
			log.logNIConfigQueryResult(this, methodName, "Queried pools:", queryResult);
			// Filled only in the subset branch. After a full query it stays empty, so the
			// descriptor update below receives a null NIExtentPool for every pool.
			Map<NIExtentPoolID, NIExtentPool> niExtentPoolMap = new HashMap<NIExtentPoolID, NIExtentPool>();

			// When the base query fails, the error is recorded and none of the follow-up queries
			// run, because they all sit in the else branch.
			if (!queryResult.isSuccessful()) {
				log.log(this, methodName, "Failed to query extent pools, return code = " 
						+ Integer.toHexString(queryResult.getCode()));
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, methodName, essID.toString(), cex);
				ESSNIUtils.addException(mce, cex);
			} else {
				// A null resource list is treated as no pools, which also means the follow-up
				// section finds zero IDs and is skipped.
				List extentPools = queryResult.getResourceList();
				if (extentPools == null) {
					extentPools = new ArrayList<NIExtentPool>();
				}
				log.log("Queried " + extentPools.size() + " NIExtentPools");
				// For a full query the whole list goes to updateExtentPools in one call. For a
				// subset, each returned pool is updated on its own and requested pools that are
				// missing from the reply are removed explicitly.
				if (extentPoolNumbers == null) {
					CacheUpdater.updateExtentPools(unitContainer, extentPools, queryTimeStamp, initialPopulate);
				} else {
					// Example: the caller requests {1, 3} and the service returns only pool 1.
					// Pool 1 is updated and removeExtentPool is called for pool 3 with the same
					// timestamp.
					Set<Integer> existingPoolNumbers = new HashSet<Integer>();
					Iterator<NIExtentPool> pIter = extentPools.iterator();
					while (pIter.hasNext()) {
						NIExtentPool niExtentPool = pIter.next();
						NIExtentPoolID poolID = (NIExtentPoolID) niExtentPool.getID();
						niExtentPoolMap.put(poolID, niExtentPool);
						existingPoolNumbers.add(poolID.getExtentPoolNumber());
						CacheUpdater.updateExtentPool(unitContainer, niExtentPool, queryTimeStamp, initialPopulate);
					}
					// remove pools that were requested but no longer exist
					Iterator<Integer> poolIter = extentPoolNumbers.iterator();
					while (poolIter.hasNext()) {
						Integer extentPoolNumber = poolIter.next();
						if(!existingPoolNumbers.contains(extentPoolNumber)) {
							CacheUpdater.removeExtentPool(unitContainer, extentPoolNumber.intValue(), queryTimeStamp, initialPopulate);
						} 
					}	
				} 

				//==================================================================================
				// Query extents corresponding to the extent pools successfully queried previously
				//==================================================================================

				NIExtentPoolID extentPoolIDs[] = new NIExtentPoolID[extentPools.size()];
				// The IDs come from the pools the service returned, not from the requested
				// numbers, so a pool just removed from the cache is not queried again. With {1, 3}
				// requested and only pool 1 returned, the array holds one ID.
				for (int i=0; i < extentPoolIDs.length; i++) {
					NIExtentPool niExtentPool = (NIExtentPool) extentPools.get(i);
					extentPoolIDs[i] = (NIExtentPoolID) niExtentPool.getID();
				}
				// No returned pools means no descriptor, availability or sefc queries at all.
				if (extentPoolIDs.length > 0) {

					// ===============================
					// query extent descriptors
					// ===============================
					queryTimeStamp = System.currentTimeMillis();
					// Each follow-up query takes a fresh timestamp, so descriptors, availability
					// and sefc data carry their own query times.
					NIExtentDescriptorsResult descriptorResults[] = logicalService.queryExtentDescriptors(extentPoolIDs);
					ESSNIUtils.checkForNullResults(descriptorResults);
					log.logCache("Queried Extent Desc:"+Arrays.asList(descriptorResults)); 
					for (int resultIndex=0; resultIndex < descriptorResults.length; resultIndex++) {
						NIExtentDescriptorsResult curResult = descriptorResults[resultIndex];
						ESSNIUtils.checkForNull(curResult);
						NIExtentPoolID poolID = curResult.getExtentPoolID();
						// A failed descriptor result still reaches CacheUpdater, but as null, so
						// the cache receives "no data" for that pool rather than the failed result
						// object.
						if (!curResult.isSuccessful()) {
							int retCode = curResult.getCode();
							// One specific return code is tolerated: a result with it is neither
							// logged nor added to mce, though it is still replaced by null below.
							if (0xbe74130c != retCode) {
								log.log(this, methodName, "Failed to query extent descriptors for EP, return code = " + Integer.toHexString(retCode));
								InternalException cex = ESSNIUtils.createInternalException(curResult);
								log.logError(this, methodName, "Query extent descriptor error", cex);
								mce.addException(cex);
							}
							curResult = null;
						} else {
							NIRealExtentDescriptor real = curResult.getRealExtentDescriptor();
							log.logDebug(real.toString());
						}
						// The NIExtentPool comes from the map built in the subset branch; after a
						// full query it is always null.
						CacheUpdater.updateExtentPool_extentDescriptors(
								unitContainer, poolID, niExtentPoolMap.get(poolID),
								curResult, queryTimeStamp, initialPopulate);
					}

					// ===============================
					// query real extent availability
					// ===============================
					queryTimeStamp = System.currentTimeMillis();
					// Availability failures are all reported; unlike descriptors, no return code
					// is exempt.
					NIExtentAvailabilityResult availabilityResults[] 
							= logicalService.queryExtentAvailability(extentPoolIDs);
					ESSNIUtils.checkForNullResults(availabilityResults);
					log.logCache("Queried Extent Avail:"+Arrays.asList(availabilityResults));
					for (int resultIndex=0; resultIndex<availabilityResults.length; resultIndex++) {
						NIExtentAvailabilityResult curResult = availabilityResults[resultIndex];
						NIExtentPoolID poolID = curResult.getExtentPoolID();
						ESSNIUtils.checkForNull(curResult);
						if (!curResult.isSuccessful()) {
							int retCode = curResult.getCode();
							log.log(this, methodName, "Failed to query extent availability for EP, return code = " + Integer.toHexString(retCode));
							InternalException cex = ESSNIUtils.createInternalException(curResult);
							log.logError(this, methodName, "Query extent availability error", cex);
							mce.addException(cex);
							curResult = null;
						} 
						// Called once per result, with null in place of any failed result.
						CacheUpdater.updateExtentPool_extentAvailability(unitContainer, poolID, curResult, queryTimeStamp, initialPopulate);
					}
					
					//===============================
					// query sefc repositories
					//===============================
					queryTimeStamp = System.currentTimeMillis();
					// A single call asks for the sefc storage of every returned pool; the matching
					// to pools happens in the loop below.
					NIConfigQueryResult sefcQueryResult = logicalService.getSefcStorage(extentPoolIDs, false, -1);
					ESSNIUtils.checkForNull(queryResult);
					log.logNIConfigQueryResult(this, methodName, "Queried sefc:", sefcQueryResult);		

					// If this query fails, the descriptor and availability updates already made
					// stay in the cache; only the sefc update is skipped.
					if (!sefcQueryResult.isSuccessful()) {
						log.log(this, methodName, "Failed to query NISefcStorage objects, return code = " 
								+ Integer.toHexString(sefcQueryResult.getCode()));
						InternalException cex = ESSNIUtils.createInternalException(sefcQueryResult);
						log.logError(this, methodName, essID.toString(), cex);
						ESSNIUtils.addException(mce, cex);
					} else {
						List<NISefcStorage> sefcStorageList = sefcQueryResult.getResourceList();
						if (sefcStorageList == null) {
							sefcStorageList = new ArrayList<NISefcStorage>();
						}
						
						// For each pool the full sefc list is scanned for entries whose pool ID is
						// equal. A pool with no entries still gets an update call with three
						// nulls. If two entries of the same type share a pool, the later one in
						// the list wins.
						for (NIExtentPoolID poolID: extentPoolIDs) {
							NISefcStorage tseRepo = null;
							NISefcStorage eseRepo = null;
							NISefcStorage vrav = null;
							
							for (NISefcStorage sefc: sefcStorageList) {
								if ( sefc.getExtentPoolId().equals(poolID)) {
									// The type byte selects the slot: 0 fills vrav, 1 fills
									// tseRepo and 2 fills eseRepo. Any other value is logged and
									// ignored.
									switch(sefc.getReptype()) {
									case (byte)0:
										vrav = sefc;
										break;
									case (byte)1:
										tseRepo = sefc;
										break;
									case (byte)2:
										eseRepo = sefc;
										break;
									default:
										log.logCache("unrecognized rep type" + sefc.getReptype());
									}
								}
							}
							CacheUpdater.updateExtentPool_sefcStorage(unitContainer, poolID, tseRepo, eseRepo, vrav,
									queryTimeStamp, initialPopulate);
						}
					}
					
					//DEBUG INFO BELOW ============================
					for (NIExtentPoolID poolID: extentPoolIDs) {
						// Reads back what the cache now holds for each pool, for debug logging
						// only. A pool number missing from the cache is logged as not found.
						ExtentPool curPool = unitContainer.getExtentPool(poolID.getExtentPoolNumber());
						if (curPool != null) {
							log.logDebug("P"+curPool.getExtentPoolNumber()+"="+curPool.toString());
						} else {
							log.logDebug("P"+poolID.getExtentPoolNumber()+"= Not Found in Cache");
						}
					}

				}
			}

		} catch (NIServerException exc) {
			// The server exception is converted and appended to mce rather than rethrown, so the
			// caller must inspect mce to learn of it.
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, methodName, essID.toString(), cex);
			ESSNIUtils.addException(mce,cex);
		}

		log.logExit(this, methodName, null);
	}


	/**
	 * Query base data of the specified extent pools
	 */
	public void queryExtentPoolsBaseData(StorageImageContainer unitContainer,
			NIServices niServices, Set<Integer> extentPoolNumbers,
			MultipleInternalExceptions mce) {

		// Fetches only the base records for the given pool numbers and updates each returned pool
		// with initialPopulate false. Requested pools missing from the reply are not removed,
		// unlike in queryExtentPools. The set must be non-null, because size() is called on it
		// first.
		final String _METHOD = "queryExtentPools(StorageUnitContainer, List extentPoolNumbers)";
		
		if ( extentPoolNumbers.size() == 0) {
			// An empty set ends the method before any ID is built or any service call is made.
			log.logExit(this, _METHOD, "Zero extent pool numbers");
			return;
		}

		// The storage image ID is taken from the container itself, so every pool ID built below
		// belongs to that container's storage image.
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		NIExtentPoolID extentPoolIDs[] = new NIExtentPoolID[extentPoolNumbers.size()];
		int idIndex = 0;
		Iterator<Integer> poolIter = extentPoolNumbers.iterator();
		while (poolIter.hasNext()) {
			Integer extentPoolNumber = poolIter.next();
			extentPoolIDs[idIndex] = new NIExtentPoolID(essID, extentPoolNumber);
			idIndex++;
		}
		
		try {

			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

			// -----------------------------
			// query the extent pool base data
			// -----------------------------
			long queryTimeStamp = System.currentTimeMillis();
			NIConfigQueryResult queryResult = logicalService.getExtentPools(extentPoolIDs);

			ESSNIUtils.checkForNull(queryResult);
			log.logNIConfigQueryResult(this, _METHOD, "Queried extent pool:", queryResult);

			// On failure nothing in the cache changes; the error only goes into mce.
			if (!queryResult.isSuccessful()) {
				log.log(this, _METHOD, "Failed to query extent pools, return code = " 
						+ Integer.toHexString(queryResult.getCode()));
				int retCode = queryResult.getCode();
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, _METHOD, essID.toString(), cex);
				ESSNIUtils.addException(mce,cex);
			} else {
				List extentPools = queryResult.getResourceList();
				if (extentPools == null) {
					extentPools = new ArrayList<NIExtentPool>();
				}
				Iterator pIter = extentPools.iterator();
				while (pIter.hasNext()) {
					NIExtentPool niExtentPool = (NIExtentPool) pIter.next();
					// Each returned pool is updated on its own with the timestamp taken before the
					// query.
					CacheUpdater.updateExtentPool(unitContainer, niExtentPool, queryTimeStamp, false);
				}
			}
		} catch (NIServerException exc) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, _METHOD, essID.toString(), cex);
			ESSNIUtils.addException(mce,cex);
		}

		log.logExit(this, _METHOD, null);
	}    		

	/**
	 * This method uses the NIExtentPoolIds of the specified extent pools to query their extent descriptors
	 */
	public void queryExtentDescriptors(StorageImageContainer unitContainer, NIServices niServices, Set<Integer> extentPoolNumbers, 
			MultipleInternalExceptions mce) {
		
		// Descriptor-only refresh for the given pools, with the same empty-set early return and
		// the same tolerated return code as the descriptor step of queryExtentPools. Base data is
		// not fetched here, so a null NIExtentPool is passed for every pool.
		final String _METHOD = "queryExtentDescriptors(StorageUnitContainer, List extentPoolNumbers)";
	
		if ( extentPoolNumbers.size() == 0) {
			log.logExit(this, _METHOD, "Zero extent pool numbers");
			return;
		}
		
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		NIExtentPoolID extentPoolIDs[] = new NIExtentPoolID[extentPoolNumbers.size()];
		int idIndex = 0;
		Iterator<Integer> poolIter = extentPoolNumbers.iterator();
		while (poolIter.hasNext()) {
			Integer extentPoolNumber = poolIter.next();
			extentPoolIDs[idIndex] = new NIExtentPoolID(essID, extentPoolNumber);
			idIndex++;
		}
		
		try {

			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

			// ===============================
			// query extent descriptors
			// ===============================
			long queryTimeStamp = System.currentTimeMillis();
			NIExtentDescriptorsResult descriptorResults[] = logicalService.queryExtentDescriptors(extentPoolIDs);			
			ESSNIUtils.checkForNullResults(descriptorResults);
			log.logCache("Queried Extent Desc:"+Arrays.asList(descriptorResults)); 
			for (int resultIndex=0; resultIndex < descriptorResults.length; resultIndex++) {
				NIExtentDescriptorsResult curResult = descriptorResults[resultIndex];
				ESSNIUtils.checkForNull(curResult);
				NIExtentPoolID poolID = curResult.getExtentPoolID();
				// A failure is reported unless its code is the tolerated one; in both cases the
				// cache is given null for this pool.
				if (!curResult.isSuccessful()) {
					int retCode = curResult.getCode();
					if (0xbe74130c != retCode) {
						log.log(this, _METHOD, "Failed to query extent descriptors for EP, return code = " + Integer.toHexString(retCode));
						InternalException cex = ESSNIUtils.createInternalException(curResult);
						log.logError(this, _METHOD, "Query extent descriptor error", cex);
						mce.addException(cex);
					}
					curResult = null;
				} else {
					NIRealExtentDescriptor real = curResult.getRealExtentDescriptor();
					log.logDebug(real.toString());
				}
				// initialPopulate is fixed to false because this method serves refreshes, not the
				// first population of the cache.
				CacheUpdater.updateExtentPool_extentDescriptors(unitContainer, poolID, null, curResult, queryTimeStamp, false);
			}
			
		} catch (NIServerException exc) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, _METHOD, essID.toString(), cex);
			ESSNIUtils.addException(mce,cex);
		}

		log.logExit(this, _METHOD, null);
		
	}

	/**
	 * This method use the NIExtentPoolIds of the specified extent pools to query queryExtentAvailability
	 * 
	 */
	public void queryExtentAvailability(StorageImageContainer unitContainer, NIServices niServices, Set<Integer> extentPoolNumbers, 
			MultipleInternalExceptions mce) {
		// Availability-only refresh for the given pools. It returns early on an empty set, reports
		// every failed result to mce, and passes null to the cache for a failed pool.
		final String _METHOD = "queryExtentAvailability";
		
		if ( extentPoolNumbers.size() == 0) {
			log.logExit(this, _METHOD, "Zero extent pool numbers");
			return;
		}
		
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		NIExtentPoolID extentPoolIDs[] = new NIExtentPoolID[extentPoolNumbers.size()];
		int idIndex = 0;
		Iterator<Integer> poolIter = extentPoolNumbers.iterator();
		while (poolIter.hasNext()) {
			Integer extentPoolNumber = poolIter.next();
			extentPoolIDs[idIndex] = new NIExtentPoolID(essID, extentPoolNumber);
			idIndex++;
		}
		
		try {
			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
			
			long queryTimeStamp = System.currentTimeMillis();
			NIExtentAvailabilityResult availabilityResults[] 
					= logicalService.queryExtentAvailability(extentPoolIDs);
			ESSNIUtils.checkForNullResults(availabilityResults);
			log.logCache("Queried Extent Avail:"+Arrays.asList(availabilityResults));
			for (int resultIndex=0; resultIndex<availabilityResults.length; resultIndex++) {
				NIExtentAvailabilityResult curResult = availabilityResults[resultIndex];
				ESSNIUtils.checkForNull(curResult);
				NIExtentPoolID poolID = curResult.getExtentPoolID();
				if (!curResult.isSuccessful()) {
					int retCode = curResult.getCode();
					log.log(this, _METHOD, "Failed to query extent availability for EP, return code = " + Integer.toHexString(retCode));
					InternalException cex = ESSNIUtils.createInternalException(curResult);
					log.logError(this, _METHOD, "Query extent availability error", cex);
					mce.addException(cex);
					curResult = null;
				} 
				// Every result reaches the cache, the failed ones as null.
				CacheUpdater.updateExtentPool_extentAvailability(unitContainer, poolID, curResult, queryTimeStamp, false);
			}
		} catch (NIServerException exc) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, _METHOD, essID.toString(), cex);
			ESSNIUtils.addException(mce,cex);
		}
		
		log.logExit(this, _METHOD, null);
	}
	

	/**
	 * Refresh base data, extent descriptors and extent usage of the specified extent pools
	 */
	public void refreshExtentData(NIESSID essID,
			StorageImageContainer container, NIServices niServices,
			Set<Integer> extentPoolNumbers,
			MultipleInternalExceptions mce)
				throws TaskCancelledException {

		// The three steps run in this order on the same mce: base data, descriptors, then extent
		// usage from the managed-array component. Each step catches its own server exception, so a
		// failure in one does not stop the next.
		queryExtentPoolsBaseData(container, niServices, extentPoolNumbers, mce);
		queryExtentDescriptors(container, niServices, extentPoolNumbers, mce);
		getAdapter().getManagedArray().queryExtentUsage(container, niServices, null, extentPoolNumbers, mce);
		
	}

	/**
	 * Creates a new extentPool with the specified name prefix
	 */
	public ExtentPool createExtentPool(StorageImageContainer unitContainer, 
			Constants.StorageType stgType, String poolNamePrefix, 
			int serverNumber, int encryptionGroupID) throws MultipleInternalExceptions {

		// Builds a new pool description, asks the service to create it, then reads the new pool
		// back by the ID the create result returns. The return value stays null unless that
		// read-back yields exactly one pool. Errors collected along the way are handed to
		// log.throwError before the return.
		final String _METHOD = "createExtentPool";
		log.logEntry(this, _METHOD, null);

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();

		// The storage type is mapped to the service's extent type before the pool object is built
		// from it together with the server number, prefix and encryption group.
		NIExtentType niExtentType = Constants.StorageType.convertToNIExtentType(stgType);
		NIExtentPool newExtentPool = NIResourceFactory.newExtentPool(essID , serverNumber,
				niExtentType, 1.0f, poolNamePrefix, encryptionGroupID);
		
		Utils.logParameter(this, _METHOD, "extentPool namePrefix", poolNamePrefix);
		
		ExtentPool newpool = null;
		
		try {
			// create extentPool and query it back to populate cache
			log.log(this, _METHOD, "Creating extentPool " + newExtentPool);
			// The service comes from the container's own NIServices, not from a parameter.
			NILogicalConfigurationService logicalService 
			= unitContainer.getNIServices().getLogicalConfigurationService();

			NIConfigCreatedResult createResult = logicalService.createExtentPool(newExtentPool);
			if (!createResult.isSuccessful()) {
				log.log(this, _METHOD, "Failed to create extentPool [" + newExtentPool 
						+ "], return code = " + Integer.toHexString(createResult.getCode()));
				// The create result goes to handleNIResult, and nothing is read back or cached for
				// a failed create.
				handleNIResult(createResult, mce, newExtentPool.toString());
			} else {
				NIExtentPoolID extentPoolID = (NIExtentPoolID) createResult.getResourceID();
				log.log(this, _METHOD, Utils.fp("Successfully created extentPool ", extentPoolID));

				long queryTimeStamp = System.currentTimeMillis();
				// A new timestamp is taken just before the read-back, so the cache entry reflects
				// the time of that query.
				List list = extractQueryResult(
						logicalService.getExtentPools(new NIExtentPoolID[]{extentPoolID}),
						mce, "ExtentPoolID = "+extentPoolID);
				if ((list != null) && (list.size() == 1)) {
					NIExtentPool niExtentPool = (NIExtentPool) list.get(0);
					log.log(this, _METHOD, "Newly created extentPool: " + niExtentPool);
					// If task-time cache updates are enabled, the pool is written to the cache and
					// the cached object is returned. Otherwise a standalone ExtentPool is built
					// from the service data and the cache is left untouched.
					if(CacheUpdater.updateCacheWithQueriesDuringTask()) {
						CacheUpdater.updateExtentPool(unitContainer, niExtentPool, queryTimeStamp, false);
						newpool = unitContainer.getExtentPool(extentPoolID.getExtentPoolNumber());
					} else {
						newpool = new ExtentPool(niExtentPool, unitContainer, queryTimeStamp);
					}
					
				}
				
				log.log(this, _METHOD, "Successfully created extentPool with prefix " + poolNamePrefix);
			}
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when creating " + newExtentPool + " " + exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "create extent pool exception: ", mce);
		}

		log.logExit(this, _METHOD, null);
		
		return newpool;
	}

	
	
	//===============================================
	// Rename extentPool
	//===============================================
	/**
	 * Modify the name prefix of the specified extent pool
	 */
	public void renameExtentPool(BaseTask task, ExtentPool extentPool, String newNamePrefix) 
			throws MultipleInternalExceptions {

		// Changes only the pool's user name in the service. It first reads the current service
		// object so that the modify request carries every other field as it is now.
		final String _METHOD = "renameExtentPool";
		log.logEntry("extent pool number = " + extentPool.getExtentPoolNumber() + ", new name prefix=" + newNamePrefix);

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		StorageImageContainer unitContainer = (StorageImageContainer) extentPool.getContainer();
		NIExtentPoolID extentPoolID = extentPool.getExtentPoolID();
		
		String[] inserts = new String[2];

		// The old nickname has to be captured before setNamePrefix, because the nickname read
		// afterwards already reflects the new prefix. The two values fill the task status message.
		inserts[0] = extentPool.getNickname(); // NOT updated yet
		extentPool.setNamePrefix(newNamePrefix);
		inserts[1] = extentPool.getNickname();

		task.setLongRunningTaskStatus(GemBundles.Tasks, "rename_pools_task_status.renaming", inserts);

		try {
			// modify extent pool
			NILogicalConfigurationService logicalService = unitContainer.getNIServices().getLogicalConfigurationService();
			// get current NIExtentPool
			List list = extractQueryResult(
					logicalService.getExtentPools(new NIExtentPoolID[]{extentPoolID}),
					mce, "ExtentPoolID = "+extentPoolID);
			// If the read-back does not return exactly one pool, no modify is attempted and the
			// method itself adds no error.
			if ((list != null) && (list.size() == 1)) {
				NIExtentPool niExtentPool = (NIExtentPool) list.get(0);
				log.log("Retrieved NIExtentPool to be modified: " + niExtentPool);
				niExtentPool.setUserName(newNamePrefix);

				// The request holds one pool, so only the first result is examined.
				NIConfigResult[] modifyResults = logicalService.modifyExtentPool(new NIExtentPool[]{niExtentPool});
				ESSNIUtils.checkForNullResults(modifyResults);
				NIConfigResult modifyResult = modifyResults[0];
				ESSNIUtils.checkForNull(modifyResult);
				if (!modifyResult.isSuccessful()) {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_pools_task_detail.rename_failed", inserts);
					log.log("Failed to modify extentPool [" + niExtentPool
							+ "], return code = " + Integer.toHexString(modifyResult.getCode()));
					handleNIResult(modifyResult, mce, niExtentPool.toString());
				} else {
					log.log(Utils.fp("Successfully modified extentPool ", extentPoolID));
					long queryTimeStamp = System.currentTimeMillis();
					// After a successful modify the pool is read again, so that the cache reflects
					// what the service now reports rather than the local edit.
					list = extractQueryResult(
							logicalService.getExtentPools(new NIExtentPoolID[]{extentPoolID}),
							mce, "ExtentPoolID = "+extentPoolID);
					if ((list != null) && (list.size() == 1)) {
						niExtentPool = (NIExtentPool) list.get(0);
						log.log("Newly modified extentPool: " + niExtentPool);
						if(CacheUpdater.updateCacheWithQueriesDuringTask()) {
							CacheUpdater.updateExtentPool(unitContainer, niExtentPool, queryTimeStamp, false);
						}
					}
					
					// The task is told the rename succeeded even if the follow-up read-back
					// returned nothing.
					task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_pools_task_detail.renamed", inserts);
				}
			}
		} catch (NIServerException exc) {
			log.log("NIServerException when modifying " + extentPoolID + " " + exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "modify extent pool exception: ", mce);
		}

		log.logExit();
	}

	/**
	 * Modify properties of the specified extent pool
	 */
	public void modifyExtentPool(ExtentPool extentPool) 
						throws MultipleInternalExceptions {

		// Copies the model's name prefix, reserved percentage, used-threshold percentage and TSE
		// repository threshold onto the current service object, sends it as one modify, and then
		// re-reads the pool for the cache. The extent limit is always switched on here, whatever
		// the reserved percentage.
		final String _METHOD = "modifyExtentPool(extentPool)";
		log.logEntry(this, _METHOD, "extent pool number = " + extentPool.getExtentPoolNumber());

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		StorageImageContainer unitContainer = (StorageImageContainer) extentPool.getContainer();

		Utils.logParameter(this, _METHOD, "extentPool.nickname", extentPool.nickname);

		NIExtentPoolID extentPoolID = extentPool.getExtentPoolID();

		try {
			// modify extent pool
			log.log(this, _METHOD, "Modifying extentPool " + extentPool);
			NILogicalConfigurationService logicalService 
			= unitContainer.getNIServices().getLogicalConfigurationService();

			// get current NIExtentPool
			List list = extractQueryResult(logicalService.getExtentPools(new NIExtentPoolID[]{extentPoolID}),
						mce, "ExtentPoolID = "+extentPoolID);
			if ((list != null) && (list.size() == 1)) {
				NIExtentPool niExtentPool = (NIExtentPool) list.get(0);
				log.log(this, _METHOD, "Retrieved NIExtentPool to be modifiedl: " + niExtentPool);
				niExtentPool.setUserName(extentPool.getNamePrefix());
				// set extent reservation
				float extentLimit = ExtentPool.getExtentLimitFromReservedPercent(extentPool.getStorageReservedPercent());
				boolean extentLimitEnabled = true;
				niExtentPool.setExtentLimit(extentLimit);
				niExtentPool.setExtentLimitEnabled(extentLimitEnabled);
				// set extent threshold
				float extentThreshold = ExtentPool.getExtentThresholdFromUsedThresholdPercent(extentPool.getStorageThresholdPercent());
				niExtentPool.setExtentThreshold(extentThreshold);
				// set virtual extent threshold
				float virtualExtentThreshold = ExtentPool.getExtentThresholdFromUsedThresholdPercent(extentPool.getTseRepositoryThreshold());
				niExtentPool.setVirtualExtentThreshold(virtualExtentThreshold);

				// modify the extentPool
				NIConfigResult[] modifyResults = logicalService.modifyExtentPool(new NIExtentPool[]{niExtentPool});
				ESSNIUtils.checkForNullResults(modifyResults);
				NIConfigResult modifyResult = modifyResults[0];
				ESSNIUtils.checkForNull(modifyResult);
				// A failed modify leaves the cache unchanged; the failure goes through
				// handleNIResult into mce.
				if (!modifyResult.isSuccessful()) {
					log.log(this, _METHOD, "Failed to modify extentPool [" + niExtentPool 
							+ "], return code = " + Integer.toHexString(modifyResult.getCode()));
					handleNIResult(modifyResult, mce, niExtentPool.toString());
				} else {
					log.log(this, _METHOD, Utils.fp("Successfully modified extentPool ", extentPoolID));
					long queryTimeStamp = System.currentTimeMillis();
					list = extractQueryResult(logicalService.getExtentPools(new NIExtentPoolID[]{extentPoolID}),
									mce, "ExtentPoolID = "+extentPoolID);
					if ((list != null) && (list.size() == 1)) {
						niExtentPool = (NIExtentPool) list.get(0);
						log.log(this, _METHOD, "Newly modified extentPool: " + niExtentPool);
						if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
							CacheUpdater.updateExtentPool(unitContainer, niExtentPool, queryTimeStamp, false);							
						}
					} 
				}
			}	
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when modifying " + extentPoolID + " " + exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "modify extent pool exception: ", mce);
		}

		log.logExit(this, _METHOD, null);
	}

	/**
	 * Delete an extent pool
	 */
	public void deleteExtentPool(BaseTask task, ExtentPool extentPool) 
						throws MultipleInternalExceptions {

		// Deletes one pool. The ID is rebuilt from the container's storage image ID and the pool
		// number. On success the task detail is set and, if enabled, the pool is removed from the
		// cache.
		final String _METHOD = "deleteExtentPool(ExtentPool)";
		log.logEntry(this, _METHOD, "extent pool number = " + extentPool.getExtentPoolNumber());

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		StorageImageContainer unitContainer = (StorageImageContainer) extentPool.getContainer();
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		
		NIExtentPoolID extentPoolID = new NIExtentPoolID(essID, extentPool.getExtentPoolNumber());

		String[] inserts = new String[1];
		inserts[0] = extentPool.getNickname();
		task.setLongRunningTaskStatus(GemBundles.Tasks, 
				"delete_pool_task_status.deleting_pool", inserts);

		try {
			// delete the extent pool
			log.log(this, _METHOD, "Deleting extentPool " + extentPoolID);
			NILogicalConfigurationService logicalService = unitContainer.getNIServices().getLogicalConfigurationService();
			
			// The timestamp is taken before the delete call and is used for the cache removal.
			long timeStamp = System.currentTimeMillis();
			NIConfigResult[] deleteResults = logicalService.deleteExtentPool(new NIExtentPoolID[]{extentPoolID});
			ESSNIUtils.checkForNullResults(deleteResults);
			NIConfigResult deleteResult = deleteResults[0];

			// The task detail is set to the failed message before the result is handed to
			// handleNIResult.
			if (!deleteResult.isSuccessful()) {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_pool_task_detail.delete_pool_failed", inserts);
				log.log(this, _METHOD, "Failed to delete extentPool " + extentPoolID 
						+ ", return code = " + Integer.toHexString(deleteResult.getCode()));
				handleNIResult(deleteResult, mce, extentPoolID.toString());
			} else {
				task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_pool_task_detail.deleted_pool", inserts);
				log.log(this, _METHOD, Utils.fp("Successfully deleted extentPool ", extentPoolID));
				
				if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
					// This removal uses the overload that takes an NIExtentPoolID, while
					// queryExtentPools removes by pool number.
					CacheUpdater.removeExtentPool(unitContainer, extentPoolID, timeStamp, false);
				}
			}
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when deleting " + extentPoolID + " " + exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "delete extent pool exception: ", mce);
		}


		log.logExit(this, _METHOD, null);
	}

	/**
	 * Merge source pool to target pool
	 */
	public void mergeExtentPools(BaseTask task, ExtentPool sourcePool, ExtentPool targetPool) 
					throws MultipleInternalExceptions, TaskCancelledException {

		// Merges the source pool into the target in the service. Both IDs are built from the
		// source pool's container, so both pools are treated as part of the same storage image.
		// Afterwards each pool is queried separately to bring the cache in line.
		final String _METHOD = "mergeExtentPools(sourcePool, targetPool)";
		log.logEntry(this, _METHOD, "source pool number = " + sourcePool.getExtentPoolNumber() 
				+ ", target pool number = " + targetPool.getExtentPoolNumber());

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		StorageImageContainer unitContainer = (StorageImageContainer) sourcePool.getContainer();
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		
		NIExtentPoolID sourcePoolID = new NIExtentPoolID(essID, sourcePool.getExtentPoolNumber());
		NIExtentPoolID targetPoolID = new NIExtentPoolID(essID, targetPool.getExtentPoolNumber());

		Utils.logParameter(this, _METHOD, "sourcePool.nickname", sourcePool.nickname);
		Utils.logParameter(this, _METHOD, "targetPool.nickname", targetPool.nickname);

		String[] inserts = new String[2];
		inserts[0] = sourcePool.getNickname();
		inserts[1] = targetPool.getNickname();

		task.setLongRunningTaskStatus(GemBundles.Tasks, 
				"merge_pools_task_status.merging", inserts);

		try {
			// merge sourcePool to targetPool
			log.log(this, _METHOD, "Merging extent pools " + sourcePoolID + ", " + targetPoolID);
			NILogicalConfigurationService logicalService 
			= unitContainer.getNIServices().getLogicalConfigurationService();

			// One call does the merge; a failed result stops the method before any read-back.
			NIConfigResult mergeResult = logicalService.mergeExtentPool(sourcePoolID, targetPoolID);
			if (!mergeResult.isSuccessful()) {
				task.setLongRunningTaskDetail(GemBundles.Tasks, 
						"merge_pools_task_detail.merge_failed", inserts);				
				log.log(this, _METHOD, "Failed to merge extent pools [source=" + sourcePoolID + ", target=" + targetPoolID
						+ "], return code = " + Integer.toHexString(mergeResult.getCode()));
				handleNIResult(mergeResult, mce, "source=" + sourcePoolID + ", target=" + targetPoolID);
			} else {
				task.setLongRunningTaskDetail(GemBundles.Tasks, 
						"merge_pools_task_detail.merged", inserts);
				log.log(this, _METHOD, "Successfully merged extent pools, sourcePoolID = " + sourcePoolID 
						+ ", targetPoolID = " + targetPoolID);

				// query source pool: update it in cache if it still exists, otherwise remove it
				long queryTimeStamp = System.currentTimeMillis();
				// The source pool may or may not survive the merge. An empty or null read-back
				// removes it from the cache; otherwise its new state is written.
				List list = extractQueryResult(logicalService.getExtentPools(new NIExtentPoolID[]{sourcePoolID}),
									mce, "SourcePoolID = "+sourcePoolID);
				if ((list == null) || (list.size() == 0)) {
					log.log(this, _METHOD, "Removing source pool from cache");
					if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
						CacheUpdater.removeExtentPool(unitContainer, sourcePoolID, queryTimeStamp, false);
					}
				} else {
					log.log(this, _METHOD, "Source pool was queried from NI, not removing it from cache");
					NIExtentPool niSourcePool = (NIExtentPool) list.get(0);
					if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
						CacheUpdater.updateExtentPool(unitContainer, niSourcePool, queryTimeStamp, false);
					}

				}

				// query target pool
				queryTimeStamp = System.currentTimeMillis();
				list = extractQueryResult(logicalService.getExtentPools(new NIExtentPoolID[]{targetPoolID}),
									mce, "TargetPoolID = "+targetPoolID);
				// The target is updated only when the read-back returns exactly one pool.
				if ((list != null) && (list.size() == 1)) {
					NIExtentPool niTargetPool = (NIExtentPool) list.get(0);
					log.log(this, _METHOD, "Newly merged extentPool: " + niTargetPool);
					if (CacheUpdater.updateCacheWithQueriesDuringTask()) {
						CacheUpdater.updateExtentPool(unitContainer, niTargetPool, queryTimeStamp, false);
						// refresh the extent data of the target pool
						Set<Integer> poolNumbers = new HashSet<Integer>();
						poolNumbers.add(targetPoolID.getExtentPoolNumber());
						// The target's extent data is refreshed only when task-time cache updates
						// are enabled, reusing this task's mce, so refresh failures are thrown
						// with the merge errors.
						refreshExtentData(essID, unitContainer, unitContainer
								.getNIServices(), poolNumbers, mce);
					}
				}
			}
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when merging source[" + sourcePoolID 
					+ "] to target [" + targetPoolID + "] " + exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "merge extent pool exception: ", mce);
		}

		log.logExit(this, _METHOD, null);
	}

	/**
	 * Gets the volumes of the selected pool and calls ESSNI to redistribute just those volumes.
	 */
	public void redistributeVolumes(BaseTask task, ExtentPool pool) throws MultipleInternalExceptions, TaskCancelledException {
		// Walks every LSS of the pool's device type and lists each LSS's volumes. Volumes in this
		// pool are sent back to the service in batches through modifyVolumes. The first batch with
		// any failed volume ends all further work, and the LSS loop stops at the first LSS whose
		// volume query fails. Task detail messages report skipped, redistributed and failed volume
		// IDs along the way.
		final String _METHOD = "redistributeVolumes(pool)";
		log.logEntry(this, _METHOD, "pool number = " + pool.getExtentPoolNumber());

		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		StorageImageContainer unitContainer = (StorageImageContainer) pool
				.getContainer();
		NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
		NIExtentPoolID poolID = new NIExtentPoolID(essID, pool
				.getExtentPoolNumber());			

		task.setLongRunningTaskStatus(GemBundles.Tasks,
				"redistribute_pool_volumes_task_status.redistributing",
				new String[] { pool.getNickname() });
		
		Utils.logParameter(this, _METHOD, "pool.nickname", pool.nickname);
		
		try {
			// Cancellation is checked before the first query, before each LSS, after each volume
			// query and before each batch.
			task.checkCancelled();

			// redistribute the volumes
			log.log(this, _METHOD, "redistributing volumes in " + poolID);
			NILogicalConfigurationService logicalService = unitContainer
					.getNIServices().getLogicalConfigurationService();
			
			// query LSS first
			NIConfigQueryResult lssResult = logicalService.getLogicalSubsystems(essID,
					pool.isCKD()? NIDeviceTypeCKD.Option : NIDeviceTypeFB.Option);
			if( lssResult.isSuccessful() ) {
				List<NILSS> lsses =  lssResult.getResourceList();
				// The label lets a failed batch end the outer loop over LSSs, not just the batch
				// loop.
				lssLoop:
				for( NILSS lss : lsses ) {
					task.checkCancelled();
					// retrieve all the volumes in this LSS.
					NIConfigQueryResult volInLSSResult = logicalService.getVolumes((NILSSID) lss.getID());
					if (volInLSSResult.isSuccessful()) {
						task.checkCancelled();
						List<NIVolume> lssVols = volInLSSResult.getResourceList();
						// filter volumes
						List<NIVolume> stdAndESE = new ArrayList<NIVolume>();
						List<NIVolume> skippedVols = new ArrayList<NIVolume>(); 
						// A volume is kept only if it names this pool, has allocation method 0 or
						// 2, and is in the normal state. Volumes in this pool with another
						// allocation method are dropped without being listed as skipped.
						for (NIVolume vol : lssVols ) {
							NIExtentPoolID niPool = vol.getExtentPool();
							if (null != niPool) {
								if ( niPool.getExtentPoolNumber() == pool.getExtentPoolNumber() ) {
									// FB Standard or ESE only
									if ( vol.getStorageAllocationMethod() == 0 || vol.getStorageAllocationMethod() == 2 ){
										Volume.State stateEnum = Volume.State.getStateEnum(vol.getDataState(), vol.getConfigState());
										if (stateEnum == Volume.State.normal) {
											// Each kept volume has its extent pool set to the ID
											// it already reports, so the modify request names the
											// same pool.
											vol.setExtentPool(niPool);
											stdAndESE.add(vol);
										} else {
											skippedVols.add(vol);
										}
									}
								}
							}
						}

						// Volume IDs are shown as the two-digit hex LSS number followed by the
						// two-digit hex volume number. For example, LSS 0x10 and volume 0x03 give
						// 1003.
						if(skippedVols.size() > 0 ) {
							List<String> volIDs = new ArrayList<String>(); 
							for(NIVolume vol: skippedVols) {
								NIVolumeID volID = (NIVolumeID)vol.getID();
								volIDs.add(Utils.hexStringFromLong(volID.getLSS().getLSSNumber(), 2)
										+ Utils.hexStringFromLong(volID.getVolNumber(), 2));
							}
							task.setLongRunningTaskDetail(GemBundles.Tasks,
									"redistribute_pool_volumes_task_detail.skipped_volumes",
									new String[] { "[" + StringUtils.Join(volIDs, ", ") + "]" });						
						}
						// break into batches
						List<List<NIVolume>> batches = Utils.breakListIntoBatches(stdAndESE, Volume.VOLUMES_IN_BATCH_MODIFY);
						Iterator batchIter = batches.iterator();
						while (batchIter.hasNext()) {
							List<NIVolume> batchVolumes = (List<NIVolume>) batchIter.next();
							task.checkCancelled();
							
							// task status update:
							List<String> volIDs = new ArrayList<String>(); 
							for(NIVolume vol: batchVolumes) {
								NIVolumeID volID = (NIVolumeID)vol.getID();
								volIDs.add(Utils.hexStringFromLong(volID.getLSS().getLSSNumber(), 2)
										+ Utils.hexStringFromLong(volID.getVolNumber(), 2));
							}
							task.setLongRunningTaskDetail(GemBundles.Tasks,
									"redistribute_pool_volumes_task_detail.redistributing",
									new String[] { "[" + StringUtils.Join(volIDs, ", ") + "]" });
							
							// modify the volumes
							NIConfigResult[] modifyResults = logicalService
									.modifyVolumes(batchVolumes
											.toArray(new NIVolume[batchVolumes
													.size()]));								
							
							// successful volume update status
							List<String> successfulVolIDs = new ArrayList<String>();
							// The results are scanned twice: once to report successes and once to
							// report and record failures. A batch can therefore produce both a
							// success and a failure message.
							for( NIConfigResult modifyResult : modifyResults ) {
								if( modifyResult.isSuccessful() ) {
									successfulVolIDs.add(Utils.hexStringFromLong(((NIVolumeID)modifyResult.getResourceID()).getLSS().getLSSNumber(), 2)
											+ Utils.hexStringFromLong(((NIVolumeID)modifyResult.getResourceID()).getVolNumber(), 2));
								}
							}
							if (successfulVolIDs.size() > 0) {
								task.setLongRunningTaskDetail(GemBundles.Tasks,
										"redistribute_pool_volumes_task_detail.redistributed",
										new String[] { "[" + StringUtils.Join(successfulVolIDs, ", ") + "]" });
								
							}
							
							// failed volume update status
							List<String> failedVolIDs = new ArrayList<String>();
							for( NIConfigResult modifyResult : modifyResults ) {
								if( !modifyResult.isSuccessful() ) {
									failedVolIDs.add(Utils.hexStringFromLong(((NIVolumeID)modifyResult.getResourceID()).getLSS().getLSSNumber(), 2)
											+ Utils.hexStringFromLong(((NIVolumeID)modifyResult.getResourceID()).getVolNumber(), 2));
									
									log.log(this, _METHOD, "Failed to redistribute volumes: "+modifyResult.getResourceID() 
											+", return code = "
											+ Integer.toHexString(modifyResult.getCode()));
									// Each failed volume's result goes to handleNIResult with an
									// empty description.
									handleNIResult(modifyResult, mce, "");
								}
							}
							if (failedVolIDs.size() > 0) {
								task.setLongRunningTaskDetail(GemBundles.Tasks,
										"redistribute_pool_volumes_task_detail.redistribute_failed",
										new String[] { "[" + StringUtils.Join(failedVolIDs, ", ") + "]" });
								// Any failure in a batch stops both the remaining batches and the
								// remaining LSSs.
								break lssLoop;
							}
							
						}
					} else {
						// The LSS whose volume query failed is shown by its address text in the
						// task detail.
						String lssString = LSS.getLSSAddressText(((NILSSID) lss.getID()).getLSSNumber());
						task.setLongRunningTaskDetail(GemBundles.Tasks,
								"redistribute_pool_volumes_task_detail.query_lss_volumes_failed",
								new String[] { lssString });					
						log.log(this, _METHOD, "Failed to query volumes in LSS " + lss.getID()
								+ ", return code = "
								+ Integer.toHexString(volInLSSResult.getCode()));
						handleNIResult(volInLSSResult, mce, essID.toString());
						// This break leaves the LSS loop, so later LSSs are not examined.
						break;
					}
				}
			} else {
				// If the LSS list itself cannot be queried, the task detail has no inserts and no
				// volume is touched.
				task.setLongRunningTaskDetail(GemBundles.Tasks,
						"redistribute_pool_volumes_task_detail.query_lss_failed",
						new String[] { });					
				log.log(this, _METHOD, "Failed to query lss in storage system, return code = "
						+ Integer.toHexString(lssResult.getCode()));
				handleNIResult(lssResult, mce, essID.toString());
			}
		} catch (NIServerException exc) {
			log.log(this, _METHOD, "NIServerException when redistributing volumes poolID[" + poolID + "] "
					+ exc.toString());
			handleNIException(exc, mce);
		}

		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "redistribute volumes exception: ", mce);
		}

		log.logExit(this, _METHOD, null);
	}

	public void deleteSefcStorage(BaseTask task, ExtentPool extentPool, StorageImageContainer suc) throws InternalException, MultipleInternalExceptions {
		// Asks the service to delete the sefc storage of one pool. The request is built from the
		// pool ID and a type byte of -1. Its single result is handed straight to handleNIResult,
		// without an isSuccessful check here.
		final String _METHOD = "deleteSefcStorage()";
		log.logEntry( this, _METHOD, "extentPoolNumber = " + extentPool.getExtentPoolNumber());
		
		int extentPoolNumber = extentPool.getExtentPoolNumber();
		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		NIESSID essID = (NIESSID) suc.getNIResourceID();
		NIExtentPoolID[] extentPoolIDs = new NIExtentPoolID[1];
		extentPoolIDs[0] = extentPool.getExtentPoolID();

		String[] inserts = new String[1];
		inserts[0] = extentPool.getNickname();
		

		NIServices niServices = suc.getNIServices();
		NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

		try {				
			NISefcStorageConfigResult[] results = logicalService.deleteSefcStorage
					(new NISefcStorage[] {new NISefcStorage(extentPool.getExtentPoolID(),(byte)-1)});
			
			NISefcStorageConfigResult result = results[0];
			// The pool number, turned into a string, is the description attached to any error
			// handleNIResult produces.
			handleNIResult(result, mce, extentPoolNumber+"");
		} catch (NIServerException exc) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);        
			// A server exception is converted and passed to log.throwError at once, not collected
			// in mce like the other failures.
			log.throwError( this, _METHOD, essID.toString(), cex);
		}

		if (mce.getSize() > 0) {            
			// Errors collected from the result are handed to log.throwError after the call.
			log.throwError(this, _METHOD, "unk", mce);
		}

		log.logExit(this, _METHOD, null);         
	}

	public void modifyThreshold(BaseTask task, PoolThresholdsBean thresholdsBean, StorageImageContainer suc)
			throws MultipleInternalExceptions, TaskCancelledException
	{
		// Sets the pool threshold, then any TSE and ESE repository thresholds, then refreshes the
		// pool in the cache through queryExtentPools. Progress is counted in steps derived from
		// the bean's license and configuration flags.
		final String _METHOD = "modifyPoolThreshold(PoolThresholdsBean)";
		log.logEntry(this, _METHOD, "extent pool number = " + thresholdsBean.getPoolId());
		
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		int poolId = thresholdsBean.getPoolId();
		NIESSID essID = (NIESSID) suc.getNIResourceID();		
		NIExtentPoolID extentPoolID = new NIExtentPoolID(essID,poolId);
		// One step for the pool threshold, plus one for each repository the bean says is licensed
		// and configured. With both, the total is 3.
		int totleSteps = 1;
		int currentOrder = 0;
		
		if (thresholdsBean.isHasSefcLic() && thresholdsBean.isTseRepoConfigured()) {
			totleSteps++;
		}
		if (thresholdsBean.isHasThinProvisionLic() && thresholdsBean.isEseRepoConfigured()) {
			totleSteps++;
		}
		try{
			// modify extent pool
			log.log(this, _METHOD, "Modifying extentPool capacity threshold: " + extentPoolID);
			NILogicalConfigurationService logicalService = suc.getNIServices().getLogicalConfigurationService();

			// get current NIExtentPool
			List<NIExtentPool> poolList = extractQueryResult(
					logicalService.getExtentPools(new NIExtentPoolID[] { extentPoolID }),
					mce, "ExtentPoolID = " + extentPoolID);
			// If the pool cannot be read back as exactly one entry, the pool threshold step is
			// skipped, but the repository step and the refresh still run.
			if (poolList != null && poolList.size() == 1) {
				NIExtentPool niExtentPool = poolList.get(0);
				log.log("Retrieved NIExtentPool to be modified: " + niExtentPool);

				task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_pool_threshold.modifying", new String[0]);
				task.checkCancelled();

				//set pool threshold
				niExtentPool.setExtentThreshold(thresholdsBean.getPoolThreshold()/100.0F);
				// The threshold set just above is the bean's percentage divided by 100, so a pool
				// threshold of 80 is sent as 0.8.
				NIConfigResult[] modifyResults = logicalService.modifyExtentPool(new NIExtentPool[] { niExtentPool });
				ESSNIUtils.checkForNullResults(modifyResults);
				NIConfigResult modifyResult = modifyResults[0];
				ESSNIUtils.checkForNull(modifyResult);

				if (!modifyResult.isSuccessful()) {
					handleNIResult(modifyResult, mce, "");
					task.setLongRunningTaskStatus(GemBundles.Tasks,
							"modify_pool_threshold.modify_failed", new String[0]);
				} else {
					task.setLongRunningTaskStatus(GemBundles.Tasks,
							"modify_pool_threshold.modified", new String[0]);
			        // Progress advances only on a successful modify, so failed steps leave the
			        // count below totleSteps.
			        currentOrder++;
			        task.setProgress(currentOrder, totleSteps);
				}
			}
			
			// modify repository thresholds
			log.log(this, _METHOD, "Modifying repository thresholds: " + extentPoolID);
			NIConfigQueryResult sefcQueryResult = logicalService.getSefcStorage(new NIExtentPoolID[]{extentPoolID}, false, -1);
			ESSNIUtils.checkForNull(sefcQueryResult);
			// The repository query result goes through extractQueryResult with the same mce, so a
			// failed query is recorded there.
			List<NISefcStorage> sefcList =extractQueryResult(sefcQueryResult, mce, "ExtentPoolID = "+extentPoolID);
			// A null list skips the repository step entirely; the cache refresh below still runs.
			if(sefcList!=null){
				for(NISefcStorage sefc : sefcList){
					boolean hasRepo = true;
					String nlsKey = "";
					// Types 1 and 2 always lead to a modify request. The bean's flags only decide
					// whether the threshold is changed first; if not, the entry is sent back with
					// its current threshold.
					switch(sefc.getReptype()) {
						case (byte)1:
							nlsKey = "tse_repository";
							if(thresholdsBean.isHasSefcLic() && thresholdsBean.isTseRepoConfigured())
							{
								// The repository thresholds are set from the bean as given,
								// without the division by 100 applied to the pool threshold.
								sefc.setRepositoryThreshold(thresholdsBean.getTseThreshold());
							}
							break;
						case (byte)2:
							nlsKey = "ese_repository";
							if (thresholdsBean.isHasThinProvisionLic() && thresholdsBean.isEseRepoConfigured()){
								sefc.setRepositoryThreshold(thresholdsBean.getEseThreshold());
							}
							break;
						default:
							// Every other type byte, including type 0, is logged and sent no
							// modify request.
							hasRepo = false;
							log.log(this, _METHOD, "There's no rep, only vrav in pool:" + extentPoolID);
							break;
						}
					if(hasRepo){
						// The message keys are built from the repository kind, for example
						// modify_tse_repository_threshold.modifying.
						task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_"+nlsKey+"_threshold.modifying", new String[0]);
						task.checkCancelled();
						NISefcStorageConfigResult[] modifyResults = logicalService.modifySefcStorage(new NISefcStorage[]{sefc});
						ESSNIUtils.checkForNullResults(modifyResults);
						NIConfigResult modifyResult = modifyResults[0];
						ESSNIUtils.checkForNull(modifyResult);
						if (!modifyResult.isSuccessful()) {
							handleNIResult(modifyResult, mce, "");
							task.setLongRunningTaskStatus(GemBundles.Tasks,
									"modify_"+nlsKey+"_threshold.modify_failed", new String[0]);
						}
						else {
							task.setLongRunningTaskStatus(GemBundles.Tasks,
									"modify_"+nlsKey+"_threshold.modified", new String[0]);
					        currentOrder++;
					        task.setProgress(currentOrder, totleSteps);
						}
					}
				}
			}
			
			// refresh cache
			Set<Integer> extentPoolNumbers = new HashSet<Integer>();
			// The refresh runs after both steps whatever their outcome, so the cache shows what
			// the service ended up with. Its own errors join this method's mce.
			extentPoolNumbers.add(poolId);
			queryExtentPools(essID, suc, suc.getNIServices(), extentPoolNumbers, mce, false);
			
		} catch (NIServerException exc) {
			// A server exception from any step, including the repository query, skips the rest of
			// the work and the refresh, and is then thrown with the other collected errors.
			handleNIException(exc, mce);
		} 
		if (mce.getSize() > 0) {
			log.throwError(this, _METHOD, "modify threshold exception: ", mce);
		}

		log.logExit(this, _METHOD, null);
	}

}
