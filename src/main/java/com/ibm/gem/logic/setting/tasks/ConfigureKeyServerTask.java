/*
 * Runs as a background task that adds, modifies, removes, activates or deactivates encryption key
 * managers. It can first test the connection to the given host and port. The constructors chain
 * down to the two-argument one, which sets the title from the action's message prefix in
 * actionMap; the same prefix builds each status key in call. call optionally tests the host, then
 * settles the list of manager ids, then fetches or creates each manager, runs the adapter call for
 * the action and advances progress.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigureKeyServerTask extends BaseTask{
    public static final String METHOD = "ConfigureKeyServerTask.call";
    private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private int[] ekmIds = null;
	private String hostName = null;
	private int port = 0;
	private int action = 0;
	private boolean needTest = false;
	/**
	 * Maps each action code to the prefix used in message keys, for example ADD to "add", which
	 * gives "settings.addKeyServer_title" and "add_keyServer.starting". A code missing from the
	 * map yields a null prefix, so the keys are built from the text "null".
	 */
	private static Map<Integer, String> actionMap = null;
	
	// action code -> message key prefix
	static {
		actionMap = new HashMap<Integer, String>();
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_ADD, "add");
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_MODIFY, "modify");
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_REMOVE, "remove");
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_TEST, "test");
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_ACTIVATE, "activate");
		actionMap.put(SettingsLogic.KEYSERVER_ACTION_DEACTIVATE, "deactivate");
	}
		
	public ConfigureKeyServerTask(StorageComplexContainer scc, int action) {
		super(scc);
		this.action = action;
		this.setName(GemBundles.Settings, "settings." + actionMap.get(action) + "KeyServer_title");
	}
	
	/**
	 * hostName and port serve three purposes: the connection test, creating a manager that is not
	 * in the cache, and the new address when modifying.
	 */
	public ConfigureKeyServerTask(StorageComplexContainer scc, int action, String hostName, int port, boolean needTest) {
		this(scc, action);
		this.hostName = hostName;
		this.port = port;
		this.needTest = needTest;
	}
	
	public ConfigureKeyServerTask(StorageComplexContainer scc, int action, int[] ekmIds, String hostName, int port, boolean needTest) {
		this(scc, action, hostName, port, needTest);
		this.ekmIds = ekmIds;
	}
	
	public ConfigureKeyServerTask(StorageComplexContainer scc, int action, int[] ekmIds) {
		this(scc, action);
		this.ekmIds = ekmIds;
	}
		
	@Override
	public Object call() throws Exception {
		log.logEntry();

		this.setProgress(0);
		
		ESSNIAdapter_Encryption encryptionAdapter = getAdapter(scc).getEncryption();
		
		// A failed test returns the one-element list of "host:port" at once, so no key manager
		// action runs. The success path returns null instead.
		if(needTest){
			List<String> unAvailAddr = new ArrayList<String>();
			MultipleInternalExceptions mce = new MultipleInternalExceptions();
			
			setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.testing", hostName, String.valueOf(port) );
			boolean isSuccessful = encryptionAdapter.checkEncryptionKeyManagerConnection(hostName, port, scc, mce);
			if(!isSuccessful){
				unAvailAddr.add(hostName + ":" +port);
				InternalException cex = new InternalException(GemBundles.Tasks, "test_keyServers.test_unavailable", hostName, String.valueOf(port));
				mce.addException(cex);
				setLongRunningTaskException(cex);
				log.logError(this, METHOD, "test encryption key manager failed.", cex);
				this.setProgress(100);
				log.logExit();
				return unAvailAddr;
			}else{
				setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.test_verified", hostName, String.valueOf(port) );
				this.setProgress(50);
			}
		}
		
		// Without ids, one new id is taken from findNextAvailableKeyManagerId. That id is then
		// looked up like any other and normally falls through to the creation branch below.
		if(ekmIds==null){
			int availEKMId = SettingsLogic.findNextAvailableKeyManagerId(scc);
			ekmIds = new int[]{availEKMId};
		}
		int maxSteps = ekmIds.length;
		int currentStep = 0;
		for(int ekmId: ekmIds){
			EncryptionKeyManager ekm = null;
			synchronized (scc.getEncryptionKeyManagerLock()) {
				ekm = scc.getEncryptionKeyManager(ekmId, true);
			}
			// A manager missing from the cache is built from hostName and port. Its id comes from
			// a fresh findNextAvailableKeyManagerId call, not from ekmId.
			if(ekm == null){
				int availEKMId = SettingsLogic.findNextAvailableKeyManagerId(scc);
				ekm = new EncryptionKeyManager(availEKMId, hostName, port, scc);
			}
			setLongRunningTaskStatus(GemBundles.Tasks, actionMap.get(action) + "_keyServer.starting", ekm.getIp(), String.valueOf(ekm.getPort()));
			// KEYSERVER_ACTION_TEST has no case here, so for that action the loop only reports the
			// starting and success statuses.
			switch(action){
			case SettingsLogic.KEYSERVER_ACTION_ADD:
				encryptionAdapter.createEncryptionKeyManager(ekm);
				break;
			case SettingsLogic.KEYSERVER_ACTION_MODIFY:
				// The replacement keeps the old id but takes the new host and port. ekm is
				// reassigned so the success status shows the new address.
				EncryptionKeyManager oldEkm = ekm;
				EncryptionKeyManager newEkm = new EncryptionKeyManager(ekmId, hostName, port, scc);
				encryptionAdapter.modifyEncryptionKeyManager(oldEkm, newEkm);
				ekm = newEkm;
				break;
			case SettingsLogic.KEYSERVER_ACTION_REMOVE:
				encryptionAdapter.deleteEncryptionKeyManager(ekm);
				break;
			case SettingsLogic.KEYSERVER_ACTION_ACTIVATE:
				// The active flag is set on the cached object before the adapter call, and the
				// same applies to deactivation below.
				ekm.setActive(true);
				encryptionAdapter.activateEncryptionKeyManager(ekm);
				break;
			case SettingsLogic.KEYSERVER_ACTION_DEACTIVATE:
				ekm.setActive(false);
				encryptionAdapter.deactivateEncryptionKeyManager(ekm);
				break;
			}
			setLongRunningTaskStatus(GemBundles.Tasks, actionMap.get(action) + "_keyServer.success", ekm.getIp(), String.valueOf(ekm.getPort()));
			currentStep++;
	        // With three ids, progress goes 1 of 3, 2 of 3, 3 of 3, and then it is set to 100.
	        setProgress(currentStep, maxSteps);   
		}
        setProgress(100);
		log.logExit();
		return null;
	}

}
