/*
 * Replaces one encryption key label with another for encryption group 1 of a storage image. If the
 * group is not configured, only the saved label settings change; the cached group copies them and
 * a MODIFIED event is posted. Otherwise the cached group's label is changed, the group is rekeyed
 * through the encryption adapter, and the groups are queried again. In both paths the primary
 * label is compared first, so only one slot changes even when both hold the old label.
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

/**
 * ModifyKeyLabelTask created when changing the key label
 * It rekeys the encryption group if necessary
 */
public class ModifyKeyLabelTask extends BaseTask 
{
  private static final long serialVersionUID = 1L;

  private static final GemLogger log = GemLogUtilities.getGemLogger();
  
  private String oldLabel = "";
  private String newLabel = "";

  public ModifyKeyLabelTask(StorageImageContainer suc, String oldLabel, String newLabel)
  {
    super(suc);
    this.oldLabel = oldLabel;
    this.newLabel = newLabel;
    this.setName(GemBundles.Settings,"settings.modifyKeyLabel_title");
  }

  public Object call() throws Exception
  { 
    log.logEntry();
    setProgress(0);
    setLongRunningTaskStatus(GemBundles.Tasks, "modify_keyLabel.modifying", new String[]{oldLabel}); 
 
    EncryptionGroup group = null;
    // The group is fetched under the container's encryption-group lock, but it is read and changed
    // after the lock is released.
    synchronized (suc.getEncryptionGroupLock()) 
    {
      group = suc.getEncryptionGroup(1, true);
    }
    
    // Group id 1 as a string is the key SettingsLogic uses to store this group's labels.
    String defId = String.valueOf(1);
    String label = "";
    String secondLabel = "";
    int egState = group.getState(); 
 
    // The encryption group is not configured (state 3), then only write the key label properties into the file system
    if(egState == EncryptionGroup.STATE_NOT_CONFIGURED)
    {
      label = SettingsLogic.getEncryptionKeyLabel(defId);
      secondLabel = SettingsLogic.getEncryptionSecondKeyLabel(defId);
      
      // If neither stored label equals the old label, nothing is saved, and the cached group just
      // takes the stored values.
      if(label.equals(oldLabel))
      {
        label = newLabel;
        SettingsLogic.saveEncryptionKeyLabel(defId, label);
      }
      else if(secondLabel.equals(oldLabel))
      {
        secondLabel = newLabel;
        SettingsLogic.saveEncryptionSecondKeyLabel(defId, secondLabel);
      }
      // The cached group is given the stored labels whether or not anything was saved, so the
      // cache matches the settings.
      group.setLabel(label);
      group.setSecondaryLabel(secondLabel);
      
      // Listeners receive a bean snapshot of the updated group.
      if(group != null)
        PollingManager.addEvent(new ResourceEvent(group.getStorageImageKey(), com.ibm.evo.events.ResourceEvent.EventType.MODIFIED, new EncryptionGroupBean(group)));
    }
    else // else rekey the encryption group
    {
      // For a configured group the labels are read from the cached group, not the settings, and
      // only that in-memory group is changed before it is passed to the rekey call.
      label = group.getLabel();
      secondLabel = group.getSecondaryLabel();
      
      if(label.equals(oldLabel))
      {
        group.setLabel(newLabel);
      }
      else if(secondLabel.equals(oldLabel))
      {
        group.setSecondaryLabel(newLabel);
      }
      
      // rekey
      setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeying", new String[0]);
      setProgress(50);
      
      ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc).getEncryption();
      encryptionAdapter.rekeyDataKeyForEncGroup(group); 
      
      setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeyed", new String[0]); 
      
      //update the encryption key status for later use
      NIServices niServices = suc.getNIServices();
      NIESSID essID = (NIESSID)suc.getNIResourceID();
      // This collector receives any problems reported by the refresh query below.
      MultipleInternalExceptions mce = new MultipleInternalExceptions();
      
      encryptionAdapter.queryEncryptionGroups(essID, suc, niServices, mce);
    }
    
    // The completion message inserts the new label, while the starting message inserted the old
    // one.
    setLongRunningTaskStatus(GemBundles.Tasks, "modify_keyLabel.modified", new String[]{newLabel});
    setProgress(100);
    
    log.logExit();
    return null;
  }
}
