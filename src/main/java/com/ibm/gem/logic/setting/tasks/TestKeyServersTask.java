/*
 * Tests whether the storage image's HMCs can reach the selected key servers and, when encryption
 * group 1 is configured, runs an unwrap test against those servers. For each server id, call
 * fetches the cached key manager and asks the encryption adapter to test it. It matches the
 * per-HMC results to the HMC enclosures from the physical configuration service, collecting each
 * failure in one exception collector instead of throwing. The key managers are then requeried. For
 * a configured group the unwrap test is started and polled through isUnwrapTestSuccessful until
 * every tested server shows a new last-access time or the attempt limit is reached. The final
 * status depends only on whether the collector holds any exception.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIHMCEnclosure;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * TestKeyServersTask created to allow GEM to test the access of key servers.
 */

public class TestKeyServersTask extends BaseTask 
{
  public static final String METHOD =  "TestKeyServersTask.call";
	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	/**
	 * The unwrap check reads its four-entry result array at index id - 1, so only ids 1 to 4 fit
	 * there.
	 */
	private int[] ekmIds = null; //the ekmIds indicates which key server(s) will be tested

  public TestKeyServersTask(StorageImageContainer suc, int[] ekmIds)
  {
    super(suc);
    this.ekmIds = ekmIds;
    this.setName(GemBundles.Settings,"settings.testKeyServer_title");
  }

  public Object call() throws Exception
  { 
    log.logEntry();
     
    setProgress(0);

    MultipleInternalExceptions mce = new MultipleInternalExceptions();    
    
    //tests the access of key server(s)
  scc = suc.getStorageComplexContainer();  
    ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc).getEncryption();
    EncryptionGroup group = null;
    
    synchronized (suc.getEncryptionGroupLock()) 
    {
      group = suc.getEncryptionGroup(1, true);
    }
        
    // Only a configured group gets the unwrap test and its extra progress step.
    boolean isGroupConfigured = group.getState() != EncryptionGroup.STATE_NOT_CONFIGURED;
   
    int ekdNum = ekmIds.length;
    // Example: two servers and a configured group give 3 steps. The loop reports 1 of 3 and 2 of
    // 3, and the unwrap phase ends at 100.
    int maxSteps = isGroupConfigured ? ekdNum + 1 : ekdNum;
    int currentStep = 0;
    
    for(int ekmId : ekmIds)
    {
      // Checking for cancellation before each server lets the task stop between tests.
      checkCancelled();
      EncryptionKeyManager ekm = null;
      
      synchronized (scc.getEncryptionKeyManagerLock()) 
      {
        ekm = scc.getEncryptionKeyManager(ekmId, true);
      }
      
      String[] inserts = new String[]{ekm.getIp(), String.valueOf(ekm.getPort())};
      setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.testing", inserts);
         
      // The returned map is keyed by HMC number, so each enclosure below looks up its own result.
      Map<Integer, NIConfigResult> rsltMap = encryptionAdapter.testEncryptionKeyManager(ekm);
      
      NIPhysicalConfigurationService phService = suc.getNIServices().getPhysicalConfigurationService();
    
      NIConfigQueryResult hmcQueryResult = phService.getHMCEnclosures();
      // If the HMC query fails, it is only logged, and this server's results are neither reported
      // nor added to the collector.
      if(!hmcQueryResult.isSuccessful())
      {
        log.log("Failed to query HMC enclosures.");
      }
      else if(hmcQueryResult.getResourceList() != null)
      {    
        List hmcs = hmcQueryResult.getResourceList();
        
        for(int i = 0; i < hmcs.size(); i++)
        {
          int hmcId = ((NIHMCEnclosure)hmcs.get(i)).getHardwareManagementConsoleNumber();
          
          NIConfigResult ekmTestAccessResult = rsltMap.get(hmcId);
          
          if(ekmTestAccessResult != null)
          {
            // Message keys are built from the HMC number; for HMC 1 this gives
            // test_keyServers.testhmc1_success, so each HMC number needs its own bundle entries.
            if(ekmTestAccessResult.isSuccessful())
            {
              setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.testhmc" + hmcId + "_success", new String[0]);
            }
            else
            {
              // A failed result adds two exceptions: one built from the result itself and a
              // generic failure message for that HMC.
              InternalException cex = ESSNIUtils.createInternalException(ekmTestAccessResult);
              ESSNIUtils.addException(mce, cex);
                             
              log.logError(this,METHOD,"",cex);
              
              cex = new InternalException(GemBundles.Tasks,"test_keyServers.testhmc" + hmcId + "_failure");
              ESSNIUtils.addException(mce, cex);             
            }
          }
          else
          {
            // With no result for this HMC, a non-zero enclosure state is reported as offline and a
            // zero state as a plain failure.
            if(((NIHMCEnclosure)hmcs.get(i)).getEnclosureState() != 0)
            {
              InternalException cex = new InternalException(GemBundles.Tasks,"test_keyServers.testhmc" + hmcId + "_offline");
              ESSNIUtils.addException(mce, cex);
            }
            else
            {
              InternalException cex = new InternalException(GemBundles.Tasks,"test_keyServers.testhmc" + hmcId + "_failure");
              ESSNIUtils.addException(mce, cex); 
            }
          }
        }
      }
      currentStep++;
      setProgress(currentStep, maxSteps);
    }
    
    // The key manager cache is refreshed after all tests, and any query problems go into the same
    // collector, which also turns the final status to failed.
    encryptionAdapter.queryEncryptionKeyManagers(scc, null, mce, false);
           
    if(isGroupConfigured)
    {
      // The access times are captured before the unwrap test starts, so later changes can be told
      // apart from earlier accesses.
      Calendar[] oldLastSuccessfulPKR = group.getLastSuccessfulPKR();
      Calendar[] oldLastFailedPKR = group.getLastFailedPKR();
      
      checkCancelled();
      setLongRunningTaskStatus(GemBundles.Tasks, "unwrap_test.started", new String[0]);
      
      encryptionAdapter.unwrapTestEncryptionGroup(group); //start the unwrap test on the key servers
      
      boolean[] results = null;
      //checking unwrap test results
      while(attempNum <= MAX_ATTEMPT_NUM && results == null)
      {
        checkCancelled();
        Thread.sleep(10000); //wait before querying the unwrap test results
        
        results = isUnwrapTestSuccessful(oldLastSuccessfulPKR, oldLastFailedPKR);
        attempNum++;
      }
      
      // Reaching the limit with no result records one unwrap failure and skips the per-server
      // messages.
      if(attempNum > MAX_ATTEMPT_NUM && results == null)
      {
        InternalException cex = new InternalException(GemBundles.Tasks,"unwrap_test.failed"); 
        ESSNIUtils.addException(mce, cex);
        
        log.logError(this,METHOD,"",cex);
      }
      else
      {
        for(int i = 0; i < ekmIds.length; i++)
        {
          EncryptionKeyManager ekm = null;
          
          synchronized (scc.getEncryptionKeyManagerLock()) 
          {
            ekm = scc.getEncryptionKeyManager(ekmIds[i], true);
          }
          
          String[] inserts = new String[]{ekm.getIp(), String.valueOf(ekm.getPort())};
          // Results are indexed by id - 1, the same layout isUnwrapTestSuccessful fills.
          if(results[ekmIds[i] - 1])
            setLongRunningTaskStatus(GemBundles.Tasks, "unwrap_test.keyServer_lastAccess_success", inserts); //unwrap test succeeded
          else
          {
            InternalException cex = new InternalException(GemBundles.Tasks,"unwrap_test.keyServer_lastAccess_failure", (Object[]) inserts); 
            ESSNIUtils.addException(mce, cex);
            
            log.logError(this,METHOD,"",cex);
          }
        }
        setLongRunningTaskStatus(GemBundles.Tasks, "unwrap_test.completed", new String[0]);
      }      
    }
    
    // Any exception collected during the HMC tests, the requery or the unwrap phase turns this
    // into the failed status.
    if(mce.getSize() > 0)
    	setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.test_failed", new String[0]);
    else
    	setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.tested", new String[0]);
        
    setProgress(100);
    
    log.logExit();
    
    return null;
  }
  
  /**
   * The poll counter is a field, so its value is kept between calls of call on the same task.
   */
  private int attempNum = 0;
  private final int MAX_ATTEMPT_NUM = 10;
  
  /**
   * Requeries the encryption groups, rereads group 1 from the cache, and compares each tested
   * server's last successful and last failed access times with the values captured before the
   * test. It returns null as soon as one tested server shows no change in either time. Otherwise
   * it returns four flags in which entry id - 1 is true when getLastAccessStatus returns 1 for
   * that server; ids not tested stay false.
   */
  private boolean[] isUnwrapTestSuccessful(Calendar[] oldLastSuccessfulPKR, Calendar[] oldLastFailedPKR) throws InterruptedException
  {
    ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc).getEncryption();
    
    // Problems from this query go into a local collector, not the one used by call.
    MultipleInternalExceptions mce = new MultipleInternalExceptions();
    NIESSID essId = (NIESSID)suc.getNIResourceID();
    encryptionAdapter.queryEncryptionGroups(essId, suc, suc.getNIServices(), mce);
    
    EncryptionGroup group = null;
    
    synchronized(suc.getEncryptionGroupLock())
    {
      group = suc.getEncryptionGroup(1, true);
    }
    
    Calendar[] newLastSuccessfulPKR = group.getLastSuccessfulPKR();
    Calendar[] newLastFailedPKR = group.getLastFailedPKR();
    
    boolean[] isSuccessful = new boolean[4]; //the boolean values indicate if the corresponding key servers passed the unwrap test
    boolean allEKMChanged = true;
    
    for(int ekmId : ekmIds)
    {
      int i = ekmId - 1;
      // A change in either timestamp counts as a response from that server, and its status is then
      // worked out from both new timestamps.
      if(EncryptionGroup.hasLastAccessChange(oldLastFailedPKR[i], newLastFailedPKR[i]) || EncryptionGroup.hasLastAccessChange(oldLastSuccessfulPKR[i], newLastSuccessfulPKR[i]))
      {
        int status = EncryptionGroup.getLastAccessStatus(newLastSuccessfulPKR[i], newLastFailedPKR[i]);
        
        isSuccessful[i] = status == 1;
      }
      else
      {
        allEKMChanged = false;
        break;
      }
    }
    
    if(allEKMChanged)
      return isSuccessful;
    
    return null;  
  }
}
