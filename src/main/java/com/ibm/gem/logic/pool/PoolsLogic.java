/*
 * Plans and performs the creation of extent pools on a storage image and the assignment of managed
 * arrays to them. Candidate arrays are read from the cached storage image container and grouped by
 * drive type. Their IDs are turned into NI array IDs and passed to the managed-array adapter,
 * which returns pool predictions; predictions from several drive types are concatenated and then
 * merged by node. The creation methods take either per-node name prefixes with raw array ID rows,
 * or lists of predictions. For each entry they create a pool through the extent-pool adapter,
 * assign the arrays to it, and report status, detail and progress on the given task. Free pool
 * numbers are split into even (node 0) and odd (node 1) and are used only to build the display
 * name shown before each pool is created.
 */
package com.ibm.gem.logic.pool;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.essni.ESSNIAdapter_ExtentPool;
import com.ibm.gem.essni.ESSNIAdapter_ManagedArray;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.pool.beans.PoolPredictionBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.option.config.NIMArrayAllowMultiDiskTypeAssign;
import com.ibm.storage.ess.ni.option.config.NIMArrayAssignOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoolsLogic extends BaseLogic
{
  /**
   * Strategy codes read by the int-taking predictArrayAssignment overload: 0 gives one merged
   * prediction for all drive types, and 1 gives one prediction per drive type. POOL_CONFIG_LATER
   * (2) matches neither branch, so that overload returns an empty list for it.
   */
  public static final int POOL_CONFIG_ONE_POOL_PAIR = 0;
  public static final int POOL_CONFIG_ONE_POOL_PAIR_PER_DT = 1;
  public static final int POOL_CONFIG_LATER = 2;

  /**
   * Keeps arrays with pool id -1 whose state is unassigned_normal or unassigned_configured, keyed
   * by drive type. A drive type with no eligible array gets no key, so the returned map may be
   * empty but is never null.
   */
  public static Map<ManagedArray.DriveType, List<ManagedArray>> getArraysEligibleForAutoAssignment(StorageImageContainer suc, Constants.StorageType storageType)
  {
    Map<ManagedArray.DriveType, List<ManagedArray>> eligibleArraysByDT = new HashMap<ManagedArray.DriveType, List<ManagedArray>>();
    Collection<ManagedArray> mArrays = suc.getManagedArrays();
    for (ManagedArray ma : mArrays)
    {
      if (ma.getPoolId() == -1 && (ma.getConfigState() == ManagedArray.ConfigState.unassigned_normal
          || ma.getConfigState() == ManagedArray.ConfigState.unassigned_configured))
      {
        if (ManagedArray.ConfigState.unassigned_configured == ma.getConfigState())
        {
          ManagedArray.RaidType defaultRaidType = ManagedArray.getDefaultRaidType(ma.getDiskClass());
          // An unassigned_configured array counts only if its RAID type already equals the default
          // for its disk class; if the disk class has no default (null), such arrays are always
          // skipped.
          if (defaultRaidType != null && defaultRaidType.equals(ma.getRaidType()))
          {
            // ok
          }
          else
          {
            continue;
          }
        }

        // Arrays whose storage type is none pass for any requested type; any other array must
        // match storageType exactly.
        if (storageType != ma.getStorageType() && Constants.StorageType.none != ma.getStorageType())
        {
          continue;
        }
        ManagedArray.DriveType driveType = ma.getDriveType();
        List<ManagedArray> arraysByDT = eligibleArraysByDT.get(driveType);

        // The list for a drive type is created on that type's first eligible array, so every list
        // in the map holds at least one array.
        if (arraysByDT == null)
        {
          arraysByDT = new ArrayList<ManagedArray>();
          eligibleArraysByDT.put(driveType, arraysByDT);
        }
        arraysByDT.add(ma);
      }
    }
    return eligibleArraysByDT;

  }

  /**
   * Copies the arrays' managed IDs in list order and delegates to the int[] overload. A null or
   * empty list returns null, so callers must check for null.
   */
  public static PoolPredictionBean[] predictArrayAssignment(StorageImageContainer suc, Constants.StorageType storageType, List<ManagedArray> managedArrays, int numOfMArrays) throws MultipleInternalExceptions
  {
    if (managedArrays != null && managedArrays.size() != 0)
    {
      int[] mArrayIDs = new int[managedArrays.size()];
      for (int i = 0; i < managedArrays.size(); i++)
      {
        mArrayIDs[i] = managedArrays.get(i).getId();
      }
      return predictArrayAssignment(suc, storageType, mArrayIDs, numOfMArrays);
    }

    return null;
  }
  
  /**
   * <p>Perform a "pool prediction", that is, passes Array IDs to the ESS API to predict how a set of Managed (Disk) Arrays
   * would be assigned to a pool. Do not confuse "NI" Array ID and "managed" Array ID - they represent different ideas.
   * A "NI" Array ID include the ESS Unique ID, for example, which is not enclosed in a managed Array ID. 
   */
  public static PoolPredictionBean[] predictArrayAssignment(StorageImageContainer suc, Constants.StorageType storageType, int[] managedArrayIDs, int numOfMArrays) throws MultipleInternalExceptions
  {
    // A null or empty ID array returns null without calling the adapter.
    if (managedArrayIDs != null && managedArrayIDs.length != 0)
    {
      // The adapter comes from the session's local domain, while the creation methods below get
      // theirs through getAdapter(suc).
      EssDomain domain = CacheManager.getDomainManagerForUserSession().getLocalDomain();
      ESSNIAdapter_ManagedArray managedArrayAdapter = getAdapter(domain).getManagedArray();
      
      NIESSID essId = (NIESSID) suc.getNIResourceID();
      int[] mArrayIDs = managedArrayIDs;
      NIMArrayID[] niMArrayIDs = new NIMArrayID[mArrayIDs.length];
      for (int i = 0; i < mArrayIDs.length; i++)
      {
        // an NI Array ID combines the ESS ID with the managed Array ID
        niMArrayIDs[i] = new NIMArrayID(essId, mArrayIDs[i]);
      }
      // numOfMArrays is passed through unchanged as the count to predict, and the storage type is
      // converted to its NI extent type.
      return managedArrayAdapter.predictAssignment(suc, niMArrayIDs, numOfMArrays, Constants.StorageType.convertToNIExtentType(storageType));
    }

    return null;
  }
  /**
   * Predicts only for drive types that are both eligible and listed in driveTypes, asking for that
   * type's requested count. Requested types with no eligible arrays, and eligible types that were
   * not requested, are skipped. Returns an empty array, never null, when nothing is predicted.
   */
  public static PoolPredictionBean[] predictArrayAssignment(StorageImageContainer suc, Constants.StorageType storageType, DriveTypeBean[] driveTypes) throws MultipleInternalExceptions
  {
    Map<ManagedArray.DriveType, List<ManagedArray>> eligibleArraysByDT = getArraysEligibleForAutoAssignment(suc, storageType);
    Map<ManagedArray.DriveType, Integer> numOfArraysToAssign = new HashMap<ManagedArray.DriveType, Integer>();
    for (int i = 0; i < driveTypes.length; i++)
    {
      // If a drive type appears twice in driveTypes, the later count overwrites the earlier one.
      numOfArraysToAssign.put(driveTypes[i].getType(), driveTypes[i].getCount());
    }

    PoolPredictionBean[] predictResults = new PoolPredictionBean[0];
    for (Map.Entry<ManagedArray.DriveType, List<ManagedArray>> entry : eligibleArraysByDT.entrySet())
    {
      ManagedArray.DriveType eligibleDriveType = entry.getKey();
      List<ManagedArray> arrays = entry.getValue();
      Integer num = numOfArraysToAssign.get(eligibleDriveType);
      if (num == null)
      {
        continue;
      }

      PoolPredictionBean[] predictResult = predictArrayAssignment(suc, storageType, arrays, num.intValue());

      if (predictResult != null && predictResult.length > 0)
      {
        // Grows by copying. For example, 2 existing beans plus 3 new ones give a length-5 array,
        // with the new beans at indexes 2 to 4.
        PoolPredictionBean[] newPredictResults = Arrays.copyOf(predictResults, predictResults.length + predictResult.length);
        System.arraycopy(predictResult, 0, newPredictResults, predictResults.length, predictResult.length);
        predictResults = newPredictResults;
      }
    }
    
    if (predictResults.length > 0)
    {
      // Beans from different drive types that share a node are combined here, so the caller sees
      // one result per node rather than one per type.
      predictResults = PoolPredictionBean.mergePoolPredictionBeansByNode(predictResults);
    }
   
    return predictResults;
  }

  /**
   * With POOL_CONFIG_ONE_POOL_PAIR the list holds at most one merged array. With
   * POOL_CONFIG_ONE_POOL_PAIR_PER_DT it holds one array per drive type whose prediction is not
   * null. Any other value yields an empty list.
   */
  public static List<PoolPredictionBean[]> predictArrayAssignment(StorageImageContainer suc, Constants.StorageType storageType, int poolConfigStrategy) throws MultipleInternalExceptions
  {
    Map<ManagedArray.DriveType, List<ManagedArray>> eligibleArraysByDT = getArraysEligibleForAutoAssignment(suc, storageType);

    List<PoolPredictionBean[]> poolPredictions = new ArrayList<PoolPredictionBean[]>();

    if (poolConfigStrategy == POOL_CONFIG_ONE_POOL_PAIR)
    {
      PoolPredictionBean[] predictResults = new PoolPredictionBean[0];

      for (Map.Entry<ManagedArray.DriveType, List<ManagedArray>> entry : eligibleArraysByDT.entrySet())
      {
        List<ManagedArray> arrays = entry.getValue();

        // Every eligible array of the type is requested, since the count equals the list size.
        PoolPredictionBean[] predictResult = predictArrayAssignment(suc, storageType, arrays, arrays.size());

        if (predictResult != null && predictResult.length > 0)
        {
          PoolPredictionBean[] newPredictResults = Arrays.copyOf(predictResults, predictResults.length + predictResult.length);
          System.arraycopy(predictResult, 0, newPredictResults, predictResults.length, predictResult.length);
          predictResults = newPredictResults;
        }
      }
      // When no type produced a bean, the list stays empty instead of holding an empty array.
      if (predictResults.length > 0)
      {
        predictResults = PoolPredictionBean.mergePoolPredictionBeansByNode(predictResults);
        poolPredictions.add(predictResults);
      }
    }
    else if (poolConfigStrategy == POOL_CONFIG_ONE_POOL_PAIR_PER_DT)
    {
      List<ManagedArray.DriveType> driveTypes = new ArrayList<ManagedArray.DriveType>(eligibleArraysByDT.keySet());
      // Sorting by DriveType's natural order fixes the order of list entries, independent of
      // HashMap iteration order.
      Collections.sort(driveTypes);

      for (ManagedArray.DriveType dt : driveTypes)
      {
        List<ManagedArray> arrays = eligibleArraysByDT.get(dt);
        PoolPredictionBean[] predictResults = predictArrayAssignment(suc, storageType, arrays, arrays.size());
        // Unlike the one-pair branch, results are not merged by node, and a non-null but empty
        // result is still added.
        if (predictResults != null)
        {
          poolPredictions.add(predictResults);
        }
      }
    }

    return poolPredictions;
  }
  
  /**
   * Returns key 0 mapped to the free even numbers and key 1 mapped to the free odd numbers, both
   * ascending. For example, with pools 0, 1 and 2 present, node 0 gets 4, 6, … and node 1 gets 3,
   * 5, ….
   */
  public static Map<Integer, List<Integer>> findAvailablePoolNumbers(StorageImageContainer suc)
  {
    Collection<ExtentPool> extpools = suc.getExtentPools();
    ArrayList<Integer> usedPoolIDs = new ArrayList<Integer>();
    for (ExtentPool pool : extpools)
    {
      Integer poolID = new Integer(pool.getExtentPoolNumber());
      usedPoolIDs.add(poolID);
    }

    // Pool IDs 0 .. 195 are searched
    final int MIN_SSUID = 0;
    // This is an exclusive bound. With no pools present, each node receives 98 numbers.
    final int MAX_SSUID = 196;
    final Integer node0 = 0; // Hard coding
    final Integer node1 = 1; // node 0 and 1
         
    List<Integer> node0PoolIDFound = new ArrayList<Integer>();
    List<Integer> node1PoolIDFound = new ArrayList<Integer>();

    for (int i = MIN_SSUID; i < MAX_SSUID; i++)
    {
      Integer testID = new Integer(i);
      if (!usedPoolIDs.contains(testID))
      {
        // Even pool IDs are used for rank group 0,
        // odd pool IDs for rank group 1
        if (i % 2 == 0)
        {
          node0PoolIDFound.add(testID);
        }

        if (i % 2 != 0)
        {
          node1PoolIDFound.add(testID);
        }
      }

    }

    Map<Integer, List<Integer>> poolNumbersOnNodes = new HashMap<Integer, List<Integer>>();
    poolNumbersOnNodes.put(node0, node0PoolIDFound);
    poolNumbersOnNodes.put(node1, node1PoolIDFound);

    return poolNumbersOnNodes;
  }
  
  
  /**
   * Creates one pool for each non-null prefix, using the prefix's index as the node passed to
   * createExtentPool. That pool then gets arrayIDs[node] in a single assign call. If arrayIDs is
   * not null, it needs at least as many rows as namePrefixes.
   */
  public static void createPoolsAndAssignArrays(StorageImageContainer suc, Constants.StorageType storageType, int encryptionGroup, String[] namePrefixes, int[][] arrayIDs, BaseTask task, int toProgress) throws MultipleInternalExceptions, TaskCancelledException
  { 
    ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();
    ESSNIAdapter_ManagedArray maAdapter = getAdapter(suc).getManagedArray();
    
    int poolsToCreate = 0;
    for (int node = 0; node < namePrefixes.length; node++)
    {
      if (namePrefixes[node] != null)
      {
        poolsToCreate++;
      }
    }
    
    // When all prefixes are null, the method returns before reading or setting task progress.
    if (poolsToCreate == 0)
      return; // no pools to create
    
    
    // Progress is divided by 100 here, before scaling. With toProgress = 50 and a current progress
    // of 20, beginProgress is 0.2, and each created pool adds (0.5 - 0.2) / poolsToCreate.
    double beginProgress = task.getProgress() / 100.0;
    double progressScale = toProgress / 100.0 - beginProgress;
    int currentPoolOrder = 0;
    
    // The logic to find pool numbers is somewhat strange as we use the "node" count to generate even/odd numbers
    Map<Integer, List<Integer>> availPoolNums = findAvailablePoolNumbers(suc);
    // Cancellation is checked before each pool and again between creation and assignment. A cancel
    // at the second check leaves that pool created with no arrays assigned.
    for (int node = 0; node < namePrefixes.length; node++)
    {
      task.checkCancelled();
      String namePrefix = namePrefixes[node];
      if (namePrefix != null)
      {
        ExtentPool curExtentPool = null;

        String inserts[] = new String[1];
        // availPoolNums only has keys 0 and 1, so namePrefixes may hold at most two entries. Each
        // node is visited once, so the first free number for that node is always used.
        inserts[0] = ExtentPool.createGUIDisplayName(availPoolNums.get(node).get(0).intValue(), namePrefix);
        
        try
        {
          task.setLongRunningTaskStatus(GemBundles.Tasks, "create_pool_task_status.creating_pool", inserts);
          curExtentPool = extentPoolAdapter.createExtentPool(suc, storageType, namePrefix, node, encryptionGroup);
          // The nickname returned by the adapter replaces the predicted display name in the detail
          // message.
          inserts[0] = curExtentPool.getNickname();
          task.setLongRunningTaskDetail(GemBundles.Tasks, "create_pool_task_detail.created_pool", inserts);
          currentPoolOrder++;
        }
        catch (MultipleInternalExceptions mie)
        {
          // The failure detail still shows the predicted name. The rethrow stops processing, so
          // pools created for earlier nodes remain.
          task.setLongRunningTaskDetail(GemBundles.Tasks, "create_pool_task_detail.create_pool_failed", inserts);
          throw mie;
        }

        task.checkCancelled();
        
        int[] maList = arrayIDs != null ? arrayIDs[node] : null;
        if (maList != null && maList.length > 0)
        {
          // Assign all arrays of this pool in a single call
          NIMArrayID[] arrayIDList = new NIMArrayID[maList.length];
          for (int j = 0; j < maList.length; j++)
          {
            // Each managed ID is looked up in the container to get its NI array ID.
            arrayIDList[j] = suc.getManagedArray(maList[j]).getNiMArrayID();
          }
          
          maAdapter.assignManagedArrays(task, suc, curExtentPool.getExtentPoolID(), arrayIDList, null, new NIMArrayAssignOption[] { new NIMArrayAllowMultiDiskTypeAssign() });
        }
        // Following the example above, after the first of two pools: 0.2 + 0.3 × 1/2 = 0.35.
        task.setProgress(beginProgress + progressScale * (double)currentPoolOrder / (double)poolsToCreate);
      }
    }
  }

  public static void createPoolsAndAssignArrays(StorageImageContainer suc, Constants.StorageType storageType, int encryptionGroup, String namePrefix, List<PoolPredictionBean[]> poolPredictions, BaseTask task, int toProgress)
      throws MultipleInternalExceptions, TaskCancelledException
  {
    // Passes the same prefix for node 0 and node 1.
    createPoolsAndAssignArrays(suc, storageType, encryptionGroup, new String[] { namePrefix, namePrefix }, poolPredictions, task, toProgress);
  }
  
  /**
   * Creates one pool per prediction bean on the bean's rank group, then assigns that bean's arrays
   * one call at a time.
   */
  public static void createPoolsAndAssignArrays(StorageImageContainer suc, Constants.StorageType storageType, int encryptionGroup, String[] namePrefixes, List<PoolPredictionBean[]> poolPredictions, BaseTask task, int toProgress)
  throws MultipleInternalExceptions, TaskCancelledException
  {
    ESSNIAdapter_ExtentPool extentPoolAdapter = getAdapter(suc).getExtentPool();
    ESSNIAdapter_ManagedArray maAdapter = getAdapter(suc).getManagedArray();
    
    // Each pool creation and each array assignment counts as one progress step
    int stepsToGo = 0;

    // Steps are beans plus arrays. For example, two beans holding 3 and 2 arrays give 7 steps,
    // matching the increments below so progress ends at toProgress.
    for (int i = 0; i < poolPredictions.size(); i++)
    {
      PoolPredictionBean[] poolPredictionBeans; 
      poolPredictionBeans = poolPredictions.get(i);
      stepsToGo += poolPredictionBeans.length;
      for (int j = 0; j < poolPredictionBeans.length; j++)
      {
        PoolPredictionBean poolPredictionBean = poolPredictionBeans[j];
        stepsToGo += poolPredictionBean.getArrayIDList().length;
      }
    }
    
    if (stepsToGo == 0)
      return; // nothing to create

    int currentStep = 0;
    // Per-node index into the free numbers, so successive pools on one node show successive free
    // numbers. If node 0 has 2 and 4 free, the first pool shows 2 and the second shows 4.
    int currentPoolByNode[] = { 0, 0};
    
    // The logic to find pool numbers is somewhat strange as we use the "node" count to generate even/odd numbers
    Map<Integer, List<Integer>> availPoolNums = findAvailablePoolNumbers(suc);
    
    // Here progress stays in percent and is divided by 100 only when set. With 20 at start,
    // toProgress 50 and 6 steps, each step adds 5, so after 2 steps the value set is (20 + 10) /
    // 100 = 0.3.
    double beginProgress = task.getProgress();
    double progressPerStep = ((double) toProgress - beginProgress) / stepsToGo;
    
    for (int i = 0; i < poolPredictions.size(); i++)
    {
      PoolPredictionBean[] predictions;
      predictions = poolPredictions.get(i);
      for (int pred = 0; pred < predictions.length; pred++)
      {
        task.checkCancelled();
        PoolPredictionBean prediction = predictions[pred];
        
        int nodeNum = prediction.getRankGroup();
        ExtentPool newExtentPool = null;

        String[] inserts = new String[1];
        // The bean's rank group must be 0 or 1 and must index into namePrefixes.
        inserts[0] = ExtentPool.createGUIDisplayName(availPoolNums.get(nodeNum).get(currentPoolByNode[nodeNum]).intValue(), namePrefixes[nodeNum]);
        
        try
        {
          task.setLongRunningTaskStatus(GemBundles.Tasks, "create_pool_task_status.creating_pool", inserts);
          newExtentPool = extentPoolAdapter.createExtentPool(suc, storageType, namePrefixes[nodeNum], nodeNum, encryptionGroup);
          inserts[0] = newExtentPool.getNickname();
          task.setLongRunningTaskDetail(GemBundles.Tasks, "create_pool_task_detail.created_pool", inserts);
          // The per-node index advances only after a successful creation.
          currentPoolByNode[nodeNum]++;
          currentStep++;
          task.setProgress((beginProgress + progressPerStep * currentStep) / 100.0);
        }
        catch (MultipleInternalExceptions mie)
        {
          task.setLongRunningTaskDetail(GemBundles.Tasks, "create_pool_task_detail.create_pool_failed", inserts);
          throw mie;
        }
                
        int[] maList = prediction.getArrayIDList();
        
        if (maList != null && maList.length > 0)
        {
          // A single-element array is reused so each array is assigned in its own call. This
          // allows cancellation to be checked and progress to advance between arrays.
          NIMArrayID[] arrayIDList = new NIMArrayID[1];

          for (int j = 0; j < maList.length; j++)
          {
            task.checkCancelled();

            arrayIDList[0] = suc.getManagedArray(maList[j]).getNiMArrayID();
            maAdapter.assignManagedArrays(task, suc, newExtentPool.getExtentPoolID(), arrayIDList, null, new NIMArrayAssignOption[] { new NIMArrayAllowMultiDiskTypeAssign() });
            currentStep++;
            task.setProgress((beginProgress + progressPerStep * currentStep) / 100.0);
          }
        }
      }
    }
  }
  
  /**
   * This returns the encryption group for the next pool that's going to be created.
   * It assumes that all pools that already exist on the storage container use the same encryption group.
   * This method uses the encryption group of the last pool found, or null if there are no pools.
   */
  public static Integer getEncryptionGroupOfExistingPools(StorageImageContainer suc)
  {
    Integer encryptionGroup = null;
    
    Collection<ExtentPool> extpools = suc.getExtentPools();
    ArrayList<Integer> usedPoolIDs = new ArrayList<Integer>();
    for (ExtentPool pool : extpools)
    {
      Integer poolID = new Integer(pool.getExtentPoolNumber());
      usedPoolIDs.add(poolID);
      // Each pool overwrites the value, so the result comes from whichever pool getExtentPools()
      // yields last.
      encryptionGroup = pool.getEncryptionGroupId();
    }	
    
    return encryptionGroup;
  }
}
