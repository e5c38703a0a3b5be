/*
 * Turns off encryption on a storage image by deleting its encryption group with id 1 and then each
 * encryption key manager of its storage complex, reporting a status message and progress around
 * each step. The group and the manager collection are read from the cache under their own locks,
 * and the adapter calls run after those locks are released.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Collection;

public class DisableEncryptionTask extends BaseTask {
	public static final String METHOD = "EnableEncryptionTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	public DisableEncryptionTask(StorageImageContainer suc) {
		super(suc);
		
		setName(GemBundles.Settings, "settings.disableEncryption_title");
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(0);
		setLongRunningTaskStatus(GemBundles.Tasks, "disable_encryption.disabling", new String[0]); //$NON-NLS-1$

		EncryptionGroup group = null;
		int defId = 1;
		synchronized (this.suc.getEncryptionGroupLock()) {
			group = this.suc.getEncryptionGroup(defId, true);
		}

		Collection<EncryptionKeyManager> ekms = null;
		// scc is taken from the storage image so that the key manager lock and list below come
		// from that image's complex.
		scc = this.suc.getStorageComplexContainer();
		synchronized(scc.getEncryptionKeyManagerLock()){			
			ekms = this.scc.getEncryptionKeyManagers(true);
		}
		
		// One step for the group plus one per key manager; with two managers maxSteps is 3 and
		// progress goes 1/3, 2/3, 3/3 before the final 100.
		int maxSteps = ekms.size() + 1;
		int currentStep = 0;
		
		ESSNIAdapter_Encryption encryptionAdapter = getAdapter(this.suc)
				.getEncryption();
		// The group is deleted before any key manager is removed.
		encryptionAdapter.deleteEncryptionGroup(group);
		setLongRunningTaskStatus(GemBundles.Tasks, "disable_encryption.disabled", new String[0]);
		currentStep++;
		setProgress(currentStep, maxSteps);

		setLongRunningTaskStatus(GemBundles.Tasks, "disable_encryption.removing_keyserver", new String[0]); //$NON-NLS-1$
		for (EncryptionKeyManager ekm : ekms) {
			encryptionAdapter.deleteEncryptionKeyManager(ekm);
			currentStep++;
			setProgress(currentStep, maxSteps);
		}

		setLongRunningTaskStatus(GemBundles.Tasks, "disable_encryption.removed_keyserver", new String[0]); //$NON-NLS-1$
		setProgress(100);
		log.logExit();
		return null;
	}// end call
}
