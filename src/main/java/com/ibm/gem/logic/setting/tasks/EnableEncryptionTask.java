/*
 * Enables encryption on a storage image, or only stores its key labels when
 * SettingsLogic.checkEnableEncryption says enabling is not allowed. call() first reconciles the
 * complex's key managers against the given hosts and ports, deleting those listed as removed and
 * creating those listed as new, then sets the labels on encryption group 1. If allowed, the group
 * is created through the encryption adapter; otherwise SettingsLogic saves the labels and a
 * MODIFIED resource event carrying the group is queued.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.logic.setting.beans.EncryptionGroupBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.List;
import java.util.Map;

public class EnableEncryptionTask extends BaseTask {
	public static final String METHOD = "EnableEncryptionTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private String[] hostNames = null;
	private int[] ports = null;
	private String label = "";
	private String label2 = "";

	public EnableEncryptionTask(StorageImageContainer suc,
			String[] hostNames, int[] ports, String[] keyLabels) {
		super(suc);
		this.hostNames = hostNames;
		this.ports = ports;
		// keyLabels must hold at least one entry; with one, the secondary label stays empty, and
		// with more than two only the first two are used.
		if (keyLabels.length == 1) {
			label = keyLabels[0];
		} else {
			label = keyLabels[0];
			label2 = keyLabels[1];
		}
		setName(GemBundles.Settings, "settings.enableEncryption_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(0);

		// Checked once before any change, so this one value picks both the status keys and whether
		// the group is created or only saved.
		boolean isAllowed = SettingsLogic.checkEnableEncryption(this.suc);

		ESSNIAdapter_Encryption encryptionAdapter = getAdapter(this.suc)
				.getEncryption();

		Map<String, List<EncryptionKeyManager>> ekmResult = SettingsLogic
				.findKeyManagersToBeCreatedOrRemoved(this.suc
						.getStorageComplexContainer(), hostNames, ports);

		List<EncryptionKeyManager> ekmRemoved = ekmResult.get("ekmRemoved");
		List<EncryptionKeyManager> ekmCreated = ekmResult.get("ekmCreated");
		if (ekmRemoved.size() > 0) {
			for (EncryptionKeyManager ekm : ekmRemoved) {
				encryptionAdapter.deleteEncryptionKeyManager(ekm);
			}
		}
		if (ekmCreated.size() > 0) {
			setLongRunningTaskStatus(GemBundles.Tasks, "enable_encryption.creating_keyserver", new String[0]); //$NON-NLS-1$
			for (EncryptionKeyManager ekm : ekmCreated) {
				encryptionAdapter.createEncryptionKeyManager(ekm);
			}
			setLongRunningTaskStatus(GemBundles.Tasks, "enable_encryption.created_keyserver", new String[0]);
		}

		setProgress(50);
		
		setLongRunningTaskStatus(GemBundles.Tasks, isAllowed ? "enable_encryption.enabling" : "enable_encryption.saving", new String[0]); //$NON-NLS-1$

		EncryptionGroup group = null;
		int defId = 1;
		// The labels are set on the cached group while holding the group lock; the adapter call or
		// save below runs after the lock is released.
		synchronized (this.suc.getEncryptionGroupLock()) {
			group = this.suc.getEncryptionGroup(defId, true);
			group.setLabel(label);
			group.setSecondaryLabel(label2);
		}

		if (isAllowed) {
			encryptionAdapter.createEncryptionGroup(group);
		} else {
			// Group id 1 is passed as the string "1"; an empty secondary label removes any saved
			// one instead of saving an empty value.
			SettingsLogic.saveEncryptionKeyLabel(String.valueOf(defId),label);
			if (!"".equals(label2)) {
				SettingsLogic.saveEncryptionSecondKeyLabel(String.valueOf(defId),label2);
			} else {
				SettingsLogic.removeEncryptionSecondKeyLabel(String.valueOf(defId));
			}
			PollingManager.addEvent(new ResourceEvent(
					group.getStorageImageKey(),
					com.ibm.evo.events.ResourceEvent.EventType.MODIFIED,
					new EncryptionGroupBean(group)));
		}

		setLongRunningTaskStatus(GemBundles.Tasks, isAllowed ? "enable_encryption.enabled" : "enable_encryption.saved", new String[0]); //$NON-NLS-1$
		setProgress(100);
		log.logExit();
		return null;
	}// end call
}
