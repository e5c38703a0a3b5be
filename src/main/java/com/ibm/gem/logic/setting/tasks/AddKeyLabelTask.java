/*
 * Runs as a background task that puts a new key label on encryption group 1. If the group is not
 * configured yet, the label is saved in the stored settings as the primary label, or as the
 * secondary one when a primary already exists, and a MODIFIED event tells pollers about the
 * change. Otherwise the label becomes the group's secondary label, the data key is rekeyed and the
 * groups are queried again. Progress goes from 0 to 100, passing 50 on the rekey path.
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

public class AddKeyLabelTask extends BaseTask {

	private static final long serialVersionUID = 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private String keyLabel = "";
	
	public AddKeyLabelTask(StorageImageContainer suc, String keyLabel) {
		super(suc);
		this.keyLabel = keyLabel;
		this.setName(GemBundles.Settings, "settings.addKeyLabel_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();

		this.setProgress(0);
		this.setLongRunningTaskStatus(GemBundles.Tasks, "add_keyLabel.adding", keyLabel);
		EncryptionGroup group = null;
		// Reads group 1 from the container while holding its encryption group lock.
		synchronized (suc.getEncryptionGroupLock()) {
			group = suc.getEncryptionGroup(1, true);
		}
		int egState = group.getState();
		if(egState == EncryptionGroup.STATE_NOT_CONFIGURED){
			final String defId = String.valueOf(1);
			String label =SettingsLogic.getEncryptionKeyLabel(defId);
			String label2 =SettingsLogic.getEncryptionSecondKeyLabel(defId);
			// The primary label is filled first. For example, stored labels "A" and "" leave "A"
			// as primary and make keyLabel the secondary. When both labels are already set,
			// nothing is saved and the group keeps its stored labels.
			if(label.equals("")){
				label = keyLabel;
				SettingsLogic.saveEncryptionKeyLabel(defId, label);
			}else if(label2.equals("")){
				label2 = keyLabel;
				SettingsLogic.saveEncryptionSecondKeyLabel(defId, label2);
			}
			// The group object gets both labels before the event bean is built from it, so the
			// event carries the updated values.
			group.setLabel(label);
			group.setSecondaryLabel(label2);
			if (group != null) {
				// The event holds an EncryptionGroupBean snapshot keyed by the storage image, so
				// polling clients pick up the new labels.
				PollingManager.addEvent(new ResourceEvent(group.getStorageImageKey(), com.ibm.evo.events.ResourceEvent.EventType.MODIFIED,
						new EncryptionGroupBean(group)));
			}
			
		}else{ // otherwise rekey the group with the new label
			// The secondary label is set on the group before rekeying, because the rekey call
			// receives this same group object.
			group.setSecondaryLabel(keyLabel);
			
			setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeying");
			setProgress(50);
			ESSNIAdapter_Encryption encryptionAdapter = getAdapter(suc).getEncryption();
			encryptionAdapter.rekeyDataKeyForEncGroup(group);
			setLongRunningTaskStatus(GemBundles.Tasks, "rekey_encryption.rekeyed");
			
			NIServices niServices = suc.getNIServices();
			NIESSID essID = (NIESSID) suc.getNIResourceID(); 
			MultipleInternalExceptions mce = new MultipleInternalExceptions();
			// Querying the groups again refreshes the container after the rekey. Any errors are
			// collected in mce, which this method does not inspect afterwards.
			encryptionAdapter.queryEncryptionGroups(essID, suc, niServices, mce);
		}
		this.setLongRunningTaskStatus(GemBundles.Tasks, "add_keyLabel.added", keyLabel);
		this.setProgress(100);
		log.logExit();
		return null;
	}

}
