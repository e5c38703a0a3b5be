/*
 * Keeps the cached managed-array state in a StorageImageContainer in step with the storage unit by
 * calling the managed-array config service from NIServices and passing the results to
 * CacheUpdater. The query methods fetch array records and per-array extent usage. The task methods
 * (reserve, release, assign, reassign, unassign) post long-running task status, run the change,
 * then re-query arrays and, for the assign family and unassign, refresh pool extent data through
 * the adapter's extent pool component. Failed results and caught NI exceptions become
 * InternalExceptions gathered in a MultipleInternalExceptions. The first query overload,
 * queryExtentUsage and getVolumeCount fill a collector the caller passes in and return normally.
 * The other methods build their own collector and hand it to log.throwError when it is not empty.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.beans.PoolPredictionBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIMArray;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIMArrayExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.application.results.NIQueryMArrayVolumesResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIMArrayAllowMultiDiskTypeAssign;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.services.NIMArrayConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A component of the owning adapter: getAdapter() is used to reach the sibling extent pool
 * component whenever a pool's extent data must be refreshed after an array moves.
 */
public class ESSNIAdapter_ManagedArray extends ESSNIAdapter_Component
{
    /**
     * One static logger shared by every instance; all entry, exit, debug and error output below
     * goes through it.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Only passes the owning adapter to the superclass; the methods below reach it again through
     * getAdapter().
     */
    public ESSNIAdapter_ManagedArray(ESSNIAdapter mAdapter)
    {
        super(mAdapter);
    }

    /**
     * Queries the managed arrays for given ESS and updates the given
     * StorageImageContainer.
     *
     * @param container
     * @param niServices
     * @param arrayNumbers
     * @param initialPopulate
     */
    public void queryManagedArrays(NIESSID essID, StorageImageContainer container, NIServices niServices, Set<Integer> arrayNumbers,
                                   MultipleInternalExceptions mce, boolean initialPopulate)
    {
        // Errors are never thrown from here: failed results and NIServerException are added to the
        // caller's mce, so the caller must inspect mce after this returns to learn of failures.
        String _METHOD = "queryManagedArrays(StorageImageContainer, NIServices, MultipleInternalExceptions)";

        log.logEntry(this, _METHOD, null);

        try
        {
            NIMArrayConfigService niService = niServices.getMArrayConfigService();
            // Captured before the service call and passed to each CacheUpdater call on array
            // records, so cached entries carry the time the query started.
            long queryTimeStamp = System.currentTimeMillis();
            NIConfigQueryResult queryResult = null;

            // A null or empty set asks for every array of the ESS; otherwise one NIMArrayID is
            // built per requested number, e.g. {3, 7} gives two IDs for arrays 3 and 7 on essID.
            if (arrayNumbers == null || arrayNumbers.size() == 0)
                queryResult = niService.getMArrays(essID);
            else
            {
                NIMArrayID[] arrayIDs = new NIMArrayID[arrayNumbers.size()];
                int idIndex = 0;
                Iterator<Integer> maIter = arrayNumbers.iterator();

                while (maIter.hasNext())
                {
                    Integer arrayNumber = maIter.next();
                    arrayIDs[idIndex] = new NIMArrayID(essID, arrayNumber.intValue());
                    idIndex++;
                }
                queryResult = niService.getMArrays(arrayIDs);
            }

            log.logNIConfigQueryResult(this, _METHOD, "Queried MArray:", queryResult);

            // Guards the result before isSuccessful is read below.
            ESSNIUtils.checkForNull(queryResult);

            // On a failed query nothing in the cache is touched and the extent usage query is
            // skipped; only the converted exception is recorded in mce.
            if (!queryResult.isSuccessful())
            {
                log.log(this, _METHOD, "Failed to query managed arrays, return code = " + Integer.toHexString(queryResult.getCode()));

                queryResult.getCode();

                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, _METHOD, essID.toString(), cex);
                mce.addException(cex);

            }
            else
            {
                // A null resource list is treated as empty, so the cache update and ID collection
                // below simply run over zero arrays.
                List niMArrays = queryResult.getResourceList();
                if (niMArrays == null)
                    niMArrays = new ArrayList();

                log.log("Queried " + niMArrays.size() + " NIMArrays");

                // Only a null set takes the bulk path that hands the whole list to
                // updateManagedArrays; a non-null set, even an empty one, takes the per-array path
                // below.
                if (arrayNumbers == null)
                {
                    CacheUpdater.updateManagedArrays(container, niMArrays, queryTimeStamp, initialPopulate);
                }
                else
                {
                    // Records which requested arrays actually came back so that the rest can be
                    // removed; e.g. requested {3, 7} with only array 3 returned leaves 7
                    // unmatched, and array 7 is passed to removeManagedArray.
                    Set<Integer> managedArrayNumbers = new HashSet<Integer>();
                    Iterator<NIMArray> maIter = niMArrays.iterator();
                    while (maIter.hasNext())
                    {
                        NIMArray niMArray = maIter.next();
                        NIMArrayID arrayId = (NIMArrayID)niMArray.getID();
                        managedArrayNumbers.add(arrayId.getMArrayNumber());
                        CacheUpdater.updateManagedArray(container, niMArray, queryTimeStamp, initialPopulate);
                    }
                    Iterator<Integer> arrayNumIter = arrayNumbers.iterator();
                    while (arrayNumIter.hasNext())
                    {
                        Integer arrayNum = arrayNumIter.next();
                        if (!managedArrayNumbers.contains(arrayNum))
                            CacheUpdater.removeManagedArray(container, arrayNum, queryTimeStamp, initialPopulate);
                    }
                }


                // IDs are taken from the arrays the query returned, in list order, not from the
                // requested numbers, so extent usage is asked only for arrays that exist.
                NIMArrayID[] niMArrayIDs = new NIMArrayID[niMArrays.size()];
                for (int i = 0; i < niMArrayIDs.length; ++i)
                {
                    NIMArray niMArray = (NIMArray)niMArrays.get(i);
                    log.logDebug("NIMArray[" + i + "]: " + niMArray);
                    niMArrayIDs[i] = (NIMArrayID)niMArray.getID();
                }

                // Now get the extent usage for each array
                if (niMArrayIDs.length > 0)
                {
                    // A fresh timestamp, later than the one used for the array records, is stamped
                    // on the extent usage data.
                    queryTimeStamp = System.currentTimeMillis();

                    NIMArrayExtentUsageResult[] extentUsageResults = niService.queryExtentUsage(niMArrayIDs);
                    ESSNIUtils.checkForNullResults(extentUsageResults);

                    log.logCache("Queried MArray Extent Usage:" + Arrays.asList(extentUsageResults));

                    for (int i = 0; i < extentUsageResults.length; i++)
                    {
                        NIMArrayExtentUsageResult rslt = extentUsageResults[i];
                        NIMArrayID arrayID = rslt.getMArray();

                        log.logDebug("NIMArrayExtentUsageResult[" + i + "]: " + rslt);

                        // A failed entry is recorded in mce unless its code is the one value
                        // excluded below; either way rslt becomes null, so CacheUpdater receives
                        // null extent usage for that array instead of a failed result.
                        if (rslt.isSuccessful() == false)
                        {
                            int retCode = rslt.getCode();

                            // This return code is not recorded as an error; any failed
                            // result is still passed on as null
                            if (retCode != -1099680512)
                            {
                                log.log(this, _METHOD, "Failed to query managed array extent usage, return code = " + Integer.toHexString(rslt.getCode()));
                                InternalException cex = ESSNIUtils.createInternalException(rslt);
                                log.logError(this, _METHOD, essID.toString(), cex);
                                mce.addException(cex);
                            }

                            rslt = null;
                        }
                        // arrayID was read before rslt could be nulled, so even a failed entry
                        // still names the array being updated.
                        CacheUpdater.updateManagedArray_extentUsage(container, arrayID, rslt, queryTimeStamp, initialPopulate);
                    }
                }
            }
        }
        catch (NIServerException exc)
        {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            mce.addException(cex);
        }

        // For debug purpose to trace cache
        Iterator iter = container.getManagedArrays().iterator();
        while (iter.hasNext())
        {
            ManagedArray curMArray = (ManagedArray)iter.next();
            log.logDebug(curMArray.getIdentifier() + "=" + curMArray.toString());
        }

        log.logExit(this, _METHOD, null);
    }

    /**
     * Queries the given managed arrays and updates them in the container.
     * This handles NIMArrayIDs directly instead of going through ExtentPool.
     * @param container
     * @param arrayNumbers - list of array numbers
     * @throws MultipleInternalExceptions
     */
    public void queryManagedArrays(StorageImageContainer container, List arrayNumbers) throws MultipleInternalExceptions
    {
        // Builds its own exception collector and reports it through log.throwError at the end,
        // unlike the overload above that fills the caller's mce; list elements must be Integer, as
        // each is cast.
        String _METHOD = "queryManagedArrays(StorageUnitContainer, List arrayNumbers)";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        // An empty list returns at once with no service call; the exit is logged although no entry
        // was.
        if (arrayNumbers.size() == 0)
        {
            log.logExit(this, _METHOD, "Zero managed array numbers");
            return;
        }

        // The container supplies both the ESS identifier, cast to NIESSID, and the NI services for
        // the call.
        NIESSID essID = (NIESSID)container.getNIResourceID();
        NIServices niServices = container.getNIServices();
        NIMArrayID[] arrayIDs = new NIMArrayID[arrayNumbers.size()];
        // One ID per list element in list order, e.g. [4, 9] gives IDs for arrays 4 and 9 on
        // essID.
        for (int i = 0; i < arrayIDs.length; i++)
        {
            int arrayNumber = ((Integer)arrayNumbers.get(i)).intValue();
            arrayIDs[i] = new NIMArrayID(essID, arrayNumber);
        }

        try
        {
            NIMArrayConfigService niService = niServices.getMArrayConfigService();
            long queryTimeStamp = System.currentTimeMillis();

            // Unlike the other overload this only refreshes the returned records: requested arrays
            // that are missing are not removed and extent usage is not queried.
            NIConfigQueryResult queryResult = niService.getMArrays(arrayIDs);
            ESSNIUtils.checkForNull(queryResult);
            log.logNIConfigQueryResult(this, _METHOD, "Queried MArray:", queryResult);

            if (!queryResult.isSuccessful())
            {
                log.log(this, _METHOD, "Failed to query managed arrays, return code = " + Integer.toHexString(queryResult.getCode()));

                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, _METHOD, essID.toString(), cex);
                ESSNIUtils.addException(mce, cex);

            }
            else
            {
                // A null list is treated as empty so the loop below does nothing.
                List arrays = queryResult.getResourceList();
                if (arrays == null)
                    arrays = new ArrayList();

                Iterator pIter = arrays.iterator();
                while (pIter.hasNext())
                {
                    NIMArray niManagedArray = (NIMArray)pIter.next();
                    // Always passes false for initialPopulate, since this path refreshes an
                    // existing cache.
                    CacheUpdater.updateManagedArray(container, niManagedArray, queryTimeStamp, false);
                }
            }
        }
        catch (NIServerException exc)
        {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            ESSNIUtils.addException(mce, cex);
        }

        // Exceptions collected from the query or the catch block are passed to log.throwError with
        // the method context; with none, the method logs its exit normally.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "query managed array exception: ", mce);
        }

        log.logExit(this, _METHOD, null);
    }

    /**
     * Refreshes cached extent usage for arrays chosen either by pool membership or by number,
     * filling the caller's mce instead of throwing. Pool numbers win: when extentPoolNumbers is
     * non-empty, arrayNumbers is ignored.
     */
    public void queryExtentUsage(StorageImageContainer container, NIServices niServices, Set<Integer> arrayNumbers, Set<Integer>extentPoolNumbers, MultipleInternalExceptions mce)
    throws TaskCancelledException
    {
        String _METHOD = "queryExtentUsage()";
        List arrayNumbersToQuery = new ArrayList();

        // With both sets null the method logs and falls through; arrayNumbersToQuery stays empty,
        // so it returns at the empty check further down.
        if (arrayNumbers == null && extentPoolNumbers == null)
        {
            log.logExit("No arrays or pools specified");
        }

        // Arrays are picked from the cache by matching getPoolId against the requested pools, e.g.
        // pools {1} selects every cached array whose pool id is 1 even if arrayNumbers named array
        // 5 in another pool.
        if (extentPoolNumbers != null && extentPoolNumbers.size() > 0)
        {
            // Add managed arrays based on pool number
            Collection<ManagedArray> managedArrays = container.getManagedArrays(true);

            Iterator<ManagedArray> maIter = managedArrays.iterator();

            while (maIter.hasNext())
            {
                ManagedArray array = maIter.next();
                if (extentPoolNumbers.contains(array.getPoolId()))
                    arrayNumbersToQuery.add(array.getId());
            }

            // Pools were named but no cached array belongs to any of them, so there is nothing to
            // query and no service call is made.
            if (arrayNumbersToQuery.size() == 0)
            {
                log.logExit("No arrays assigned to specified pools");
                return;
            }
        }
        else if (arrayNumbers != null && arrayNumbers.size() > 0)
            arrayNumbersToQuery.addAll(arrayNumbers);

        // Reached when neither set had members, or both were null, so the service is never asked
        // for an empty ID list.
        if (arrayNumbersToQuery.size() == 0)
        {
            log.logExit( "No arrays or pools specified");
            return;
        }

        // The ESS identifier from the container scopes each array number into an NIMArrayID, in
        // the collection's iteration order.
        NIESSID essID = (NIESSID)container.getNIResourceID();
        NIMArrayID[] arrayIDs = new NIMArrayID[arrayNumbersToQuery.size()];
        int idIndex = 0;
        Iterator<Integer> maIter = arrayNumbersToQuery.iterator();

        while (maIter.hasNext())
        {
            Integer arrayNumber = maIter.next();
            arrayIDs[idIndex] = new NIMArrayID(essID, arrayNumber.intValue());
            idIndex++;
        }

        // Now get the extent usage for each array
        try
        {
            NIMArrayConfigService niService = niServices.getMArrayConfigService();
            // Stamped on every extent usage update made from this query.
            long queryTimeStamp = System.currentTimeMillis();

            NIMArrayExtentUsageResult[] extentUsageResults = niService.queryExtentUsage(arrayIDs);
            ESSNIUtils.checkForNullResults(extentUsageResults);

            log.logCache("Queried MArray Extent Usage:" + Arrays.asList(extentUsageResults));

            for (int i = 0; i < extentUsageResults.length; i++)
            {
                NIMArrayExtentUsageResult rslt = extentUsageResults[i];
                NIMArrayID arrayID = rslt.getMArray();

                log.logDebug("NIMArrayExtentUsageResult[" + i + "]: " + rslt);

                // The same handling as in queryManagedArrays: failures are recorded unless the
                // code equals the value excluded below, and the result passed on becomes null.
                if (rslt.isSuccessful() == false)
                {
                    int retCode = rslt.getCode();

                    // This return code is not recorded as an error; any failed
                    // result is still passed on as null
                    if (retCode != -1099680512)
                    {
                        log.log(this, _METHOD, "Failed to query managed array extent usage, return code = " + Integer.toHexString(rslt.getCode()));
                        InternalException cex = ESSNIUtils.createInternalException(rslt);
                        log.logError(this, _METHOD, essID.toString(), cex);
                        mce.addException(cex);
                    }

                    rslt = null;
                }
                // Unlike queryManagedArrays, an entry whose array ID is null is skipped, so
                // CacheUpdater is never called without an array.
                if (arrayID != null)
                {
                    CacheUpdater.updateManagedArray_extentUsage(container, arrayID, rslt, queryTimeStamp, false);
                }
            }
        }
        catch (NIServerException exc)
        {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            ESSNIUtils.addException(mce, cex);
        }

        log.logExit(this, _METHOD, null);
    }

    /**
     * Returns the number of volume IDs reported for one array, or 0 on any failure; errors go to
     * the caller's mce and are not thrown.
     */
    public int getVolumeCount(NIServices niServices, MultipleInternalExceptions mce, NIMArrayID marrayID)
    {
        String _METHOD = "getVolumeCount(StorageImageContainer, NIServices, NIMArrayID)";

        log.logEntry(this, _METHOD, null);

        // The ESS identifier is taken from the array ID itself, only for the context in error
        // logs.
        NIESSID essID = marrayID.getESS();
        int volCount = 0;
        try
        {
            NIMArrayConfigService niService = niServices.getMArrayConfigService();
            // The array is wrapped in a one-element array because the service works on lists of
            // arrays.
            NIQueryMArrayVolumesResult[] volResults = niService.queryVolumes(new NIMArrayID[] { marrayID } );

            ESSNIUtils.checkForNullResults(volResults);

            // Only a response with exactly one result is read; any other count leaves the count at
            // 0 with no error recorded.
            if (volResults.length == 1)
            {
                NIQueryMArrayVolumesResult rslt = volResults[0];

                if (rslt.isSuccessful() == false)
                {
                    int retCode = rslt.getCode();

                    // This return code is not recorded as an error
                    if (retCode != -1099680512)
                    {
                        log.log(this, _METHOD, "Failed to query managed array volumes, return code = " + Integer.toHexString(rslt.getCode()));
                        InternalException cex = ESSNIUtils.createInternalException(rslt);
                        log.logError(this, _METHOD, essID.toString(), cex);
                        mce.addException(cex);
                    }
                }
                else
                {
                    // A null volume ID list also counts as 0; e.g. a success with four volume IDs
                    // returns 4.
                    if (rslt.getVolumeIDs() != null)
                    {
                        volCount = rslt.getVolumeIDs().size();
                    }
                }
            }
        }
        catch (NIServerException exc)
        {
            InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
            log.logError(this, _METHOD, essID.toString(), cex);
            mce.addException(cex);
        }

        log.logExit(this, _METHOD, null);
        return volCount;
    }

    /**
     * This function will return pool prediction info when assigning
     * managed arrays to a storage pool (of the specified extent type).
     *
     * @param container
     * @param mArrays -  array of NIMArrayIDs
     * @param numOfMArrays - number of managed arrays to assign to the storage pool
     * @param extentType for which to get extent information
     * @return array of PoolPredictionBeans for the previewed pool
     */
    public PoolPredictionBean[] predictAssignment(StorageImageContainer container,
                                                  NIMArrayID[] mArrays,
                                                  int numOfMArrays,
                                                  NIExtentType extentType)
         throws MultipleInternalExceptions
    {
        // Builds its own collector; any failed prediction or caught server exception is reported
        // through log.throwError instead of being returned.
        String _METHOD = "predictAssignment";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();

        try
        {
            // Allow multi-disk type assignment
            NIExtentType niExtentType = extentType;
            // The multi-disk-type option is always sent; callers cannot leave it out.
            NIMArrayAssignOption[] options = { NIMArrayAllowMultiDiskTypeAssign.Option };
            // The caller's arrays, count and extent type pass straight to the service; one
            // prediction result is expected per previewed pool.
            NIPoolCapacityPredictionResult[] queryResults = mArrayService.predictAssignment(mArrays,
                                                                                            numOfMArrays,
                                                                                            niExtentType, 
                                                                                            options);
            ESSNIUtils.checkForNullResults(queryResults);

            PoolPredictionBean[] poolPredictions = null;

            // With no results poolPredictions stays null, and null is returned when nothing
            // failed.
            if (queryResults.length > 0)
            {
                // one prediction bean per prediction result
                poolPredictions = new PoolPredictionBean[queryResults.length];

                // Beans keep the index of their result, so a failed result leaves a null slot;
                // e.g. three results with the second failing give [bean, null, bean] and an
                // exception in mce.
                for (int i=0; i < queryResults.length; i++)
                {
                    NIPoolCapacityPredictionResult result = queryResults[i];
                    if (result.isSuccessful())
                    {
                        poolPredictions[i] = PoolPredictionBean.createPoolPredictionBean(container, result);
                    }
                    else
                    {
                        log.log(this, "predictAssignment", "Got failure prediction result, return code = " + Integer.toHexString(result.getCode()));
                        // The context string lists every requested array ID because a prediction
                        // result is not tied to a single array.
                        handleNIResult(result, mce, Arrays.asList(mArrays).toString());
                    }
                }
            }

            // Any failed prediction causes the collected exceptions to be reported here, before
            // the partial array can be returned.
            if (mce.getSize() > 0)
            {
                log.throwError( this, "predictAssignment", "predict array assignment exception: ", mce);
            }

            return poolPredictions;
        }
        catch (NIServerException exc)
        {
            log.log(this, "predictAssignment", "NIServerException when getting predicted assignments");
            handleNIException(exc, mce);
        }

        if (mce.getSize() > 0)
        {
            log.throwError( this, "predictAssignment", "release array exception: ", mce);
        }

        // Only the catch path arrives here.
        return null;
    }

    /**
     * Release the specified managed arrays image ids.
     *
     * @param nimArrayIDs
     * @throws com.ibm.gem.exception.MultipleInternalExceptions
     */
    public void releaseManagedArrays(BaseTask task, StorageImageContainer unitContainer, NIMArrayID[] nimArrayIDs) throws MultipleInternalExceptions
    {
        // Builds its own collector and reports it through log.throwError; one failed array does
        // not stop the others from being reported.
        String _METHOD = "releaseManagedArrays(StorageImageContainer,NIMArrayIDs)";

        //Print out arrays being released
        String arrayIDsString = "";
        for (int i=0; i<nimArrayIDs.length; i++)
        {
            if (i>0) arrayIDsString += ", ";
            arrayIDsString += nimArrayIDs[i].getMArrayNumber();
        }
        log.logEntry( this, _METHOD , "managed arrays = " + arrayIDsString );

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        // A single insert slot reused for the status message and then overwritten with each
        // result's array name.
        String[] inserts = new String[1];

        // One array gets a status naming it; any other count, zero included, gets the plural
        // status with the count as insert.
        if (nimArrayIDs.length ==1)
        {
            inserts[0] = ManagedArray.getDisplayName(nimArrayIDs[0]);
            task.setLongRunningTaskStatus( GemBundles.Tasks, "release_array_task_status.releasing_array" , inserts);
        }
        else
        {
            inserts[0] = ""+nimArrayIDs.length;
            task.setLongRunningTaskStatus( GemBundles.Tasks, "release_array_task_status.releasing_arrays" , inserts);
        }

        try
        {
            log.log( this, _METHOD , "Releasing Managed Arrays " + arrayIDsString );
            NIMArrayConfigService srvc = unitContainer.getNIServices().getMArrayConfigService();

            // All arrays go in one service call; each returned result is then checked on its own.
            NIConfigResult[] results = srvc.release(nimArrayIDs);
            ESSNIUtils.checkForNullResults(results);

            for (int j = 0; j < results.length; j++)
            {
                NIConfigResult result = results[j];
                ESSNIUtils.checkForNull(result);

                // The name comes from the result's own resource ID, so the detail message matches
                // the array the result reports on.
                NIMArrayID arrayID = (NIMArrayID)result.getResourceID();
                inserts[0] = ManagedArray.getDisplayName(arrayID);
                if (!result.isSuccessful())
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, "release_array_task_detail.release_array_failed" , inserts);
                    log.log(this, _METHOD, "Failed to release array [" + arrayID.getMArrayNumber()+ "], return code = " + Integer.toHexString(result.getCode()));

                    // Failures are converted into mce and the loop carries on, so each array's
                    // outcome is posted to the task.
                    handleNIResult(result, mce, ((NIMArrayID)result.getResourceID()).toString());
                }
                else
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, "release_array_task_detail.released_array" , inserts);
                    log.log( this, _METHOD , Utils.fp( "Successfully released array ", arrayID.getMArrayNumber() ) );
                }
            }
            
            // The cache refresh depends only on this flag and runs even when some releases failed,
            // re-reading every requested array.
            if( CacheUpdater.updateCacheWithQueriesDuringTask() )
            {
                long queryTimeStamp = System.currentTimeMillis();
                // extractQueryResult records a failed query into mce with the given context; the
                // returned list is iterated directly.
                List list = extractQueryResult( srvc.getMArrays( nimArrayIDs ), mce, "querying NIMArrays");
                for (int i=0; i<list.size(); i++)
                {
                    NIMArray niMArray = (NIMArray)list.get(i);
                    log.log( this, _METHOD , "Newly updated MArray: " + niMArray );
                    CacheUpdater.updateManagedArray(unitContainer,niMArray,queryTimeStamp,false);
                }
            }
        }
        catch (NIServerException exc)
        {
            log.log( this, _METHOD , "NIServerException when releasing array " + exc.toString() );
            handleNIException(exc, mce);
        }

        // Any release failure, query failure or server exception collected above is reported here
        // after all task detail has been posted.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "release array exception: ", mce);
        }

        log.logExit( this, _METHOD , null );
    }


    /**
     * Reserve the specified managed arrays image ids.
     * 
     * @param nimArrayIDs
     * @throws com.ibm.gem.exception.MultipleInternalExceptions
     */
    public void reserveManagedArrays( BaseTask task, StorageImageContainer unitContainer, NIMArrayID[] nimArrayIDs) throws MultipleInternalExceptions
    {
        // Same flow as releaseManagedArrays but calls reserve and uses the reserve task message
        // keys.
        String _METHOD = "reserveManagedArrays(StorageImageContainer,NIMArrayIDs)";

        //Print out arrays being reserved
        String arrayIDsString = "";
        // Comma-separated array numbers, e.g. "2, 5", for log messages only.
        for (int i=0; i<nimArrayIDs.length; i++)
        {
            if (i>0) arrayIDsString += ", ";
            arrayIDsString += nimArrayIDs[i].getMArrayNumber();
        }
        log.logEntry( this, _METHOD , "managed arrays = " + arrayIDsString );

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        String[] inserts = new String[1];

        // Singular status with the array's display name for one array, plural status with the
        // count otherwise.
        if (nimArrayIDs.length ==1)
        {
            inserts[0] = ManagedArray.getDisplayName(nimArrayIDs[0]);
            task.setLongRunningTaskStatus( GemBundles.Tasks, "reserve_array_task_status.reserving_array" , inserts);
        }
        else
        {
            inserts[0] = ""+nimArrayIDs.length;
            task.setLongRunningTaskStatus( GemBundles.Tasks, "reserve_array_task_status.reserving_arrays" , inserts);
        }

        try
        {
            log.log( this, _METHOD , "Reserving Managed Arrays " + arrayIDsString );
            NIMArrayConfigService srvc = unitContainer.getNIServices().getMArrayConfigService();

            // One service call for all arrays; the per-result loop below reports each outcome.
            NIConfigResult[] results = srvc.reserve(nimArrayIDs);
            ESSNIUtils.checkForNullResults(results);

            for (int j = 0; j < results.length; j++)
            {
                NIConfigResult result = results[j];
                ESSNIUtils.checkForNull(result);

                NIMArrayID arrayID = (NIMArrayID)result.getResourceID();
                inserts[0] = ManagedArray.getDisplayName(arrayID);
                if (!result.isSuccessful())
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, "reserve_array_task_detail.reserve_array_failed" , inserts);
                    log.log(this, _METHOD, "Failed to reserve array [" + arrayID.getMArrayNumber()+ "], return code = " + Integer.toHexString(result.getCode()));

                    // Failures are collected and the loop continues so every array's outcome
                    // reaches the task detail.
                    handleNIResult(result, mce, ((NIMArrayID)result.getResourceID()).toString());
                }
                else
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, "reserve_array_task_detail.reserved_array" , inserts);
                    log.log( this, _METHOD , Utils.fp( "Successfully reserved array ", arrayID.getMArrayNumber() ) );
                }
            }
            
            // Re-reads every requested array into the cache when the flag allows it, whatever the
            // reserve outcomes were.
            if( CacheUpdater.updateCacheWithQueriesDuringTask() )
            {
                long queryTimeStamp = System.currentTimeMillis();
                List list = extractQueryResult( srvc.getMArrays( nimArrayIDs ), mce, "querying NIMArrays");
                for (int i=0; i<list.size(); i++)
                {
                    NIMArray niMArray = (NIMArray)list.get(i);
                    log.log( this, _METHOD , "Newly updated MArray: " + niMArray );
                    CacheUpdater.updateManagedArray(unitContainer,niMArray,queryTimeStamp,false);
                }
            }
        }
        catch (NIServerException exc)
        {
            log.log( this, _METHOD , "NIServerException when reserving array " + exc.toString() );
            handleNIException(exc, mce);
        }

        // Collected reserve or query failures are reported here once all results have been
        // handled.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "reserve array exception: ", mce);
        }

        log.logExit( this, _METHOD , null );
    }

    /**
     * Assigns the given array to the specified pool.
     *
     * @param container StorageImageContainer used to lookup the array and pool
     * @param ep  NIExtentPoolID of the pool where to assign the array
     * @param array  NIMArrayID of the array to assign to the pool
     * @throws MultipleInternalExceptions
     */
    public void assignManagedArray( BaseTask task,
                                    StorageImageContainer container, 
                                    NIExtentPoolID ep,
                                    NIMArrayID array,
                                    NIRaidType raid,
                                    NIMArrayAssignOption[] assignOptions)
           throws MultipleInternalExceptions, TaskCancelledException
    {
        // Builds its own collector; the array re-query on success always runs, while only the
        // cache write depends on updateCacheWithQueriesDuringTask.
        String _METHOD = "assignManagedArray";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();

        // inserts[0] holds the array's display name and inserts[1] the target pool's name for the
        // task messages.
        String[] inserts = new String[2];
        inserts[0] = ManagedArray.getDisplayName(array);

        // Uses the cached pool's nickname when the pool is in the container, else a fallback such
        // as "P4" for pool 4.
        ExtentPool pool = container.getExtentPool(ep.getExtentPoolNumber());
        if (pool != null)
            inserts[1] = pool.getNickname();
        else
            inserts[1] = "P"+ep.getExtentPoolNumber();

       task.setLongRunningTaskStatus(GemBundles.Tasks, "assign_array_task_status.assigning_array", inserts);

        try
        {
            // The single array is wrapped in a one-element array with the caller's raid type and
            // options.
            NIConfigResult[] assignResults = mArrayService.assign( ep, new NIMArrayID[]{array}, raid, assignOptions);
            ESSNIUtils.checkForNullResults(assignResults);

            for (int i=0; i<assignResults.length; i++)
            {
                NIConfigResult assignResult = assignResults[i];
                NIMArrayID arrayID = (NIMArrayID)assignResults[i].getResourceID();
                // Overwrites the array name with the one from the result so the message names the
                // array the service reported on.
                inserts[0] = ManagedArray.getDisplayName(arrayID);

                if (assignResult.isSuccessful())
                {
                    // Per-array outcomes are posted as task status here, not as task detail as in
                    // the release and reserve methods.
                    task.setLongRunningTaskStatus(GemBundles.Tasks, "assign_array_task_detail.assigned_array", inserts);
                    log.log(this, _METHOD, Utils.fp("Successfully assigned array ", arrayID.getMArrayNumber()));

                    // When assignment succeed:
                    // 1. (Re)Query for the arrays to keep cache up to date
                    // 2. Re-Query the pool to get the new extent data
                    // ...sequentially

                    // Query for the array to keep cache up to date
                    long queryTimeStamp = System.currentTimeMillis();
                    // Query failure is recorded in mce with the array ID as context; the
                    // assignment itself is not undone.
                    List list = extractQueryResult(mArrayService.getMArrays(new NIMArrayID[]{arrayID}), mce, "MArrayID = "+arrayID);
                    // Only a response with exactly one array updates the cache.
                    if (list != null && list.size() == 1)
                    {
                        NIMArray niMArray = (NIMArray)list.get(0);
                        log.log(this, _METHOD, "Newly updated MArray: " + niMArray);
                        if( CacheUpdater.updateCacheWithQueriesDuringTask() )
                        {
                            CacheUpdater.updateManagedArray(container,niMArray,queryTimeStamp,false);
                        }
                    }

                    // Re-Query the pool to get the updated extent data
                    Set<Integer> poolNumbers = new HashSet<Integer>();
                    poolNumbers.add(ep.getExtentPoolNumber());
                    NIESSID essID = (NIESSID)container.getNIResourceID();                    
                    this.getAdapter().getExtentPool().refreshExtentData(essID, container, container.getNIServices(),
                                                 poolNumbers, mce);
                }
                else
                {
                    // A failed assignment skips the re-query and pool refresh and only records the
                    // converted exception.
                    task.setLongRunningTaskStatus(GemBundles.Tasks, "assign_array_task_detail.assign_array_failed", inserts);
                    log.log(this, _METHOD, "Failed to assign arrays, return code = " + Integer.toHexString(assignResult.getCode()));
                    InternalException cex = ESSNIUtils.createInternalException(assignResult);
                    log.logError(this, _METHOD, "assign arrays error: ", cex);
                    mce.addException(cex);
                }
            }
        }
        catch(NIUnsupportedException exc)
        {
            log.log(this, _METHOD, "NIUnsupportedException when assigning arrays");
            handleNIException(exc, mce);
        }
        catch (NIServerException exc)
        {
            log.log(this, _METHOD, "NIServerException when assigning arrays");
            handleNIException(exc, mce);
        }

        // Collected failures from assignment, re-query or pool refresh are reported here; no exit
        // is logged.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "Assigning arrays exception: ", mce);
        }
    }

    /**
     * Assigns the given arrays to the specified pool.
     *
     * @param container StorageImageContainer used to lookup the arrays and pool
     * @param ep  NIExtentPoolID of the pool where to assign the arrays
     * @param arrays  array of NIMArrayIDs to assign to the pool - at least one array.
     * @throws MultipleInternalExceptions
     */
    public void assignManagedArrays( BaseTask task,
                                     StorageImageContainer container,
                                     NIExtentPoolID ep, 
                                     NIMArrayID[] arrays,
                                     NIRaidType raid,
                                     NIMArrayAssignOption[] assignOptions)
                    throws MultipleInternalExceptions, TaskCancelledException
    {
        // Assigns several arrays in one call; unlike the single-array variant, both the array
        // re-query and the pool refresh depend on updateCacheWithQueriesDuringTask.
        String _METHOD = "assignManagedArrays";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();

        String[] inserts = new String[2];

        // Pool name insert is the cached nickname or a fallback such as "P4" when pool 4 is not
        // cached.
        ExtentPool pool = container.getExtentPool(ep.getExtentPoolNumber());
        if(pool != null)
            inserts[1] = pool.getNickname();
        else
            inserts[1] = "P"+ep.getExtentPoolNumber();


        // One array gets a status naming it; several get the plural status with the count, e.g.
        // "3".
        if (arrays.length ==1)
        {
            inserts[0] = ManagedArray.getDisplayName(arrays[0]);
            task.setLongRunningTaskStatus( GemBundles.Tasks, "assign_array_task_status.assigning_array" , inserts);
        }
        else
        {
            inserts[0] = ""+arrays.length;
            task.setLongRunningTaskStatus( GemBundles.Tasks, "assign_array_task_status.assigning_arrays" , inserts);
        }

        try
        {
            // All arrays are sent in one call with the shared raid type and options.
            NIConfigResult[] assignResults = mArrayService.assign(ep, arrays, raid, assignOptions);
            ESSNIUtils.checkForNullResults(assignResults);

            for (int i=0; i<assignResults.length; i++)
            {
                NIConfigResult queryResult = assignResults[i];
                NIMArrayID arrayID = (NIMArrayID)assignResults[i].getResourceID();
                inserts[0] = ManagedArray.getDisplayName(arrayID);

                // Failed entries are recorded and the loop goes on, so each array gets a status
                // message.
                if (!queryResult.isSuccessful())
                {
                    task.setLongRunningTaskStatus( GemBundles.Tasks, "assign_array_task_detail.assign_array_failed" , inserts);
                    log.log(this, _METHOD, "Failed to assign arrays, return code = " + Integer.toHexString(queryResult.getCode()));
                    InternalException cex = ESSNIUtils.createInternalException(queryResult);
                    log.logError( this, _METHOD, "assign arrays error: ", cex );
                    mce.addException( cex );
                }
                else
                {
                    task.setLongRunningTaskStatus( GemBundles.Tasks, "assign_array_task_detail.assigned_array" , inserts);
                    log.log( this, _METHOD , Utils.fp( "Successfully assigned array ", arrayID.getMArrayNumber() ));
                }
            }
            
            // Re-Query the array(s) to make sure our cache is up to date.
          if( CacheUpdater.updateCacheWithQueriesDuringTask() )
            {
                long queryTimeStamp = System.currentTimeMillis();
                List niMArrays = extractQueryResult(mArrayService.getMArrays(arrays), mce, _METHOD);
                // A failed query returns nothing to walk; its error has already been added to mce.
                if (niMArrays != null)
                {
                    Iterator<NIMArray> maIter = niMArrays.iterator();

                    while (maIter.hasNext())
                    {
                        NIMArray array = maIter.next();

                        CacheUpdater.updateManagedArray(container, array, queryTimeStamp, false);
                    }
                }

                // Re-Query the pool to get the updated extent data
                Set<Integer> poolNumbers = new HashSet<Integer>();
                // Only the target pool is refreshed, since newly assigned arrays came from no
                // pool.
                poolNumbers.add(ep.getExtentPoolNumber());
                this.getAdapter().getExtentPool().refreshExtentData((NIESSID)container.getNIResourceID(), container,
                                                                   container.getNIServices(), poolNumbers, mce);
            }

        }
        catch(NIUnsupportedException exc)
        {
            log.log(this, _METHOD, "NIUnsupportedException when assigning arrays");
            handleNIException(exc, mce);
        }
        catch (NIServerException exc)
        {
            log.log(this, _METHOD, "NIServerException when assigning arrays");
            handleNIException(exc, mce);
        }

        // Collected assignment, query or refresh failures are reported here after every result has
        // been processed.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "Assigning arrays exception: ", mce);
        }
    }

    /**
     * Reassigns the given arrays from an existing pool to the specified pool
     *
     * @param container StorageImageContainer used to lookup the arrays and pool
     * @param ep  NIExtentPoolID of the pool where to assign the arrays
     * @param sourcePoolIDs - Set<Integer> list of pool ids where to reassign the arrays from
     * @param arrays  array of NIMArrayIDs to assign to the pool
     * @throws MultipleInternalExceptions
     */
    public void reassignManagedArrays( BaseTask task,
                                       StorageImageContainer container,
                                       NIExtentPoolID ep, 
                                       Set<Integer>sourcePoolIDs,
                                       NIMArrayID[] arrays,
                                       NIMArrayAssignOption[] reassignOptions)
                    throws MultipleInternalExceptions, TaskCancelledException
    {
        // Moves arrays from their current pools to ep; the refresh at the end covers the target
        // and every source pool named by the caller.
        String _METHOD = "reassignManagedArrays";

        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();

        String[] inserts = new String[2];

        // Pool name insert: cached nickname, or a fallback such as "P4" when pool 4 is not cached.
        ExtentPool pool = container.getExtentPool(ep.getExtentPoolNumber());
        if(pool != null)
            inserts[1] = pool.getNickname();
        else
            inserts[1] = "P"+ep.getExtentPoolNumber();

        // Singular status naming the array for one array, plural status with the count otherwise.
        if (arrays.length ==1)
        {
            inserts[0] = ManagedArray.getDisplayName(arrays[0]);
            task.setLongRunningTaskStatus( GemBundles.Tasks, "reassign_array_task_status.reassigning_array" , inserts);
        }
        else
        {
            inserts[0] = ""+arrays.length;
            task.setLongRunningTaskStatus( GemBundles.Tasks, "reassign_array_task_status.reassigning_arrays" , inserts);
        }

        try
        {
            // Unlike assign, reassign takes no raid type, only the target pool, arrays and
            // options.
            NIConfigResult[] reassignResults = mArrayService.reassign(ep, arrays, reassignOptions);
            ESSNIUtils.checkForNullResults(reassignResults);

            for (int i=0; i<reassignResults.length; i++)
            {
                NIConfigResult reassignResult = reassignResults[i];
                NIMArrayID arrayID = (NIMArrayID)reassignResults[i].getResourceID();
                inserts[0] = ManagedArray.getDisplayName(arrayID);

                // Failed entries are converted and recorded while the loop continues to the next
                // result.
                if (!reassignResult.isSuccessful())
                {
                    task.setLongRunningTaskStatus( GemBundles.Tasks, "reassign_array_task_detail.reassign_array_failed" , inserts);
                    log.log(this, _METHOD, "Failed to reassign array " + arrayID + ", return code = " + Integer.toHexString(reassignResult.getCode()));
                    reassignResult.getCode();
                    InternalException cex = ESSNIUtils.createInternalException(reassignResult);
                    log.logError( this, _METHOD, "reassign arrays error: ", cex );
                    mce.addException( cex );
                }
                else
                {
                    task.setLongRunningTaskStatus( GemBundles.Tasks, "reassign_array_task_detail.reassigned_array" , inserts);
                    log.log( this, _METHOD , Utils.fp( "Successfully assigned array ", arrayID.getMArrayNumber() ));
                }
            }
           
            // Both the array re-query and the pool refresh run only when this flag is set,
            // whatever the per-array outcomes were.
            if( CacheUpdater.updateCacheWithQueriesDuringTask() )
            {
                // Re-Query the array(s) to make sure our cache is up to date.
                long queryTimeStamp = System.currentTimeMillis();
                List niMArrays = extractQueryResult(mArrayService.getMArrays(arrays), mce, _METHOD);
                if (niMArrays != null)
                {
                    Iterator<NIMArray> maIter = niMArrays.iterator();
                    while (maIter.hasNext())
                    {
                        NIMArray array = maIter.next();
                        CacheUpdater.updateManagedArray(container, array, queryTimeStamp, false);
                    }
                }
    
    
                // Re-Query the pool(s) to get the updated extent data, get the new pool and all the current source pool
                Set<Integer> poolNumbers = new HashSet<Integer>(sourcePoolIDs);
                poolNumbers.add(ep.getExtentPoolNumber());
                this.getAdapter().getExtentPool().refreshExtentData((NIESSID)container.getNIResourceID(), container,
                                                                   container.getNIServices(), poolNumbers, mce);
            }

        }
        catch(NIUnsupportedException exc)
        {
            log.log(this, _METHOD, "NIUnsupportedException when reassigning arrays");
            handleNIException(exc, mce);
        }
        catch (NIServerException exc)
        {
            log.log(this, _METHOD, "NIServerException when reassigning arrays");
            handleNIException(exc, mce);
        }

        // Collected reassign, query or refresh failures are reported here.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "Reassigning arrays exception: ", mce);
        }
    }

    /**
     * Unassigns the given array
     * @param container
     * @param array
     * @throws MultipleInternalExceptions
     */
    public boolean unassignManagedArray( BaseTask task, StorageImageContainer container, NIMArrayID array, int poolNumber)
    throws MultipleInternalExceptions, TaskCancelledException
    {
        // Returns true when nothing was collected; otherwise the collected exceptions go to
        // log.throwError.
        String _METHOD = "unassignManagedArray";

        log.logEntry(this, _METHOD, null);

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();
        // The insert count depends on the message kind chosen below: two inserts for a pool array,
        // one for a configed array.
        String[] inserts;
        String arrayName = ManagedArray.getDisplayName(array);
        
        // a negative pool number selects the "configed array" messages, which have no pool insert
        boolean unassignConfigedArray = (poolNumber < 0);

        // For a pool number such as 4 the pool's nickname, or "P4" when the pool is not cached,
        // becomes the second insert.
        if(!unassignConfigedArray) {

            ExtentPool pool = container.getExtentPool(poolNumber);

            String poolName;
            if (pool != null)
               poolName = pool.getNickname();
            else
               poolName = "P"+poolNumber;

            inserts = new String[2];
            inserts[0] = arrayName;
            inserts[1] = poolName; // pool nickname
        }else{
            inserts = new String[1];
            inserts[0] = arrayName;
        } 
        
        // The same poolNumber sign selects the key in this status and in both detail messages
        // below, keeping inserts and keys in step.
        task.setLongRunningTaskStatus( GemBundles.Tasks, 
                            unassignConfigedArray? "unassign_array_task_status.unassigning_configed_array" :
                                                   "unassign_array_task_status.unassigning_array",
                            inserts );
        try
        {
            // The single array is wrapped in a one-element array for the service call.
            NIConfigResult[] unassignResults = mArrayService.unassign(new NIMArrayID[]{ array });
            ESSNIUtils.checkForNullResults(unassignResults);

            for (int i=0; i<unassignResults.length; i++)
            {
                NIConfigResult unassignResult = unassignResults[i];
                NIMArrayID arrayID = (NIMArrayID)unassignResults[i].getResourceID();
                if (!unassignResult.isSuccessful())
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, 
                              unassignConfigedArray? "unassign_array_task_detail.unassign_configed_array_failed" :
                                                     "unassign_array_task_detail.unassign_array_failed",
                              inserts);
                    log.log(this, _METHOD, "Failed to unassign marray [marray number=" +arrayID.getMArrayNumber()+ "], return code = " + Integer.toHexString(unassignResult.getCode()));
                    // The context names the array number so the recorded exception identifies
                    // which array failed.
                    handleNIResult(unassignResult, mce, "marray number=" +arrayID.getMArrayNumber());

                }
                else
                {
                    task.setLongRunningTaskDetail( GemBundles.Tasks, 
                               unassignConfigedArray? "unassign_array_task_detail.unassigned_configed_array" :
                                                      "unassign_array_task_detail.unassigned_array",
                               inserts);
                    log.log( this, _METHOD , "Successfully unassign marray, [marray number=" +arrayID.getMArrayNumber());
                }
            }

            // The re-query and pool refresh both depend on this flag and run whether or not the
            // unassign succeeded.
            if( CacheUpdater.updateCacheWithQueriesDuringTask() )
            {
                // Re-Query the array to make sure our cache is up to date.
                long queryTimeStamp = System.currentTimeMillis();
                List niMArrays = extractQueryResult(mArrayService.getMArrays(new NIMArrayID[] {array}), mce, _METHOD);
                if (niMArrays != null)
                {
                    Iterator<NIMArray> maIter = niMArrays.iterator();
                    while (maIter.hasNext())
                    {
                        NIMArray niArray = maIter.next();
                        CacheUpdater.updateManagedArray(container,niArray,queryTimeStamp,false);
                    }
                }

                // Re-Query the pool to get the updated extent data
                Set<Integer> poolNumbers = new HashSet<Integer>();
                // The caller's pool number, negative values included, is the only pool passed to
                // the refresh.
                poolNumbers.add(poolNumber);
                this.getAdapter().getExtentPool().refreshExtentData((NIESSID)container.getNIResourceID(), container,
                                                                   container.getNIServices(), poolNumbers, mce);
            }
        }
        catch(NIUnsupportedException exc)
        {
            log.log(this, _METHOD, "NIUnsupportedException when unassigning arrays");
            handleNIException(exc, mce);
        }
        catch (NIServerException exc)
        {
            log.log(this, _METHOD, "NIServerException when unassigning arrays");
            handleNIException(exc, mce);
        }

        // The boolean result follows from the collector: true only when the unassign, the re-query
        // and the refresh recorded no exception.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "Unassigning arrays exception: ", mce);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Checks fresh data from the service, not the cache, and answers true when the query succeeds,
     * returns at least one array and no returned array is in oldExtentPoolNumber. Arrays with no
     * pool ID count as not assigned.
     */
    public boolean areManagedArraysNotAssignedToPool(StorageImageContainer container, int oldExtentPoolNumber, NIMArrayID[]
                                                     arrayIds) throws
                                                                      MultipleInternalExceptions
    {
        String _METHOD = "areManagedArraysNotAssignedToPool";

        log.logEntry(this, _METHOD, null);

        MultipleInternalExceptions mce = new MultipleInternalExceptions();

        NIMArrayConfigService mArrayService = container.getNIServices().getMArrayConfigService();

        // Starts true and is only ever cleared: by an empty result, by a match on the old pool, or
        // by any collected exception.
        boolean successful=true;
        try
       {
       
            // Query marray information for the current state
            NIConfigQueryResult queryResult = mArrayService.getMArrays(arrayIds);
            ESSNIUtils.checkForNull(queryResult);
 
            // A failed query leaves successful true but adds an exception, so the final check
            // below still clears it.
            if (!queryResult.isSuccessful())
            {
                log.log(this, _METHOD, "Failed to query managed arrays, return code = " + Integer.toHexString(queryResult.getCode()));
 

                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError( this, _METHOD, "query arrays error: ", cex );
                mce.addException( cex );

            }
            else
            {
                List niMArrays = queryResult.getResourceList();
                 // No arrays returned counts as a failed check, since there is nothing to confirm.
                 if(niMArrays == null || niMArrays.size() == 0)
                     successful=false;                       
                else
                {
                 // Verify array not assigned to original Pool then successful, else not successful 
                    for(int i=0; i< niMArrays.size(); i++)
                    {
                       NIMArray arr = (NIMArray)niMArrays.get(i);

                       // Stops at the first array still in the old pool; e.g. with old pool 2,
                       // arrays in pools 5 and none pass, while one in pool 2 gives false.
                       if(arr.getExtentPoolID() != null && arr.getExtentPoolID().getExtentPoolNumber() == oldExtentPoolNumber)
                       {
                            successful=false;
                            break;                        
                       }
                    }
               }
            }
        }
        catch(NIUnsupportedException exc)
        {
           log.log(this, _METHOD, "NIUnsupportedException when get unassigned managedArray State");
           handleNIException(exc, mce);
        }
        catch (NIServerException exc)
        {
          log.log(this, _METHOD, "NIServerException when get unassigned managedArray State");
          handleNIException(exc, mce);
        }

        // Any collected exception is reported through log.throwError and forces the result to
        // false.
        if (mce.getSize() > 0)
        {
            log.throwError( this, _METHOD, "Unassigning arrays exception: ", mce);
            successful=false;                       
        }
        return successful;

    }



}
