/*
 * Keeps the cached model of one storage image in step with the logical configuration service for
 * volume work. To populate the cache, the code queries the LSS list and deals the LSSs round-robin
 * to at most four worker threads. Each worker queries the volumes of its LSSs, the volume serials
 * of LCUs, and the extent summaries, while the calling thread polls a shared counter to report
 * progress. Task operations (create, delete, rename, expand, migrate, resume, change data type,
 * redistribute, reinitialize, and alias create or delete) sort the volumes by LSS and volume
 * number and send them in batches. While they run, they register the touched resources with the
 * task, refresh the cache, and turn each batch's results into task detail messages through
 * logVolumeResults. Errors are collected in a MultipleInternalExceptions and passed to
 * log.throwError once the work stops.
 */
package com.ibm.gem.essni;

import com.ibm.evo.msg.Bundles;
import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.VolumeReference;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIQuerySpaceEfficientVolumeResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeSerialDescriptor;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIPerformanceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Volume part of the ESSNI adapter. The enclosing adapter, reached through getAdapter(), supplies
 * the LSS and extent pool helpers that refresh those caches after volumes change. Every field
 * declared here is static, so each public method builds its own exception collector, batch lists
 * and result lists.
 */
public class ESSNIAdapter_Volume extends ESSNIAdapter_Component
{
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    /**
     * Used as the log source by the static methods and by the worker thread, which have no adapter
     * instance to pass to the logger.
     */
    private static String className = "ESSNIAdapter_Volume";

    
    /**
     * Upper bound on worker threads for volume population. When there are fewer LSSs than this,
     * one thread is made per LSS, so no thread is left without work.
     */
    private static int MAX_QUERY_THREADS = 4;

    /**
     * Action codes for modifyVolumes. Each code selects a set of task message keys and the edit
     * made to each fetched volume definition. ACTION_RESUME_MIGRATION sends volume IDs to
     * resumeMigration, while every other code, ACTION_RESUME_MIGRATION_AS included, sends edited
     * definitions to modifyVolumes.
     */
    private static final int ACTION_RENAME = 0;
    private static final int ACTION_EXPAND = 1;
    private static final int ACTION_MIGRATE = 2;
    private static final int ACTION_MODIFY_IBM_I_TYPE=3;
    private static final int ACTION_REDISTRIBUTE = 4;
    private static final int ACTION_REINITIALIZE=5;
    private static final int ACTION_RESUME_MIGRATION=6;
    private static final int ACTION_RESUME_MIGRATION_AS=7;
    
    /**
     * The adapter goes to the superclass, and getAdapter() later returns it to reach the LSS and
     * extent pool helpers.
     */
    public ESSNIAdapter_Volume(ESSNIAdapter adapter)
    {
        super(adapter);
    }

 
    // main method for querying volumes in each LSS
    public void queryVolumesUsingThreads(NIESSID essID, StorageImageContainer unitContainer, NIServices niServices, MultipleInternalExceptions mce, boolean initialPopulate)
    {
        // Fills the container with the LSSs of one storage image, then with each LSS's volumes,
        // using worker threads, and blocks until every worker has finished. Failures are added to
        // the caller's mce instead of being thrown, so the caller decides whether the populate
        // failed. initialPopulate is passed unchanged to every cache update.
        final String methodName = "queryVolumesUsingThreads(NIESSID, StorageImageContainer, NIServices, MultipleInternalExceptions)";
        log.logEntry(this, methodName, null);

        // Starts as an empty list so the closing debug log can still report a size when the LSS
        // query fails or throws.
        List<NILSS> lsss = new ArrayList<NILSS>();
        
        final String insert[] = new String[2];
        
        // Shared by every worker thread. It counts running threads, LSSs finished and volumes
        // read, and it is the only thing the waiting loop below checks.
        QueryLSSVolumesCounter queryCounter = new QueryLSSVolumesCounter();
        try {
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
            // query LSS
            log.log(this, methodName, "Querying ni for list of LSSs");

            // Taken just before the LSS query and passed to updateLSSs as the time of the data.
            long timestamp = System.currentTimeMillis();
            NIConfigQueryResult queryResult = logicalService.getLogicalSubsystems(essID);
            ESSNIUtils.checkForNull(queryResult);
            log.logNIConfigQueryResult(this, methodName, "Queried LSS:", queryResult);

            // A failed LSS query is recorded in mce and no volumes are queried. The method still
            // returns normally.
            if (!queryResult.isSuccessful()) {
                log.log(this, methodName, "Failed to query LSSs");
                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, methodName, essID.toString(), cex);
                mce.addException(cex);
            } else {
                // A null resource list is treated as empty. With zero LSSs, no threads are made,
                // the counter reports done at once, and the method only logs.
                lsss = queryResult.getResourceList();
                if (lsss == null) {
                    lsss = new ArrayList<NILSS>();
                }

                // The LSS cache is updated with the whole list before any worker starts.
                CacheUpdater.updateLSSs(unitContainer, lsss, timestamp, initialPopulate);
                
                int totalLssCount = lsss.size();
                
                // Sort LSSs by going from those with largest number of volumes to configure to lowest
                Collections.sort(lsss, new Comparator<NILSS>() {

                    @Override
                    public int compare(NILSS lss1, NILSS lss2)
                    {
                        
                        int result = 0;

                        result = lss2.getConfiguredDevices() - lss1.getConfiguredDevices(); // note reversed values to sort in descending order as opposed to ascending
                        if (result == 0) {
                            result = ((NILSSID) lss1.getID()).getLSSNumber() - ((NILSSID) lss2.getID()).getLSSNumber();
                        }
                        return result;
                    }

                });
              
                insert[1] = "" + totalLssCount;


                // set up threads to query volumes
                int numberOfThreads = ESSNIAdapter_Volume.MAX_QUERY_THREADS;

                if (totalLssCount < ESSNIAdapter_Volume.MAX_QUERY_THREADS) {
                    numberOfThreads = totalLssCount;
                }
                QueryLSSVolumesThread[] queryThreads = new QueryLSSVolumesThread[numberOfThreads];
                
                // distribute total LSSs among the threads
                int threadIndex = 0;
                
                // Deals the sorted LSSs round-robin. With ten LSSs and four threads, positions 0,
                // 4 and 8 go to thread 0, positions 1, 5 and 9 to thread 1, positions 2 and 6 to
                // thread 2, and positions 3 and 7 to thread 3. Because the list is sorted by size,
                // each thread gets a mix of large and small LSSs.
                Iterator pIter = lsss.iterator();
                while (pIter.hasNext()) {
                    NILSS lss = (NILSS) pIter.next();
                    // A thread is made the first time its slot receives an LSS. Since there are
                    // never more slots than LSSs, the first pass through the list fills every slot
                    // before the start loop runs.
                    if (queryThreads[threadIndex] == null) {
                        queryThreads[threadIndex]  = new QueryLSSVolumesThread("volumesQueryThread_" + threadIndex, unitContainer, niServices, queryCounter, mce, initialPopulate);
                    }
                    queryThreads[threadIndex].addLSSID((NILSSID) lss.getID());
                                        
                    threadIndex +=1;
                    if (threadIndex >= numberOfThreads) {
                        threadIndex = 0;
                    }
                }

                // start all the threads
                int completedLssCount = 0;
                insert[0] = ""+completedLssCount;
                
                // Each thread is counted before it is started, so the decrease in its finally
                // block always matches an increase already made. done() cannot report true while a
                // started thread is still running.
                for (int i = 0; i < queryThreads.length; i++) {
                    queryCounter.increase();
                    queryThreads[i].start();
                    log.log(this, methodName, "Thread " + queryThreads[i].threadName  + " started");
                }
                log.log(this, methodName, "All query threads submitted, done=" + queryCounter.done());
                
                // wait for all threads to get done
                int checkCounter = 0;
                // Polls every 500 ms until all threads have called decrease(). A status line is
                // logged on every 21st poll, about every 10.5 seconds.
                while (!queryCounter.done()) {
                    try {
                       
                        if ( ++checkCounter > 20) {
                            log.log(this, methodName, "Query threads not finished yet.. Remaining threads=" +queryCounter.getRemainingThreads() + ", completed " + queryCounter.getCompletedLSSCount() + " of " + totalLssCount + " LSSs");
                            checkCounter = 0;
                        }
                        Thread.sleep(500);

			// update the populating progress only when the number of queried LSSs changed
                      
                        if (queryCounter.getCompletedLSSCount() > completedLssCount)
                        {		    
			    completedLssCount = queryCounter.getCompletedLSSCount();
			    insert[0] = "" + completedLssCount;

			    int queryCompletePercent = ( completedLssCount*100)/totalLssCount;
			    unitContainer.updateCurrentPopulatingResource(Volume.class, queryCompletePercent);
			    
                        }

                    } catch (InterruptedException ex) {
                        log.logUnexpectedError(this, methodName, "", ex);
                    }
                }

                // last check to set final status
                if (queryCounter.getCompletedLSSCount() > completedLssCount)
                {		    
		    completedLssCount = queryCounter.getCompletedLSSCount();
		    insert[0] = "" + completedLssCount;

                }
                
            }
        } catch (NIServerException exc) {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, methodName, essID.toString(), cex);
            mce.addException(cex);
        }
       
        // Reports the volume total summed by the workers through addTotalVolumesQueried.
        log.logDebug(this, methodName, "Total number of LSS Volume Sets: " + unitContainer.getNumberOfVolumeSets() + ", number of LSSs: " + lsss.size() + ", number of volumes: "+  queryCounter.getTotalVolumesQueried());
        log.logExit(this, methodName, null);
        
    }

 
    
    public static void queryVOLSERs(StorageImageContainer unitContainer, NIServices niServices, int lssNumber, MultipleInternalExceptions mce, boolean initialPopulate)
    {
        // Reads the serial of each CKD volume in one LSS and stores it on the cached volume. The
        // workers call it only for LCUs that returned at least one volume. A failed result is
        // logged with its return code but is not added to mce, while a service exception is added
        // to mce.
        final String methodName = "queryVOLSERs";
        log.logEntry(className, methodName, "LSS number: " + lssNumber);

        NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
        NILSSID lssID = new NILSSID(essID, lssNumber);

        try {
            // query VOLSER
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
            NIQueryVolumeSerialResult serialQueryResult = logicalService.queryVolumeSerial(lssID);
            ESSNIUtils.checkForNull(serialQueryResult);
            log.logNIQueryVolumeSerialResult(ESSNIAdapter_Volume.class.getName(), methodName, "Queried VOLSER:", serialQueryResult);

            if (serialQueryResult.isSuccessful()) {
                // Every serial from this query is stored with the same timestamp.
                long volserTimeStamp = System.currentTimeMillis();
                List volSerDescriptors = serialQueryResult.getVolumeSerialDescriptors();
                for (int i = 0; i < volSerDescriptors.size(); i++) {
                        NIVolumeSerialDescriptor volSerDesc = (NIVolumeSerialDescriptor) volSerDescriptors.get(i);
                        CacheUpdater.updateVolume_VOLSER(unitContainer, lssID, volSerDesc.getVolumeNumber(), volSerDesc.getSerial(), volserTimeStamp, initialPopulate);
                    
                }
            } else {
                int retCode = serialQueryResult.getCode();
                log.log(className, methodName, "Unable to query CKD volume serials for LSS " + lssID.getLSSNumber() + ", ESSNI return code " + retCode);
            }
        } catch (NIServerException exc) {
            
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(className, methodName, essID.toString(), cex);
            mce.addException(cex);
        }
       
        log.logExit(className, methodName, null);
    }

    // query extent summary
    private static void queryExtentSummary(StorageImageContainer imageContainer, NIServices niServices, List<NIVolume> volumes, MultipleInternalExceptions mce, boolean initialPopulate)
    {
        // Splits the given volumes by storage allocation method and reads their extent usage with
        // at most two bulk calls: one for space-efficient volume data and one for the plain extent
        // summary. Per-volume failures are only logged, while a service exception on either call
        // is added to mce. The split keeps one call's exception from stopping the other call.
        NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

        //separate all Space Efficient volumes from the regular ones.
        List<NIVolumeID> tseVolumes = new ArrayList<NIVolumeID>();
        List<NIVolumeID> otherVolumes = new ArrayList<NIVolumeID>();

        for (NIVolume vol : volumes) {
        	
            // skip alias volumes
        	if (vol.isAlias()) {
        		continue;
        	}
        	
            int storageAllocationMethod = vol.getStorageAllocationMethod();
            // Allocation method 1 goes to the space-efficient query and 2 to the extent summary. 0
            // goes to the extent summary only in the four configuration states checked below. Any
            // other value is only logged.
            if (storageAllocationMethod == 1) {
                tseVolumes.add((NIVolumeID) vol.getID());
            } else 
                if (storageAllocationMethod == 2) {
                otherVolumes.add((NIVolumeID) vol.getID());
            } else if (storageAllocationMethod == 0) {
            	// only volumes in these configuration states are queried
            	int configState = vol.getConfigState();
            	if (configState == 4
            		|| configState == 11
            		|| configState == 8
            		|| configState == 10) {
            		otherVolumes.add((NIVolumeID) vol.getID());
            	}
            } else {
            	log.log("Unknown storageAllocationMethod: " + storageAllocationMethod);
            }
        }

        // query extent summary for space efficient volumes
        if (tseVolumes.size() > 0) {
            NIVolumeID[] volIDs = tseVolumes.toArray(new NIVolumeID[0]);
            try {
                long queryTimeStamp = System.currentTimeMillis();
                log.log("querying extent summary for volumes:" + tseVolumes);
                // All space-efficient volumes go in one call. Each result carries its own volume
                // ID, which is used to find the cached volume.
                NIQuerySpaceEfficientVolumeResult[] results = logicalService.querySpaceEfficientVolume(volIDs);
                ESSNIUtils.checkForNullResults(results);

                log.logCache("Queried Space Efficient:" + Arrays.asList(results));
                for (int i = 0; i < results.length; i++) {
                    NIQuerySpaceEfficientVolumeResult result = results[i];
                    // A failed entry is logged with its return code in hex. Building the
                    // InternalException only feeds the log; nothing is added to mce.
                    if (!result.isSuccessful()) {
                        int retCode = result.getCode();
                        log.log("Failed to query extent summary for volume, return code = " + Integer.toHexString(retCode));
                        InternalException cex = ESSNIUtils.createInternalException(result);
                        log.logError(cex);
                    } else {
                        // store summary per volume
                        NIVolumeID volId = (NIVolumeID) result.getVolume();
                        if (volId != null) { //should never be null - just a safety check.
                            // The volume ID comes from the result rather than from the list
                            // position, so the order of the results does not matter.
                            CacheUpdater.updateVolume_spaceEfficient(imageContainer, volId, result, queryTimeStamp, initialPopulate);
                        }
                    }
                }

            } catch (NIServerException ex) {
                InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
                mce.addException(cex);
            }
        }

        //query extent summary for other volumes
        if (otherVolumes.size() > 0) {
            NIVolumeID[] volIDs = otherVolumes.toArray(new NIVolumeID[0]);
            try {
                long queryTimeStamp = System.currentTimeMillis();
                log.log("querying extent summary for volumes:" + otherVolumes);
                // One bulk call for every volume that is not space-efficient.
                NIExtentSummaryResult[] results = logicalService.queryExtentSummary(volIDs);
                ESSNIUtils.checkForNullResults(results);

                log.logCache("Queried Extent Summary:" + Arrays.asList(results));
                for (int i = 0; i < results.length; i++) {
                    NIExtentSummaryResult result = results[i];
                    if (!result.isSuccessful()) {
                        int retCode = result.getCode();
                        
                        // Failures with exactly this return code are passed over without any log
                        // entry. Every other failed code is logged in hex.
                        if (-1099694075 != retCode)
                        {
                            log.log("Failed to query extent summary for volume, return code = " + Integer.toHexString(retCode));
                        	InternalException cex = ESSNIUtils.createInternalException(result);
                        	log.logError(cex);
                        }
                        result = null;
                        
                    } else {
                        // store summary per volume
                        NIVolumeID volId = (NIVolumeID) result.getVolume();
                        if (volId != null) { //should never be null - just a safety check.
                            // Stores the extent summary on the cached volume, using the timestamp
                            // taken before the bulk call.
                            CacheUpdater.updateVolume_extentSummary(imageContainer, volId, result, queryTimeStamp, initialPopulate);
                        }
                    }
                }

            } catch (NIServerException ex) {
                InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
                mce.addException(cex);
            }
        }

    }


    /**
     * create the given volumes in batches
     * @param task
     * @param unitContainer
     * @param volumes
     * @param namePrefix
     * @return references of the successfully created volumes
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public List<VolumeReference> createVolumes(BaseTask task, StorageImageContainer unitContainer,  List<Volume> volumes, String namePrefix, int volumeSetNumber, 
		int totalVolumeSets, int processedVolumeCount, int totalVolumeCount) throws  MultipleInternalExceptions, TaskCancelledException
    {
                         
            // Creates the given cached volume definitions on the storage image in sorted batches
            // of Volume.VOLUMES_IN_BATCH_CREATE, reporting progress against counts the caller
            // spans over several volume sets. It returns references for the volumes the service
            // reports as created. If any error was collected, log.throwError is called with mce
            // before returning. A cancellation is checked before each batch is sent, and the
            // finally block clears registered resources however the method ends.
            final String methodName = "createVolumes()";
            log.logEntry("Number of volumes: " + volumes.size());

            MultipleInternalExceptions mce = new MultipleInternalExceptions();
            NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
            NIServices niServices = unitContainer.getNIServices();
            StorageImage storageImage = unitContainer.getStorageImage();
            List<VolumeReference> successVolReferences = new ArrayList<VolumeReference>();

            NIConfigCreatedResult[] batchResults = null;

            // Sort Volumes by LSSNumber and volumeNumber
            Collections.sort(volumes, new Comparator<Volume>() {

                @Override
                public int compare(Volume volume1, Volume volume2)
                {
                    
                    int compareResult = 0;
                    compareResult = volume1.getLssNumber() - volume2.getLssNumber();
                    if (compareResult == 0) {
                        compareResult = volume1.getVolumeNumber() - volume2.getVolumeNumber();
                    }
                    return compareResult;
                }

            });

            Volume[] vols = volumes.toArray(new Volume[0]);
		
            try {
                NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
                
                // create volumes in batches
                int volumesInBatch = Volume.VOLUMES_IN_BATCH_CREATE;
                // The count starts from the caller's value so progress runs over all volume sets.
                // For example, with 200 volumes already done of 500, a first batch of 100 reports
                // 200/500 before creation and 300/500 after.
                int processedVolumesCount = processedVolumeCount;
                
                if (vols.length>0) {
                    List<List<Volume>> batches = Utils.breakListIntoBatches(Arrays.asList(vols), volumesInBatch);
                    for (int batchIndex = 0; batchIndex < batches.size(); batchIndex++) {
                        Set<Integer> batchPoolNumbers = new HashSet<Integer>();
			NIVolume[] batchVolumes = null;
                        List<Volume> currentBatch = batches.get(batchIndex);
                        batchVolumes = new NIVolume[currentBatch.size()];

			for (int batchVolIndex = 0; batchVolIndex < batchVolumes.length; batchVolIndex++) {
                            Volume curVolume = currentBatch.get(batchVolIndex);
                            // Volumes and pools are registered with the task only while the cache
                            // is updated by queries during tasks, the same condition under which
                            // the refresh below runs.
                            if (CacheUpdater.updateCacheWithQueriesDuringTask())
                            {
                                 // register the volume and its pool as being processed by the task
                                 task.registerVolume( unitContainer, curVolume.getVolumeAddress());
                                 task.registerPool( unitContainer, curVolume.getPoolNumber());
                            }

                            // Converts the cached definition into the NI object the service
                            // expects. See the static NIVolume factory near the end.
                            batchVolumes[batchVolIndex] =  NIVolume(curVolume);
                            log.logDebug("Volume[" + batchIndex + "," +batchVolIndex + "]: "+  curVolume.toString());
                            log.logDebug("NIVolume[" + batchIndex + "," +batchVolIndex + "]: "+  batchVolumes[batchVolIndex].toString());
                            // Pool numbers are collected per batch, so only the pools this batch
                            // used have their extent data refreshed.
                            batchPoolNumbers.add(new Integer(curVolume.getPoolNumber()));
			}
				
                        // Progress is set and cancellation checked before the batch is sent. A
                        // cancel here throws TaskCancelledException past the mce check, so the
                        // references gathered so far are not returned, though the finally block
                        // still deregisters resources.
                        task.setProgress(processedVolumesCount, totalVolumeCount);
                        // check if the task has been cancelled
                        task.checkCancelled();
			    
                        //create the bulk of volumes in this batch
			batchResults = logicalService.createVolumes(batchVolumes);
			ESSNIUtils.checkForNullResults(batchResults);

			List<VolumeResult> volumeResults = new ArrayList<VolumeResult>();
			List<NIVolumeID> successVolIds = new ArrayList<NIVolumeID>();
			List<NIConfigCreatedResult> failedResults = new ArrayList<NIConfigCreatedResult>();
                        Set<Integer> batchLssNumbers = new HashSet<Integer>();
			
			for (int index = 0; index < batchResults.length; index++) {
                            // get volumeAddress from volID and check if the volume creation was successful
                            NIVolumeID volID = (NIVolumeID) batchResults[index].getResourceID();


                            int lssNumber = 0;
                            int volNumber = 0;
                            
                            if (volID != null) {
                                lssNumber = volID.getLSS().getLSSNumber();
                                volNumber = volID.getVolNumber();
                                batchLssNumbers.add( new Integer( lssNumber));
                            }

                            if (batchResults[index].isSuccessful()) {
				successVolIds.add(volID);
				// Only volumes reported successful are returned to the caller, in the order of the
				// service's results.
				successVolReferences.add(new VolumeReference(lssNumber, volNumber, storageImage));
                                volumeResults.add(new VolumeResult(true, lssNumber,volNumber, -1, namePrefix));
                            } else {
                                volumeResults.add(new VolumeResult(false, lssNumber, volNumber, -1, namePrefix));
				failedResults.add(batchResults[index]);
                            }
			}

			processedVolumesCount += batchVolumes.length;
			
			// update cache with successfully created volumes
			if (successVolIds.size() > 0)
			{
                            // The cache is updated from the device, not from the request: the
                            // created volumes are read back, then their LSSs, then the extent data
                            // of the pools this batch used.
                            if ( CacheUpdater.updateCacheWithQueriesDuringTask())
                            {
                                NIVolumeID[] queryVolIds = successVolIds.toArray(new NIVolumeID[0]);
                                queryBatchVolumes(niServices, unitContainer, queryVolIds, mce, true);
                                
                                // update LSS cache
                                getAdapter().getLss().queryLSSs(unitContainer, niServices, batchLssNumbers, mce);
                                

                                // refresh extent data of the pools used by this batch
                                getAdapter().getExtentPool().refreshExtentData(essID, unitContainer, niServices, batchPoolNumbers, mce);
			    }
                        }
                        
                        
                        // Releases this batch's registrations before the next batch registers its
                        // own.
                        task.deregisterAllResources();
                        
			// Each batch is logged as soon as it completes. Unlike delete and modify, the last
			// batch is not held back.
			logVolumeResults(task, volumeResults, failedResults, mce, "create_volumes_task_detail.created_volume", "create_volumes_task_detail.created_volume_range", "create_volumes_task_detail.create_volume_failed", "create_volumes_task_detail.create_volume_range_failed");
		    }
	
                    task.setProgress(processedVolumesCount, totalVolumeCount);
                
    			
                }

                 
	    
            } catch (NIServerException exc) {

                // clear any resources registered for the task
                task.deregisterAllResources();

		InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
		log.logError(this, methodName, essID.toString(), cex);
                mce.addException(cex);
            }
                finally {

                    // ensure any registered resources are cleared
                    task.deregisterAllResources();
                }


	//throw exceptions if there is any
	if (mce.getSize() > 0) {
		log.throwError(this, methodName, "create volumes exception: ", mce);
	}

	
	return successVolReferences;
    }

    /**
     * delete volumes in the StorageImageContainer
     * @param task
     * @param unitContainer
     * @param volumeIds
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public void deleteVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeIds) throws MultipleInternalExceptions, TaskCancelledException
    {
        // Deletes volumes given as packed addresses, in sorted batches of
        // Volume.VOLUMES_IN_BATCH_DELETE, stopping between batches when cancellation is requested.
        // It refreshes the affected LSS and pool caches once at the end, then logs the final
        // batch. Errors are collected and passed to log.throwError.
        final String methodName = "deleteVolumes(StorageImageContainer, List)";
        log.logEntry(this, methodName, "Number of volumes: " + volumeIds.length);

        NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
        NIServices niServices = unitContainer.getNIServices();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        StorageImage storageImage = unitContainer.getStorageImage();
        boolean success = true;
        String[] inserts = new String[1];
        NIConfigResult[] batchResults = null;

        List<VolumeReference> volRefList = new ArrayList<VolumeReference>();
        for (int volAddress : volumeIds) {
        	// The high bits hold the LSS and the low byte the volume. For example, address 0x1A05
        	// gives LSS 0x1A (26) and volume 5.
        	int lssNumber = volAddress >>> 8;
        	int volNumber = volAddress & 0xFF;
        	volRefList.add(new VolumeReference(lssNumber, volNumber, storageImage));
        }
        
        // Sort Volumes by LSSNumber and volumeNumber
        Collections.sort(volRefList, new Comparator<VolumeReference>() {

            @Override
            public int compare(VolumeReference volume1, VolumeReference volume2)
            {
                
                int compareResult = 0;
                compareResult = volume1.getLssNumber() - volume2.getLssNumber();
                if (compareResult == 0) {
                    compareResult = volume1.getVolumeNumber() - volume2.getVolumeNumber();
                }
                return compareResult;
            }

        }); 
        VolumeReference[] volRefs = volRefList.toArray(new VolumeReference[0]);
        
        try {
        	NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
        	
        	// delete volumes in batches
        	int totalVolumesCount = volRefs.length;
        	int volumesInBatch = Volume.VOLUMES_IN_BATCH_DELETE;
        	// Start empty so that, when cancellation stops the loop before the last batch, the
        	// closing logVolumeResults call returns at once.
        	List<VolumeResult> lastVolumeResults = Collections.emptyList();
        	List<NIConfigResult> lastFailedResults = Collections.emptyList();
        	
        	List<List<VolumeReference>> batches = Utils.breakListIntoBatches(Arrays.asList(volRefs), volumesInBatch);
        	// Pool and LSS numbers gather over all batches and are refreshed once after the loop,
        	// not once per batch.
        	Set<Integer> volumePoolNumbers = new HashSet<Integer>();
                Set<Integer> volumeLssNumbers = new HashSet<Integer>();
        	
        	// loop through batches of volumes to be deleted
        	int processedVolumesCount = 0;
        	
        	// A cancel request stops the loop between batches without an exception. The
        	// checkCancelled call after the cache refresh then raises it.
        	for (int batchIndex = 0; (batchIndex < batches.size()) && (!task.isCancelRequested()); batchIndex++) {
                    
	                    task.setProgress( processedVolumesCount, totalVolumesCount);
	                    List<VolumeReference> currentBatch = batches.get(batchIndex);
	                    NIVolumeID[] batchVolIDs = new NIVolumeID[currentBatch.size()];
                            // Maps packed volume address to nickname. Names must be captured
                            // before deletion, because the cached volume may be removed as results
                            // come in.
                            HashMap<Integer, String> batchNickNameMap = new HashMap<Integer, String>();
                            Volume curVol = null;
                            Volume firstVolume = null;
	
	                    for (int batchVolIndex = 0; batchVolIndex < batchVolIDs.length; batchVolIndex++) {
	                        VolumeReference curVolRef = currentBatch.get(batchVolIndex);
	                        NILSSID lssID = new NILSSID(essID, curVolRef.lssNumber);
	                        batchVolIDs[batchVolIndex] = new NIVolumeID(lssID, curVolRef.volumeNumber);
                        	
                                // An address missing from the cache is still sent for deletion,
                                // but it gets no registration, no pool refresh and no nickname.
                                curVol = unitContainer.getVolume(curVolRef.lssNumber, curVolRef.volumeNumber);
                                if (curVol != null) {
                                    if (firstVolume == null) {
                                        firstVolume = curVol;
                                    }
                                    if (CacheUpdater.updateCacheWithQueriesDuringTask())
                                    {
                                         // register the volume and its pool as being processed by the task
                                         task.registerVolume( unitContainer, curVol.getVolumeAddress());
                                         task.registerPool( unitContainer, curVol.getPoolNumber());
                                    }

                                    volumePoolNumbers.add(new Integer(curVol.getPoolNumber()));
                                    batchNickNameMap.put(new Integer(curVol.getVolumeAddress()), curVol.getNickname());
                                }
	                    }
		
	                                
	                    // set long task status
	                    if (currentBatch.size() > 1) {
                                inserts = new String[3];
	                        inserts[0] = "" + currentBatch.size();
                                inserts[1] = firstVolume != null ? firstVolume.getName() : Volume.getVolumeAddressText(currentBatch.get(0).lssNumber, currentBatch.get(0).volumeNumber);
                                inserts[2] = curVol != null ? curVol.getName() : Volume.getVolumeAddressText(currentBatch.get(currentBatch.size() - 1).lssNumber, currentBatch.get(currentBatch.size() - 1).volumeNumber);
	                        task.setLongRunningTaskStatus(GemBundles.Tasks, "delete_volumes_task_status.deleting_volumes", inserts);
	                    } else {
                                inserts[0] = firstVolume != null ? firstVolume.getName() : Volume.getVolumeAddressText(currentBatch.get(0).lssNumber, currentBatch.get(0).volumeNumber);
	                        task.setLongRunningTaskStatus(GemBundles.Tasks, "delete_volumes_task_status.deleting_volume", inserts);
	                    }
	
	                    // use same time stamp for all volumes in the same batch
	                    long timeStamp = System.currentTimeMillis();
	                    
	                    //delete volumes in this batch
	                    batchResults = logicalService.deleteVolumes(batchVolIDs);
	                    
	                    ArrayList<VolumeResult> volumeResults = new ArrayList<VolumeResult>();
	                    ArrayList<NIConfigResult> failedResults = new ArrayList<NIConfigResult>();
	                                        
	                    for (int index = 0; index < batchResults.length; index++) {
	                            
	                            // get volumeAddress from volID and check if the volume deletion was successful
	                            NIVolumeID volID = (NIVolumeID) batchResults[index].getResourceID();
                        	    // The volume address of each result is rebuilt from its resource
                        	    // ID and used to look up the nickname captured before the delete.
                        	    // The nickname is null for volumes that were not in the cache.
                        	    int lssNumber = volID.getLSS().getLSSNumber();
                                    volumeLssNumbers.add(lssNumber);
	                            int volNumber = volID.getVolNumber();
                        	    String nickName = "";
	                            int niVolAddress = Volume.getVolumeAddress(volID);
	                            nickName = batchNickNameMap.get( niVolAddress);
	
                        	    if (batchResults[index].isSuccessful()) {
                        		volumeResults.add(new VolumeResult(true, lssNumber,volNumber, -1, nickName));
                        		// The deleted volume is removed from the cache at once, rather
                        		// than by a later query.
                        		if ( CacheUpdater.updateCacheWithQueriesDuringTask())
                                        {
	                                    // update cache by removing deleted volume
	                                    CacheUpdater.removeVolume(unitContainer, volID, timeStamp, false);
                                        }

	                           } else {
	                                volumeResults.add(new VolumeResult(false, lssNumber, volNumber, -1, nickName));
	                                failedResults.add(batchResults[index]);
	                            }
	                    }
	                    
	                    processedVolumesCount  += currentBatch.size();
	                    
	                    // if this is the last batch, we need to ensure that logging for this batch is last 
			                   
	                    if (processedVolumesCount == totalVolumesCount)
	                    {
	                        lastVolumeResults = volumeResults;
	                        lastFailedResults = failedResults;
	                        break;
	                    }
	                    
	                    //log volume results for this batch
	                    logVolumeResults(task, volumeResults, failedResults, mce,  "delete_volumes_task_detail.deleted_volume", "delete_volumes_task_detail.deleted_volume_range", "delete_volumes_task_detail.delete_volume_failed", "delete_volumes_task_detail.delete_volume_range_failed");
                }
                
                if (CacheUpdater.updateCacheWithQueriesDuringTask())
                {
                    // update LSS caches
                    if ( volumeLssNumbers.size() > 0)
                    {
                        getAdapter().getLss().queryLSSs(unitContainer, niServices, volumeLssNumbers, mce);
                    }

        	    // update extent pool caches
                    if ( volumePoolNumbers.size() > 0)
                    {
                        getAdapter().getExtentPool().refreshExtentData(essID, unitContainer, niServices, volumePoolNumbers, mce);
                    }
                }
			// if we get here the task is about to finish successfully
			task.deregisterAllResources();
			task.checkCancelled();
		    
                    //log last volume result
                    logVolumeResults(task, lastVolumeResults, lastFailedResults, mce,  "delete_volumes_task_detail.deleted_volume", "delete_volumes_task_detail.deleted_volume_range", "delete_volumes_task_detail.delete_volume_failed", "delete_volumes_task_detail.delete_volume_range_failed");
            
                    task.setProgress( processedVolumesCount, totalVolumesCount);
        			
        } 
        catch (NIServerException exc) {
            // clear any resources registered for the task
            task.deregisterAllResources();
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, methodName, essID.toString(), cex);
            mce.addException(cex);
        }
        finally {
            // ensure any registered resources are cleared
            task.deregisterAllResources();
        }

        //throw exceptions if there is any
        if (mce.getSize() > 0) {
            log.throwError(this, methodName, "delete volumes exception: ", mce);
        }
        
        log.logExit(this, methodName, new Boolean(success).toString());
    }

    

    /**
     * rename volumes as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param newName
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean renameVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, String newName) throws MultipleInternalExceptions, TaskCancelledException
    {
        // Rename uses the standard modify batch size. Every selected volume gets the same user
        // name, and the old nickname of each is kept for the detail message.
        final String methodName = "renameVolumes";
        int maxVolumesPerBatch = Volume.VOLUMES_IN_BATCH_MODIFY;
    	return modifyVolumes(methodName, task, unitContainer, volumeAddresses, maxVolumesPerBatch, ESSNIAdapter_Volume.ACTION_RENAME, newName, -1, null, null, -1);
    }

    
    /**
     * expand volumes to a new capacity as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param capacity
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean expandVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, long capacity) throws MultipleInternalExceptions, TaskCancelledException
    {
    	// Expansion goes one volume per batch to the requested capacity. Pools are registered and
    	// refreshed only for this action.
    	final String methodName = "expandVolumes";
        int maxVolumesPerBatch = 1;
    	return modifyVolumes(methodName, task, unitContainer, volumeAddresses, maxVolumesPerBatch, ESSNIAdapter_Volume.ACTION_EXPAND, null, capacity, null, null, -1);
    }

    
    /**
     * migrate volumes to a new extent pool as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param newPoolId 
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean migrateVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, int newPoolId) throws MultipleInternalExceptions, TaskCancelledException
    {
    	// The target pool number is turned into an NI extent pool ID from the cached pool before
    	// any volume is changed. Migration runs one volume per batch.
    	final String methodName = "migrateVolumes";
        int maxVolumesPerBatch = 1;
    	ExtentPool extentPool = unitContainer.getExtentPool(newPoolId);
        NIExtentPoolID niPoolId = extentPool.getExtentPoolID();
    	return modifyVolumes(methodName, task, unitContainer, volumeAddresses, maxVolumesPerBatch, ESSNIAdapter_Volume.ACTION_MIGRATE, null, -1, niPoolId, null, -1);
    }
    
    
    /**
     * resume the migration of volumes as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param isPaused 
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean resumeVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, boolean isPaused) throws MultipleInternalExceptions, TaskCancelledException
    {
    	// A paused migration is resumed through the service's resumeMigration call. Otherwise the
    	// volumes are sent back through modifyVolumes with their own pool and allocation method.
    	// Both paths run one volume per batch and use the same messages.
    	final String methodName = "resumeVolumes";

    	boolean result = false;
    	if(isPaused)
    	{
    		result = modifyVolumes(methodName, task, unitContainer, volumeAddresses, 1, ESSNIAdapter_Volume.ACTION_RESUME_MIGRATION, null, -1, null, null, -1);
    	}
    	else
    	{
    		result = modifyVolumes(methodName, task, unitContainer, volumeAddresses, 1, ESSNIAdapter_Volume.ACTION_RESUME_MIGRATION_AS, null, -1, null, null, -1);
    	}
    	
    	return result;
    }
    
    
    /**
     * modify the IBM i volume type of volumes as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param dataType
     * @param capacity
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean modifyIBMiVolumeType(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, int dataType, long capacity) throws MultipleInternalExceptions, TaskCancelledException
    {
    	// A data type of 8 selects the unprotected 520-byte block type. Any other value selects
    	// the protected one. The capacity is sent with it.
    	final String methodName = "modifyIBMiVolumeType";
    	int maxVolumesPerBatch = Volume.VOLUMES_IN_BATCH_MODIFY;
    	boolean result = modifyVolumes(methodName, task, unitContainer, volumeAddresses, maxVolumesPerBatch, ESSNIAdapter_Volume.ACTION_MODIFY_IBM_I_TYPE, null, capacity, null,  dataType==8? NIDataTypeBlock520Unprotected.Option:NIDataTypeBlock520Protected.Option, -1);
        
    	return result;	
    }
    
    public boolean redistributeVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, int extentAllocationMethod) throws MultipleInternalExceptions, TaskCancelledException
    {
    	// Each volume keeps its pool and gets the given extent allocation method, in standard
    	// modify-size batches.
    	final String methodName = "redistributeVolumes";
        int maxVolumesPerBatch = Volume.VOLUMES_IN_BATCH_MODIFY;
    	return modifyVolumes(methodName, task, unitContainer, volumeAddresses, maxVolumesPerBatch, ESSNIAdapter_Volume.ACTION_REDISTRIBUTE, null, -1, null, null, extentAllocationMethod);
    }
    
   
   
    /**
     * modify volumes for the specified action as part of the task
     *  the manner in which volumes are modified depends on the action being performed.
     * @param methodName
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @param maxVolumesPerBatch
     * @param action
     * @param newName
     * @param capacity
     * @param newPool
     * @param newDataType
     * @param extentAllocationMethod
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    private boolean modifyVolumes(String methodName, BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses, int maxVolumesPerBatch, int action, String newName, long capacity, NIExtentPoolID newPool,  NIDataType newDataType, int extentAllocationMethod) throws MultipleInternalExceptions, TaskCancelledException
	{
	    // Shared engine for every modify action. It picks the message keys for the action and
	    // keeps only the addresses found in the cache, sorted. For each batch it fetches the
	    // current NI definitions, edits them for the action and sends them back (or resumes them
	    // by ID), then reads the volumes back into the cache. It returns false only when a service
	    // exception stopped the work. Collected errors go to log.throwError.
	    String lrtProcessingSingleVolume = null;
            String lrtProcessingMultipleVolumes=null;
	    String lrtDetailSuccess=null;
	    String lrtDetailRangeSuccess=null;
	    String lrtDetailFailed=null;
	    String lrtDetailRangeFailed=null;
	    // Status keys name the work for one or several volumes, and detail keys name single or
	    // ranged success or failure. An action code with no case leaves every key null.
	    switch (action) {
	    case ACTION_RENAME:
	            lrtProcessingSingleVolume = "rename_volume_task_status.renaming_volume";
                    lrtProcessingMultipleVolumes= "rename_volume_task_status.renaming_volumes";
                    lrtDetailSuccess ="rename_volume_task_detail.renamed_volume";
                    lrtDetailRangeSuccess = "rename_volume_task_detail.renamed_volume_range";
                    lrtDetailFailed ="rename_volume_task_detail.rename_volume_failed";
                    lrtDetailRangeFailed = "rename_volume_task_detail.rename_volume_range_failed";
	        break;
	    case ACTION_EXPAND:
		lrtProcessingSingleVolume = "expand_volumes_task_status.expanding_volume";
		lrtProcessingMultipleVolumes="expand_volumes_task_status.expanding_volumes";
		lrtDetailSuccess = "expand_volumes_task_detail.expanded_volume";
		lrtDetailRangeSuccess="expand_volumes_task_detail.expanded_volume_range";
		lrtDetailFailed = "expand_volumes_task_detail.expand_volume_failed";
		lrtDetailRangeFailed="expand_volumes_task_detail.expand_volume_range_failed";
	            break;
		case ACTION_MIGRATE:
		
			lrtProcessingSingleVolume = "migrate_volumes_task_status.migrating_volume";
			lrtProcessingMultipleVolumes="migrate_volumes_task_status.migrating_volumes";
			lrtDetailSuccess = "migrate_volumes_task_detail.migrated_volume";
			lrtDetailRangeSuccess="migrate_volumes_task_detail.migrated_volume_range";
			lrtDetailFailed = "migrate_volumes_task_detail.migrate_one_volume_failed";
			lrtDetailRangeFailed="migrate_volumes_task_detail.migrate_volumes_failed";
	            break;
		case ACTION_MODIFY_IBM_I_TYPE:
			lrtProcessingSingleVolume = "modify_ibm_i_volume_type_task_status.modifying_volume";
			lrtProcessingMultipleVolumes="modify_ibm_i_volume_type_task_status.modifying_volumes";
			lrtDetailSuccess = "modify_ibm_i_volume_type_task_detail.modified_volume";
			lrtDetailRangeSuccess="modify_ibm_i_volume_type_task_detail.modified_volume_range";
			lrtDetailFailed = "modify_ibm_i_volume_type_task_detail.modify_volume_failed";
			lrtDetailRangeFailed="modify_ibm_i_volume_type_task_detail.modify_volume_range_failed";
	            break;
		case ACTION_REDISTRIBUTE:
			lrtProcessingSingleVolume = "redistribute_volumes_task_status.redistributing_volume";
			lrtProcessingMultipleVolumes = "redistribute_volumes_task_status.redistributing_volumes";
			lrtDetailSuccess = "redistribute_volumes_task_detail.redistributed_volume";
			lrtDetailRangeSuccess = "redistribute_volumes_task_detail.redistributed_volume_range";
			lrtDetailFailed = "redistribute_volumes_task_detail.redistribute_volume_failed";
			lrtDetailRangeFailed="redistribute_volumes_task_detail.redistribute_volume_range_failed";
	            break;
		case ACTION_RESUME_MIGRATION:
			
		    lrtProcessingSingleVolume = "resume_volumes_task_status.resuming_volume";
			lrtProcessingMultipleVolumes="resume_volumes_task_status.resuming_volumes";
			lrtDetailSuccess = "resume_volumes_task_detail.resumed_volume";
			lrtDetailRangeSuccess="resume_volumes_task_detail.resumed_volume_range";
			lrtDetailFailed = "resume_volumes_task_detail.resume_one_volume_failed";
			lrtDetailRangeFailed="resume_volumes_task_detail.resume_volumes_failed";
		    break;
		case ACTION_RESUME_MIGRATION_AS:
		
		    lrtProcessingSingleVolume = "resume_volumes_task_status.resuming_volume";
			lrtProcessingMultipleVolumes="resume_volumes_task_status.resuming_volumes";
			lrtDetailSuccess = "resume_volumes_task_detail.resumed_volume";
			lrtDetailRangeSuccess="resume_volumes_task_detail.resumed_volume_range";
			lrtDetailFailed = "resume_volumes_task_detail.resume_one_volume_failed";
			lrtDetailRangeFailed="resume_volumes_task_detail.resume_volumes_failed";
		    break;
	        default:
	            
	    }
		
	    MultipleInternalExceptions mce = new MultipleInternalExceptions();
	    NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
	    NIServices niServices = unitContainer.getNIServices();
	    NIConfigResult[] batchResults = null;
	    boolean success = true;
        final String[] inserts = new String[3];
	    
	    // A negative batch size falls back to the standard modify size. A size of zero is passed
	    // on as given.
	    if (maxVolumesPerBatch < 0 ) {
	        maxVolumesPerBatch = Volume.VOLUMES_IN_BATCH_MODIFY;
	    }
		
	
	    // Addresses not in the cache are dropped without a message. When none remain, the method
	    // returns true without calling the service.
	    List<Volume> volumes = new ArrayList<Volume>();
	    for (int volId: volumeAddresses) {
	    	Volume vol = unitContainer.getVolume(volId);
	        if (vol != null) {
	            volumes.add(vol);
	        }
	    }

        // check for valid volume selection
        if (volumes.size() == 0)
        {
        	log.logExit("No volumes selected");
        	return true;
        }
	    
        // Sort Volumes by LSSNumber and volumeNumber
        Collections.sort(volumes, new Comparator<Volume>() {

            @Override
            public int compare(Volume volume1, Volume volume2)
            {
                
			    int compareResult = 0;
			    compareResult = volume1.getLssNumber() - volume2.getLssNumber();
			    if (compareResult == 0) {
			        compareResult = volume1.getVolumeNumber() - volume2.getVolumeNumber();
			    }
			    return compareResult;
            }

        });
	    
		Volume[] vols = volumes.toArray(new Volume[0]);

	    try {
	        NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
	        int totalVolumesCount = vols.length;
       
                Set<Integer> volumePoolNumbers = new HashSet<Integer>();

	        List<VolumeResult> lastVolumeResults = Collections.emptyList();
	        List<NIConfigResult> lastFailedResults = Collections.emptyList();
	        int processedVolumesCount = 0;
	        if (vols.length>0) {
	            List<List<Volume>> batches = Utils.breakListIntoBatches(Arrays.asList(vols), maxVolumesPerBatch);
	            // A cancel request stops the loop between batches. The checkCancelled after the
	            // loop raises it.
	            for (int batchIndex = 0; (batchIndex < batches.size()  && (!task.isCancelRequested())); batchIndex++) {
                        task.setProgress( processedVolumesCount, totalVolumesCount);
	                List<Volume> currentBatch = batches.get(batchIndex);
	                List<NIVolumeID> volumeIds = new ArrayList<NIVolumeID>();
		            HashMap<Integer, Volume> batchVolMap = new HashMap<Integer, Volume>();
                    Volume curVol = null;
                    Volume firstVolume = null;
                    for (int batchVolIndex = 0; batchVolIndex < currentBatch.size(); batchVolIndex++) {
                        curVol = currentBatch.get(batchVolIndex);
                        if (firstVolume == null) {
                            firstVolume = curVol;
                        }
                        // Every action registers its volumes. Only expansion also registers pools
                        // and records them, because the extent refresh after the loop runs only
                        // for expansion.
                        if (CacheUpdater.updateCacheWithQueriesDuringTask())
                        {
                             task.registerVolume( unitContainer, curVol.getVolumeAddress());
                             if (action == ACTION_EXPAND) {
                                 task.registerPool( unitContainer, curVol.getPoolNumber());
                                 volumePoolNumbers.add(new Integer(curVol.getPoolNumber()));
                             }
    
                        }

                        volumeIds.add(curVol.getNiVolumeID());
                        // Maps packed address to cached volume, so each fetched NI definition can
                        // find its cached counterpart whatever order getVolumes returns.
                        batchVolMap.put(new Integer(curVol.getVolumeAddress()), curVol);
                    }
	            	NIVolumeID[] batchVolumeIDs = volumeIds.toArray(new NIVolumeID[0]);

	            // set long task status
	            if (currentBatch.size() > 1) {
                    inserts[0] = "" + currentBatch.size();
                    inserts[1] = firstVolume.getName();
                    inserts[2] = curVol.getName(); 
	                task.setLongRunningTaskStatus(GemBundles.Tasks, lrtProcessingMultipleVolumes, inserts);
	            } else {
                    inserts[0] = firstVolume.getName();
                    task.setLongRunningTaskStatus(GemBundles.Tasks, lrtProcessingSingleVolume, inserts);
	            }
	            
		            // The current definitions are fetched so the edit below changes only the
		            // fields for this action, and the whole definition is sent back. A query
		            // failure goes into mce, and a null list becomes empty, leaving nothing to
		            // edit.
		            List list = extractQueryResult(logicalService.getVolumes(batchVolumeIDs), mce, "");
		            if (list==null) {
		                list = new ArrayList<NIVolume>();
	                }
		            NIVolume[] niVols = (NIVolume[]) list.toArray(new NIVolume[0]);
		            
		            ArrayList<String> oldNamePrefixLst = new ArrayList<String>();

		            for (int batchVolIndex = 0; batchVolIndex < niVols.length; batchVolIndex++) {
		                NIVolume niVolume = niVols[batchVolIndex];
		                NIVolumeID volumeID = (NIVolumeID) niVolume.getID();
		                int niVolAddress = Volume.getVolumeAddress(volumeID);
		                Volume volume = batchVolMap.get(new Integer(niVolAddress));
		                switch(action) {
		                case ACTION_RENAME:
		                	// Rename records each old nickname in fetch order. The results loop
		                	// reads it back by result position, pairing the two by position.
		                	oldNamePrefixLst.add(volume.getNickname());
		    	            niVolume.setUserName(newName);
		    	        break;
		    	            
		                case ACTION_EXPAND:
    	                    // Actions other than rename overwrite newName with each volume's
    	                    // nickname. The value left after the loop is the name shown in every
    	                    // result entry of this batch.
    	                    newName = volume.getNickname();
		    	            niVolume.setRequestedCapacity(capacity);
		    	        break;
		    	    
		                case  ACTION_MIGRATE:
                            newName = volume.getNickname();
		    	            // Managed extents are left to the service. Any other cached allocation
		    	            // method is sent explicitly with the new pool, so the volume keeps its
		    	            // method after the move.
		    	            if (volume.getExtentAllocationMethod() != Volume.EAM.managed_extents) {
		    	                niVolume.setExtentAllocationMethod(Volume.EAM.getNIValue(volume.getExtentAllocationMethod()));
		    	            }
		            	    niVolume.setExtentPool(newPool);
		                break;
		                	  
		                case  ACTION_MODIFY_IBM_I_TYPE:
                            newName = volume.getNickname();
    	                	niVolume.setDataType(newDataType);
	                        niVolume.setRequestedCapacity(capacity);
	                    break;
	                    
		                case  ACTION_REDISTRIBUTE:
                            newName = volume.getNickname();
                            niVolume.setExtentAllocationMethod(extentAllocationMethod);
                            // The pool is set to the volume's current pool, so only the allocation
                            // method changes.
                            niVolume.setExtentPool(niVolume.getExtentPool());
    	                break; 

		                case ACTION_RESUME_MIGRATION:
                            newName = volume.getNickname();
		    	            if (volume.getExtentAllocationMethod() != Volume.EAM.managed_extents) {
		    	                niVolume.setExtentAllocationMethod(Volume.EAM.getNIValue(volume.getExtentAllocationMethod()));
		    	            }
		            	    niVolume.setExtentPool(niVolume.getExtentPool());
						break;

		                case ACTION_RESUME_MIGRATION_AS:
							newName = volume.getNickname();
			    	            if (volume.getExtentAllocationMethod() != Volume.EAM.managed_extents) {
			    	                niVolume.setExtentAllocationMethod(Volume.EAM.getNIValue(volume.getExtentAllocationMethod()));
			    	            }
			            	    niVolume.setExtentPool(niVolume.getExtentPool());
						break;
		                }
		                log.logDebug("NIVolume[" + batchIndex + "," +batchVolIndex + "]: "+  niVolume.toString());
                        
                    }
		            // Resuming a paused migration needs only the IDs, so the edited definitions
		            // are not sent for that action.
		            if (action == ACTION_RESUME_MIGRATION) 
		            {
		            	batchResults = logicalService.resumeMigration(batchVolumeIDs);
		            }
		            else
		            	batchResults = logicalService.modifyVolumes(niVols);
		        	
		            ESSNIUtils.checkForNullResults(batchResults);
    
		       		ArrayList<VolumeResult> volumeResults = new ArrayList<VolumeResult>();
		            ArrayList<NIConfigResult> failedResults = new ArrayList<NIConfigResult>();
                    
		            for (int index = 0; index < batchResults.length; index++) {
		                // get volumeAddress from volID and check if the volume modification was successful
		                NIVolumeID volID = (NIVolumeID) batchResults[index].getResourceID();
		                int lssNumber = volID.getLSS().getLSSNumber();
		                int volNumber = volID.getVolNumber();
                    	    
                        if (batchResults[index].isSuccessful()) {
                            if (action == ACTION_RENAME) {
                                // Renames carry the old name, so logVolumeResults logs each one
                                // singly as old name to new name, never as a range.
                                volumeResults.add(new VolumeResult(true, lssNumber,volNumber, -1, newName, oldNamePrefixLst.get(index)));
                            } else {
                                volumeResults.add(new VolumeResult(true, lssNumber,volNumber, -1, newName));
                            }
                        } else {
                            volumeResults.add(new VolumeResult(false, lssNumber, volNumber, -1, newName));
                            failedResults.add(batchResults[index]);
                        }
		                }
    	                
		                // Reads the changed volumes back so the cache shows what the service
		                // applied. Extent summaries are refreshed with them.
		                if ( CacheUpdater.updateCacheWithQueriesDuringTask()) {
		                    // query the newly modified volumes and cache them
		                    queryBatchVolumes(niServices, unitContainer, batchVolumeIDs, mce, true);
		                }


		            // Only this batch's volumes are deregistered here. Pools registered for
		            // expansion stay registered until the loop ends.
		            Set<Integer> batchVolumeAddresses = batchVolMap.keySet();
                    for (Integer volAddr : batchVolumeAddresses) {
                        task.deregisterVolume( unitContainer, volAddr);
                    }

    	            processedVolumesCount += currentBatch.size();
                    
		            // if this is the last batch, we need to ensure that logging for this batch is last 
		            if (processedVolumesCount == totalVolumesCount)
		            {
		                lastVolumeResults = volumeResults;
		                lastFailedResults = failedResults;
		                break;
		            }
			                
		            //log volume results for this batch
		            logVolumeResults(task, volumeResults, failedResults, mce, lrtDetailSuccess, lrtDetailRangeSuccess, lrtDetailFailed, lrtDetailRangeFailed);
    	
		        }

       
	        }
            
		        // Expanding volumes consumes pool extents, so those pools are re-read once after
		        // all batches.
		        if ((action == ACTION_EXPAND ) && CacheUpdater.updateCacheWithQueriesDuringTask()) {
                    // refresh extent data of the pools of expanded volumes
                    if ( volumePoolNumbers.size() > 0)
                    {
                        getAdapter().getExtentPool().refreshExtentData(essID, unitContainer, niServices, volumePoolNumbers, mce);
                    }
		        }    
     

            // if we get here the task is about to finish successfully
	        task.deregisterAllResources();
	        task.checkCancelled();
		 
	        //log last volume result
	        logVolumeResults(task, lastVolumeResults, lastFailedResults, mce, lrtDetailSuccess, lrtDetailRangeSuccess, lrtDetailFailed, lrtDetailRangeFailed);

            task.setProgress( processedVolumesCount, totalVolumesCount);
    		
      
	    } catch (NIServerException exc) {
            // clear any resources registered for the task
            task.deregisterAllResources();
            success = false;
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, methodName, essID.toString(), cex);
            mce.addException(cex);
	    }
        finally {
            // ensure any registered resources are cleared
            task.deregisterAllResources();
        }

	    //throw exceptions if there is any
	    if (mce.getSize() > 0) {
	        log.throwError(this, methodName, "modify volumes exception: ", mce);
	    }
	    return success;
	}

    /**
     * reinitialize volumes as part of the task
     * @param task
     * @param unitContainer
     * @param volumeAddresses
     * @return
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public boolean reinitializeVolumes(BaseTask task, StorageImageContainer unitContainer, int[] volumeAddresses) throws MultipleInternalExceptions, TaskCancelledException
    {
        // Releases the allocated space of each given cached volume, one volume per batch, and
        // reads it back into the cache when cache updates during tasks are on. Each batch is
        // deregistered, checked for cancellation and then logged. A cancel raised after a batch
        // therefore ends the method before that batch's detail is logged. Returns true when no
        // volume is found in the cache.
        final String methodName = "reinitializeVolumes";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
        NIServices niServices = unitContainer.getNIServices();
        NIConfigResult[] batchResults = null;
        boolean success = true;
        final String[] inserts = new String[3];
        

        List<Volume> volumes = new ArrayList<Volume>();
        for (int volId: volumeAddresses) {
        	Volume vol = unitContainer.getVolume(volId);
            if (vol != null) {
                volumes.add(vol);
            }
        }
        
        // check for valid volume selection
        if (volumes.size() == 0)
        {
        	log.logExit("No volumes selected");
        	return true;
        }
        
        // reinitialize one volume per batch
        int maxVolumesPerBatch = 1;

	    // Sort Volumes by LSSNumber and volumeNumber
	    Collections.sort(volumes, new Comparator<Volume>() {
	
	        @Override
	        public int compare(Volume volume1, Volume volume2)
	        {
	            
						    int compareResult = 0;
						    compareResult = volume1.getLssNumber() - volume2.getLssNumber();
						    if (compareResult == 0) {
						        compareResult = volume1.getVolumeNumber() - volume2.getVolumeNumber();
						    }
						    return compareResult;
	        }
	
	    });
	    
	    
		Volume[] vols = volumes.toArray(new Volume[0]);

        try {
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
            int totalVolumesCount = vols.length;
            inserts[1] = "" + totalVolumesCount;
            int processedVolumesCount = 0;
            
            
            // With a batch size of 1, every batch holds one volume, so the single-volume status
            // and detail messages are the ones that appear.
            List<List<Volume>> batches = Utils.breakListIntoBatches(Arrays.asList(vols), maxVolumesPerBatch);
            for (int batchIndex = 0; batchIndex < batches.size(); batchIndex++) {

                task.setProgress( processedVolumesCount, totalVolumesCount);
                
                List<Volume> currentBatch = batches.get(batchIndex);
                List<NIVolumeID> volumeIds = new ArrayList<NIVolumeID>();
                Volume curVol = null;
                Volume firstVolume = null;
                for (int batchVolIndex = 0; batchVolIndex < currentBatch.size(); batchVolIndex++) {
                    curVol = currentBatch.get(batchVolIndex);
                    if (firstVolume == null)
                    {
                        firstVolume = curVol;
                    }
                    // Only the volume is registered, because no pool refresh follows this
                    // operation.
                    if (CacheUpdater.updateCacheWithQueriesDuringTask())
                    {
                        // register the volume as being processed by the task
                        task.registerVolume( unitContainer, curVol.getVolumeAddress());
                    }
                    volumeIds.add(curVol.getNiVolumeID());
                }
                NIVolumeID[] batchVolumeIDs = volumeIds.toArray(new NIVolumeID[0]);

                // set long task status
                
                if (currentBatch.size() > 1) {
                    inserts[0] = "" + currentBatch.size();
                    inserts[1] = firstVolume.getName();
                    inserts[2] = curVol.getName();

	                task.setLongRunningTaskStatus(GemBundles.Tasks, "reinitialize_volumes_task_status.reinitializing_volumes", inserts);
                } else {
                    inserts[0] = firstVolume.getName();
	                task.setLongRunningTaskStatus(GemBundles.Tasks, "reinitialize_volumes_task_status.reinitializing_volume", inserts);
                
                }
                // The service call that performs the reinitialization for this batch.
                batchResults = logicalService.releaseAllocatedSpace(batchVolumeIDs);
                ESSNIUtils.checkForNullResults(batchResults);
                
            	ArrayList<VolumeResult> volumeResults = new ArrayList<VolumeResult>();
            	ArrayList<NIConfigResult> failedResults = new ArrayList<NIConfigResult>();
                                
                for (int index = 0; index < batchResults.length; index++) {
                	// get volumeAddress from volID and check if the volume reinitialization was successful
                	NIVolumeID volID = (NIVolumeID) batchResults[index].getResourceID();
                	int lssNumber = volID.getLSS().getLSSNumber();
                	int volNumber = volID.getVolNumber();

                	// The cached volume supplies the nickname for the detail message. The address
                	// comes from the result's resource ID.
                	Volume v = unitContainer.getVolume(lssNumber, volNumber);
                	if (batchResults[index].isSuccessful()) {
                		volumeResults.add(new VolumeResult(true, lssNumber, volNumber, -1, v.getNickname()));
                    } else {
                    	volumeResults.add(new VolumeResult(false, lssNumber, volNumber, -1, v.getNickname()));
                        failedResults.add(batchResults[index]);
                    }

                }
                
                processedVolumesCount  += currentBatch.size();
                
                // Reads the volume back so the cache shows the released space.
                if ( CacheUpdater.updateCacheWithQueriesDuringTask()) {
                    // query the modified volumes and cache them
                    queryBatchVolumes(niServices, unitContainer, batchVolumeIDs, mce, true);
                }
		        task.deregisterAllResources();
			    task.checkCancelled();
			    
                //log volume results for this batch
                logVolumeResults(task, volumeResults, failedResults, mce, "reinitialize_volumes_task_detail.reinitialized_volume", "reinitialize_volumes_task_detail.reinitialized_volume_range", "reinitialize_volumes_task_detail.reinitialize_volume_failed", "reinitialize_volumes_task_detail.reinitialize_volume_range_failed");
            }
    	
    	    task.setProgress( processedVolumesCount, totalVolumesCount);
    	
        } 
        catch (NIServerException exc) {
            success = false;
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, "reinitializeVolumes", essID.toString(), cex);
            mce.addException(cex);
        }

        //throw exceptions if there is any
        if (mce.getSize() > 0) {
            log.throwError(this, "reinitializeVolumes", "reinitialize volumes exception: ", mce);
        }
        return success;
    }


    // to remove all aliases for a base volume
    public boolean deleteVolumeAliases(BaseTask task, StorageImageContainer unitContainer, NIVolumeID[] niVolumeIds, Volume baseVolume,MultipleInternalExceptions mie) throws TaskCancelledException
    {
        // Deletes the given alias volumes of one base volume with a single service call and writes
        // a success or failure detail for each result. Failures are added to the caller's mie and
        // make the result false. A service exception is handed to handleNIException and leaves the
        // result unchanged.
        boolean result = true;
        final String _METHOD = "deleteVolumeAliases";

        final String[] inserts = new String[2];
        log.logEntry(this, _METHOD, "Delele " + niVolumeIds.length + " aliases");
        
        try {
            NILogicalConfigurationService logicalService = unitContainer.getNIServices().getLogicalConfigurationService();

            // One timestamp is used for every cache removal from this call.
            long timeStamp = System.currentTimeMillis();
            
            NIConfigResult[] deleteResults = logicalService.deleteVolumes(niVolumeIds);
            ESSNIUtils.checkForNullResults(deleteResults);


            for (int i =0; i< deleteResults.length; i++) {
                NIVolumeID volID = (NIVolumeID) deleteResults[i].getResourceID();
                NILSSID lssID = volID.getLSS();
                String aliasVolumeAddrText = Volume.getVolumeAddressText(lssID.getLSSNumber(), volID.getVolNumber());

                // The alias address and base volume name fill the detail message for each result.
                inserts[0] = aliasVolumeAddrText;
                inserts[1] = baseVolume.getName();
                
                if (!deleteResults[i].isSuccessful()) {
                    task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_aliases_task_detail.delete_alias_failed", inserts);
                    log.log(this, _METHOD, "Failed to delete volume alias " + aliasVolumeAddrText + ", return code = " + Integer.toHexString(deleteResults[i].getCode()));
                    // The volume number for the error text is taken from the input array at the
                    // result's position, pairing input and result by position.
                    handleNIResult(deleteResults[i], mie, "volume number=" + niVolumeIds[i].getVolNumber());
                    result = false;
                } else {
                    task.setLongRunningTaskDetail(GemBundles.Tasks, "delete_aliases_task_detail.deleted_alias", inserts);
                    log.log(this, _METHOD, "Successfully deleted volume alias " + aliasVolumeAddrText);
                
                    // Deleted aliases are removed from the cache at once when cache updates during
                    // tasks are on.
                    if ( CacheUpdater.updateCacheWithQueriesDuringTask()) {
                        CacheUpdater.removeVolume(unitContainer, volID, timeStamp, false);
                    }
                    
                } 
            }

        } catch (NIUnsupportedException exc) {
            log.log(this, _METHOD, "NIUnsupportedException when delelting volume aliases");
            handleNIException(exc, mie);
        } catch (NIServerException exc) {
            log.log(this, _METHOD, "NIServerException when delelting volume aliases");
            handleNIException(exc, mie);
        }

        log.logExit(this, _METHOD, "Success=" + result);
        return result;
    }

    
    public boolean createVolumeAlias(BaseTask task, StorageImageContainer unitContainer, NILSSID niLssId, int aliasVolNum, Volume baseVolume,MultipleInternalExceptions mie) throws TaskCancelledException
    {
        
        // Creates one CKD alias with the given number in the given LSS, bound to the base volume.
        // Returns true only when the service reports success. Failures and exceptions go into the
        // caller's mie rather than being thrown.
        boolean result = false;
        final String _METHOD = "createVolumeAlias";

        final String[] inserts = new String[2];
        
        NIVolumeID baseVolId = baseVolume.getNiVolumeID(); 
        
        // The base address text uses the given LSS number with the base volume's number, so the
        // alias is assumed to share the base volume's LSS.
        String baseVolumeAddrText = Volume.getVolumeAddressText(niLssId.getLSSNumber(), baseVolId.getVolNumber());

        String aliasVolumeAddrText = Volume.getVolumeAddressText(niLssId.getLSSNumber(), aliasVolNum);
        log.logEntry(this, _METHOD, "createVolumeAlias lssNum=" + niLssId.getLSSNumber() + " baseVolumeAddr=" + baseVolumeAddrText + ", aliasVolumeAddr=" + aliasVolumeAddrText);
         

        inserts[0] = aliasVolumeAddrText;
        inserts[1] = baseVolume.getName();

        try {
            NIServices niServices = unitContainer.getNIServices();
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

            // Alias definitions carry the base volume ID, the single-CU alias type and an empty
            // nickname. They have no pool or capacity.
            NIVolume newVol =  NIResourceFactory.newVolume(niLssId, aliasVolNum, baseVolId, Volume.VolumeType.getNIValue(Volume.VolumeType.ckd_single_cu_alias), "");
            
            NIConfigResult[] createResults = logicalService.createVolumes( new NIVolume[] { newVol } );
            ESSNIUtils.checkForNullResults(createResults);

            // Only one volume was sent, so only the first result is read.
            if (!createResults[0].isSuccessful()) {
                task.setLongRunningTaskDetail(GemBundles.Tasks, "create_aliases_task_detail.create_alias_failed", inserts);
                log.log(this, _METHOD, "Failed to create volume alias, return code = " + Integer.toHexString(createResults[0].getCode()));
                handleNIResult(createResults[0], mie, "base volume number=" + baseVolId.getVolNumber());
            } else {
                NIVolumeID volID = (NIVolumeID) createResults[0].getResourceID();
                result = true;
                log.log(this, _METHOD, "Successfully create volume alias " + volID);
                 
                if ( CacheUpdater.updateCacheWithQueriesDuringTask()) {
                    NIVolumeID[] volIDs = new NIVolumeID[1];
                    volIDs[0] = volID;
                    // Reads the new alias back into the cache. The false flag is passed to
                    // queryBatchVolumes as its last argument.
                    queryBatchVolumes(niServices, unitContainer, volIDs, mie, false);
                }

                // The success detail is written after the cache refresh.
                task.setLongRunningTaskDetail(GemBundles.Tasks, "create_aliases_task_detail.created_alias", inserts);
                
                
            }

        } catch (NIUnsupportedException exc) {
            log.log(this, _METHOD, "NIUnsupportedException when creating volume alias");
            handleNIException(exc, mie);
        } catch (NIServerException exc) {
            log.log(this, _METHOD, "NIServerException when creating volume alias");
            handleNIException(exc, mie);
        }
        
        log.logExit(this, _METHOD, "Success=" + result);
        return result;
    }

    /**
     * Sorts a batch's results by LSS and volume number and collapses runs into task detail lines.
     * A run of consecutive volumes in one LSS with the same outcome becomes one range line, and
     * anything else gets a single line. Each failed NI result is then passed to handleNIResult so
     * its error lands in mce. An empty list returns at once, because the walk below begins by
     * reading a first element.
     */
    private void logVolumeResults(BaseTask task, List volumeResults, List failedNIResults, MultipleInternalExceptions mce, String successDetailMsg,  String successDetailRangeMsg, String failedDetailMsg, String failedDetailRangeMsg) throws TaskCancelledException
    {
        if (volumeResults.size() == 0) {
            return;
        }
            
        Collections.sort(volumeResults, new Comparator() {

            public int compare(Object object1, Object object2)
            {
                int compareResult = 0;
                VolumeResult result1 = (VolumeResult) object1;
                VolumeResult result2 = (VolumeResult) object2;

                compareResult = result1.lssNumber - result2.lssNumber;
                if (compareResult == 0) {
                    compareResult = result1.volNumber - result2.volNumber;
                }
                return compareResult;
            }

        });
        
        
        List logDetails = new ArrayList();
        String[] detailInsert = new String[4];
        
        boolean curSuccess = true;
        // The -1 values mark that no result has been taken yet, so the first pass only loads the
        // first result and logs nothing.
        int curLssNumber = -1;
        int curVolNumber = -1;
        String curNamePrefix = null;
        String oldNamePrefix = null;
        int curBaseVolNumber = -1;
        
        int rangeStartingVolNumber = -1;
        String rangeStartingNamePrefix = null;
        
        int volumeCount = 0;
        boolean logDetail = false;
        boolean continueLog = true;
        
        // The walk keeps one result ahead: volResult is the next result, and the cur fields
        // describe the last result absorbed into the open run.
        Iterator volIter = volumeResults.iterator();
        VolumeResult volResult = (VolumeResult) volIter.next();
        
        while (continueLog)
        {
            // A null next result means the list is used up. The open run is flushed and the loop
            // ends.
            if (volResult == null) {
                // no more volume results
                // fall through so that we can log the remaining results
                logDetail = true;
            } else {
		        if (curLssNumber >= 0 && curVolNumber >= 0) {
	            // The open run is closed by a change of LSS, a gap in volume numbers, a renamed
	            // volume, a change of outcome, or a missing range message for the current outcome.
	            // Duplicate volume numbers do not close it.
	            if (volResult.lssNumber != curLssNumber) {
	                logDetail = true;
	            } else if (volResult.volNumber > curVolNumber+1) {
	                logDetail = true;
	            } else if (oldNamePrefix != null) {
	                logDetail =true;
	            } else if (volResult.success != curSuccess) {
	                logDetail = true;
	            } else if ((curSuccess && successDetailRangeMsg == null) || (!curSuccess && failedDetailRangeMsg == null)) {
	                logDetail = true;
	            }
	        } else {
	            logDetail = false;
		        }
            }
            if (logDetail)
            {
                String detailMsg = successDetailMsg;
                String detailRangeMsg = successDetailRangeMsg;
                
                if (!curSuccess) {
                    detailMsg = failedDetailMsg;
                    detailRangeMsg = failedDetailRangeMsg;
                }
                
                // The run is logged as a range when it spans more than one volume number and no
                // old name is set. For example, sorted results LSS 16 volume 1 ok, volume 2 ok,
                // volume 3 failed, then LSS 17 volume 0 ok produce a range line for volumes 1–2, a
                // failure line for volume 3, and a single line for LSS 17 volume 0.
                if ((curVolNumber > rangeStartingVolNumber) && oldNamePrefix == null) {
                    detailInsert[0] = ""+ volumeCount;
                    detailInsert[1] = Volume.createGUIDisplayName(Volume.getVolumeAddress(curLssNumber, rangeStartingVolNumber), rangeStartingNamePrefix);
                    detailInsert[2] = Volume.createGUIDisplayName(Volume.getVolumeAddress(curLssNumber, curVolNumber), curNamePrefix);
                    logDetails.add(Bundles.getString(GemBundles.Tasks, detailRangeMsg, detailInsert));
                } else {
                    // A renamed volume logs old name then new name for the same address.
                    if (oldNamePrefix != null) {
                        detailInsert[0] = Volume.createGUIDisplayName(Volume.getVolumeAddress(curLssNumber, curVolNumber), oldNamePrefix);
                        detailInsert[1] = Volume.createGUIDisplayName(Volume.getVolumeAddress(curLssNumber, curVolNumber), curNamePrefix);
                    } else {
                        detailInsert[0] = Volume.createGUIDisplayName(Volume.getVolumeAddress(curLssNumber, curVolNumber), curNamePrefix);
                        // A base volume number above -1 adds the base address as the second
                        // insert. Every caller here passes -1.
                        if (curBaseVolNumber > -1) {
                            detailInsert[1] = Volume.getVolumeAddressText(curLssNumber, curBaseVolNumber);
                        }
                    }
                    logDetails.add(Bundles.getString(GemBundles.Tasks, detailMsg, detailInsert));
                }
                // Resetting the range start lets the next absorbed result open a new run.
                rangeStartingVolNumber = -1;
                volumeCount = 0;
                logDetail = false;
            }
            if (volResult != null)
            {
                volumeCount += 1;
		curLssNumber = volResult.lssNumber;
                curVolNumber = volResult.volNumber;
                curNamePrefix = volResult.namePrefix;
                oldNamePrefix = volResult.oldNamePrefix;
                curBaseVolNumber = volResult.baseVolNumber;
                curSuccess = volResult.success;
                
                // The first result of a run fixes its starting number and name for the range
                // message.
                if (rangeStartingVolNumber == -1)
                {
                    rangeStartingVolNumber = curVolNumber;
                    rangeStartingNamePrefix = volResult.namePrefix;
                }
                if (volIter.hasNext())
                {
                    volResult = (VolumeResult) volIter.next();
                } else
                {
                    volResult = null;
                }
            } else {
                continueLog = false;
            }
    
        }

        //log volume results for this batch
        task.setLongRunningTaskDetails(logDetails);

	for (int index = 0; index < failedNIResults.size(); index++) {
	    NIConfigResult failedResult = (NIConfigResult) failedNIResults.get(index);
	    NIVolumeID failedVolumeID = null;
	    // A failure to read the resource ID is ignored. The error is then reported with N/A in
	    // place of a volume ID.
	    try {
	    	failedVolumeID = (NIVolumeID)failedResult.getResourceID();
	    } catch (Exception e) {
	    	
	    }
	    String insert = "N/A";
	    if(failedVolumeID != null)
	    {
	    	insert = failedVolumeID.toString();
	    }
            handleNIResult(failedResult, mce,  insert);
	}
    }


  
    /**
     * One outcome per volume in a batch, as used by logVolumeResults. A base volume number of -1
     * means no base address is shown. The old name is set only for renames, and its presence
     * forces a single-volume detail line.
     */
    class VolumeResult
    {
        private boolean success;
        private int lssNumber;
        private int volNumber;
        private int baseVolNumber;
        private String namePrefix;  
        private String oldNamePrefix;
        
        public VolumeResult(boolean inSuccess, int inLssNumber, int inVolNumber, int inBaseVolNumber)
        {
            this(inSuccess, inLssNumber, inVolNumber, inBaseVolNumber, null);
        }
        
        public VolumeResult(boolean inSuccess, int inLssNumber, int inVolNumber, int inBaseVolNumber, String namePrefix)
        {
            success = inSuccess;
            lssNumber = inLssNumber;
            volNumber = inVolNumber;
            baseVolNumber = inBaseVolNumber;
            this.namePrefix = namePrefix;
        }
        
        public VolumeResult(boolean inSuccess, int inLssNumber, int inVolNumber, int inBaseVolNumber, String namePrefix, String oldNamePrefix)
        {
            success = inSuccess;
            lssNumber = inLssNumber;
            volNumber = inVolNumber;
            baseVolNumber = inBaseVolNumber;
            this.namePrefix = namePrefix;
            this.oldNamePrefix = oldNamePrefix;
        }
        
        public boolean isSuccessful()
        {
            return success;
        }
        
        public int getLssNumber()
        {
            return lssNumber;
        }

        public int getVolNumber()
        {
            return volNumber;
        }
                
        public int getBaseVolNumber()
        {
            return baseVolNumber;
        }
        
        public String getNamePrefix()
        {
            return namePrefix;
        }
        
        
        public String getOldNamePrefix()
        {
            return oldNamePrefix;
        }
        
    }
    
    /**
     * Reads the given volumes from the service, replaces their cache entries under one timestamp,
     * then refreshes their extent summaries. A failed query is added to mce. A service exception
     * is thrown to the caller, whose own catch ends the task operation.
     */
    private void queryBatchVolumes(NIServices niServices, StorageImageContainer suc, NIVolumeID[] volIds, MultipleInternalExceptions mce, boolean queryMigratingVolumes) throws NIServerException, TaskCancelledException
    {
        final String methodName = "queryBatchVolumes()";
       
        NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

        long timeStamp = System.currentTimeMillis();
        NIConfigQueryResult queryResult = logicalService.getVolumes(volIds);
        ESSNIUtils.checkForNull(queryResult);
        
        if (!queryResult.isSuccessful()) {
            log.log(this, methodName, "Failed to query volumes");
            InternalException cex = ESSNIUtils.createInternalException(queryResult);
            log.logError(this, methodName, "Failed to query volumes", cex);
            mce.addException(cex);
        } else {
            List volumes = queryResult.getResourceList();
            if (volumes == null) {
                volumes = new ArrayList();
            }
            List<NIVolumeID> migratingVols = new ArrayList<NIVolumeID>();
            Set<Integer> poolNumbers = new HashSet<Integer>();
            Iterator volIter = volumes.iterator();
            while (volIter.hasNext()) {
                NIVolume niVolume = (NIVolume) volIter.next();
                NIVolumeID volId = (NIVolumeID) niVolume.getID();
                CacheUpdater.updateVolume(suc, niVolume, timeStamp, false);        
            }
            
            // Extent summaries are read for the same volumes just cached. Aliases are filtered out
            // inside queryExtentSummary.
            queryExtentSummary(suc, niServices, volumes, mce, false);             
            
        }
        
    }
    
    /**
     * Converts a cached Volume into the NI definition the create call expects, taking the LSS and
     * pool IDs from the volume's container. Base volumes carry nickname, pool, data type, volume
     * type, capacity and both allocation methods, with no performance or resource group. Aliases
     * carry only the base volume ID and the alias type.
     */
    public static NIVolume NIVolume(Volume volume)
    {
        StorageImageContainer unitContainer = (StorageImageContainer) volume.getContainer();
        NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
        NILSSID lssID = new NILSSID(essID, volume.getLSSNumber());
        NIExtentPoolID extentPoolID = new NIExtentPoolID(essID, volume.getPoolNumber());
        NIVolume niVolume = null;  
        
        if (volume.isAlias() == false) {
            NIPerformanceGroupID pgID = null;
            NIResourceGroupID resourceGroupId = null;

            niVolume = NIResourceFactory.newVolume(lssID, volume.getVolumeNumber(), volume.getNickname(), extentPoolID, 
		         Volume.DataType.getNIValue(volume.getDataType(), volume.getMTM()), Volume.VolumeType.getNIValue(volume.getVolumeType()), volume.getDetailedCapacity(), 
		         Volume.SAM.getNIValue(volume.getStorageAllocationMethod()), Volume.EAM.getNIValue(volume.getExtentAllocationMethod()),
		         pgID, resourceGroupId);
        } else {
            NIVolumeID baseVol = new NIVolumeID(lssID, volume.getBaseVolNumber());
            niVolume = NIResourceFactory.newVolume(lssID, volume.getVolumeNumber(), baseVol, NIVolumeTypeCKDSingleCuAlias.Option, volume.getNickname());
        }
        return niVolume;
    }
    
    /**
     * Progress shared by the population threads and the waiting thread. Mutators are synchronized
     * on the counter, and the waiting thread reads the getters and done().
     */
    class QueryLSSVolumesCounter
    {
 
        
        private int threadsToFinish = 0;
        private int completedLSSCount = 0;
        private int totalVolumesQueried = 0;
            
        public int getRemainingThreads()
        {
            return threadsToFinish;
        }

        public int getCompletedLSSCount()
        {
            return completedLSSCount;
        }

        public int getTotalVolumesQueried()
        {
            return totalVolumesQueried;
        }
        public synchronized void decrease()
        {
            threadsToFinish -= 1;
        }

        public boolean done()
        {
            // Reports done once every counted thread has decreased the count. Before any increase
            // it also reports done, which is why increases happen before the waiting loop starts.
            return threadsToFinish <= 0;
        }

        public synchronized void increase()
        {
            threadsToFinish += 1;
        }
        

        public synchronized void increaseCompletedLSSCount()
        {
            completedLSSCount += 1;
        }

        public synchronized void addTotalVolumesQueried(int volumeCount)
        {
            totalVolumesQueried += volumeCount;
        }
    }
    
    /**
     * Worker that queries the volumes of the LSSs handed to it by addLSSID. All LSSs are added
     * before start(), and the worker writes into the shared container, counter and mce.
     */
    class QueryLSSVolumesThread extends Thread
    {
        String threadName;
        List lsss;
            
        StorageImageContainer suc;
        NIServices niServices;
        QueryLSSVolumesCounter counter;
        MultipleInternalExceptions mce;
        boolean initialPopulate;
        
        public QueryLSSVolumesThread(String threadName, StorageImageContainer suc, NIServices niServices, QueryLSSVolumesCounter counter, MultipleInternalExceptions mce, boolean initialPopulate)
        {
            super(threadName);

            this.threadName = threadName;
            this.lsss = new ArrayList();
            this.suc = suc;
            this.niServices = niServices;
            this.counter = counter;
            this.mce = mce;
            this.initialPopulate = initialPopulate;
            
        }
        public void addLSSID(NILSSID lssid)
        {
            lsss.add(lssid);
        }

        /**
         * Runs its LSSs in order: it queries the volumes, stores them, reads serials for non-empty
         * LCUs and extent summaries, and updates the counter. A failed query is recorded and the
         * next LSS is tried. A service exception stops this thread's remaining LSSs only. The
         * finally decrease lets the waiting loop end whatever happens.
         */
        public void run()
        {
            final String methodName = "run()";
            
            log.logEntry(this, methodName, null);
            
            NIESSID essID = (NIESSID) suc.getNIResourceID();
            NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
            
            try {
                Iterator<NILSSID> pIter = lsss.iterator();
                while (pIter.hasNext()) {
                    NILSSID lssID =  pIter.next();
                    int lssNumber = lssID.getLSSNumber();
                    log.log(className, methodName, "Attempting to query volumes for LSS " + LSS.getLSSAddressText(lssNumber));
                    long queryTimeStamp = System.currentTimeMillis();
                    NIConfigQueryResult queryResult = logicalService.getVolumes(lssID);
                    ESSNIUtils.checkForNull(queryResult);
                    log.logNIConfigQueryResult(this, methodName, "Queried Volumes", queryResult);
    
                    if (!queryResult.isSuccessful()) {
                        log.log(className, methodName, "Failed to query volumes for LSS " + LSS.getLSSAddressText(lssNumber));
                        InternalException cex = ESSNIUtils.createInternalException(queryResult);
                        log.logError(className, methodName, lssID.toString(), cex);
                        mce.addException(cex);
                    } else {
                        List volumes = queryResult.getResourceList();
                        if (volumes == null) {
                            volumes = new ArrayList();
                        }

                        log.log("Queried " + volumes.size() + " NIVolumes");

                        // The volumes are stored before the LSS lookup and follow-up queries, so
                        // serial and extent data find their cached volumes.
                        CacheUpdater.updateVolumes(suc, lssNumber, volumes, queryTimeStamp, initialPopulate);
                        LSS lss = suc.getLSS(lssNumber);
                        // Serials are queried only for LSSs that are LCUs and returned at least
                        // one volume.
                        if (lss.isLCU() && (volumes.size() > 0)) {
                            queryVOLSERs(suc, niServices, lssNumber, mce, initialPopulate);
                        }
                        queryExtentSummary(suc, niServices, volumes, mce, initialPopulate);                         
                        
                        counter.addTotalVolumesQueried(volumes.size());

                    }
                    
                    // The LSS counts as completed whether its query succeeded or failed, so
                    // progress reaches 100% even with failures.
                    counter.increaseCompletedLSSCount();                      
                }
                
            }
            catch (NIServerException exc) {
                InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
                log.logError(className, methodName, essID.toString(), cex);
                mce.addException(cex);
            }
            catch (Exception e) {
                log.logUnexpectedError(e);
            }
            finally {
                // Runs on every exit, so the waiting thread is never left polling a thread that
                // has died.
                counter.decrease();
                
                log.log(this, methodName, "Thread [" + Thread.currentThread().getName() + "] finished.");
            }
            
            log.logExit(this, methodName, null);
        }
    }

 

}
