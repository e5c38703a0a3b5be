/*
 * Removes one or more key labels from encryption group 1 of a storage image, handling one label
 * per loop step. The primary and secondary labels are loaded once: from the saved settings when
 * the group is not configured, from the cached group otherwise. Local variables then track them as
 * each label is removed. For an unconfigured group, each removal updates the settings and posts a
 * MODIFIED event. For a configured group, each removal changes the cached labels, then rekeys and
 * requeries the group.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.logic.setting.beans.EncryptionGroupBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/*
 * Remove key labels from the configuration file and rekey the encryption group
 */
public class RemoveKeyLabelTask extends BaseTask 
{
	private static final long serialVersionUID = 1L;

  private static final GemLogger log = GemLogUtilities.getGemLogger();
  
  private String[] keyLabels = null;
  
  public RemoveKeyLabelTask(StorageImageContainer suc, String[] keyLabels)
  {
    super(suc);
    this.keyLabels = keyLabels;
    this.setName(GemBundles.Settings,"settings.removeKeyLabel_title");
  }

  public Object call() throws Exception
  {  
    log.logEntry();       
    
    setProgress(0);

    EncryptionGroup group = null;
    synchronized (suc.getEncryptionGroupLock()) 
    {
      group = suc.getEncryptionGroup(1, true);
    }
    // Group id 1 as a string is the settings key for this group's labels.
    String defId = String.valueOf(1);
    String label = "";
    String secondLabel = "";
    int egState = group.getState(); 
    if(egState == EncryptionGroup.STATE_NOT_CONFIGURED)
    {
      label = SettingsLogic.getEncryptionKeyLabel(defId);
      secondLabel = SettingsLogic.getEncryptionSecondKeyLabel(defId);
    }
    else
    {
      label = group.getLabel();
      secondLabel = group.getSecondaryLabel();
    }
    // Each label counts as one step, so a label that matches neither slot still advances progress.
    int maxSteps = keyLabels.length;
    int currentStep = 0;
    
    for(int i = 0; i < keyLabels.length; i++)
    {
      String keyLabel = keyLabels[i];
      setLongRunningTaskStatus(GemBundles.Tasks, "remove_keyLabel.removing", new String[]{keyLabel});  
        
      //if the encryption group is not configured (state 3), only modify the configuration file doesn't rekey the encryption group
      if(egState == EncryptionGroup.STATE_NOT_CONFIGURED)
      {
        // The secondary label is checked first. Example with primary A and secondary B: removing B
        // clears the secondary. Removing A deletes A, writes B as the primary in the settings and
        // clears the secondary, leaving primary B.
        if(keyLabel.equals(secondLabel))
        {
          SettingsLogic.removeEncryptionSecondKeyLabel(defId);
          secondLabel = "";
        }
        else if(keyLabel.equals(label))
        {
          SettingsLogic.removeEncryptionKeyLabel(defId);
          label = "";
          // Removing the primary leaves an empty primary only when no secondary existed to
          // promote.
          if(!secondLabel.equals(""))
          {
            SettingsLogic.removeEncryptionSecondKeyLabel(defId);
            SettingsLogic.saveEncryptionKeyLabel(defId, secondLabel);
            label = secondLabel;
            secondLabel = "";
          }
        }
        // The cached group copies the tracked labels after every step, so the posted event
        // reflects the labels left after this step.
        group.setLabel(label);
        group.setSecondaryLabel(secondLabel);
          
        if(group != null)
          PollingManager.addEvent(new ResourceEvent(group.getStorageImageKey(), com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, new EncryptionGroupBean(group)));
      }
      else
      {
        //else only update group memory
        if(keyLabel.equals(secondLabel))
        {
          secondLabel = "";
        }
        else if(keyLabel.equals(label))
        {
          label = secondLabel;
          secondLabel = "";
        }
        group.setLabel(label);
        group.setSecondaryLabel(secondLabel);
      }
      currentStep++;
      //rekey
      if(egState != EncryptionGroup.STATE_NOT_CONFIGURED)
      {
        setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeying", new String[0]);
        
        // Example with 2 labels: step 1 passes 1 / 2.0 / 2 = 0.25 here before the rekey, then
        // setProgress(1, 2) after it.
        setProgress(currentStep / 2.0/ maxSteps);
        
        ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc).getEncryption();
        encryptionAdapter.rekeyDataKeyForEncGroup(group);
        setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeyed", new String[0]);
  
        //update the encryption key status for later use
        NIServices niServices = suc.getNIServices();
        NIESSID essID = (NIESSID)suc.getNIResourceID();
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        
        // Requerying refreshes the cached group after each rekey, so the next step reads current
        // key state.
        encryptionAdapter.queryEncryptionGroups(essID, suc, niServices, mce);
      }
      setLongRunningTaskStatus(GemBundles.Tasks, "remove_keyLabel.removed", new String[]{keyLabel}); 
      // Progress is reported as currentStep out of maxSteps once each label is done.
      setProgress(currentStep, maxSteps);
    }
    
    setProgress(100);
    
   log.logExit();
    return null;
  }

}
