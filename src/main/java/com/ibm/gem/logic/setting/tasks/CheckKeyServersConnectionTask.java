/*
 * Runs as a background task that tests the connection to each given key server host and port in
 * turn. It records every failure but keeps testing the rest. It returns the list of unreachable
 * addresses as "host:port" strings, which is empty when all of them respond. Progress advances one
 * step per host, and the final status reports failure if the shared exception collection holds
 * anything.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.List;

public class CheckKeyServersConnectionTask extends BaseTask{
    public static final String METHOD = "TestKeyServersTask.call";
    private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private String[] hostNames = null;
	private int[] ports = null;
	private int hostNum = 0;
	
	public CheckKeyServersConnectionTask(StorageComplexContainer scc, String[] hostNames, int[] ports) {
		super(scc);
		this.hostNames = hostNames;
		this.ports = ports;
		// hostNames must be non-null. ports must have at least as many entries as hostNames,
		// because call reads ports[i] for each host.
		this.hostNum = hostNames.length;
		this.setName(GemBundles.Settings, "settings.testKeyServers_title", hostNum);
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();

		this.setProgress(0);
		List<String> unAvailAddr = new ArrayList<String>();
		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		int maxSteps = hostNames.length;
		int currentStep = 0;
		ESSNIAdapter_Encryption encryptionAdapter = getAdapter(scc).getEncryption();
		for(int i = 0; i< maxSteps; i++){
			setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.testing", hostNames[i], String.valueOf(ports[i]) );
			
			// mce is shared with the adapter call, so the final check sees anything recorded there
			// as well as the failures added below.
			boolean isSuccessful = encryptionAdapter.checkEncryptionKeyManagerConnection(hostNames[i], ports[i], scc, mce);
			if(!isSuccessful){
				// A failed host is listed as, for example, "hostA:1234", and the same failure is
				// also set as the task exception and logged.
				unAvailAddr.add(hostNames[i] + ":" +ports[i]);
				InternalException cex = new InternalException(GemBundles.Tasks, "test_keyServers.test_unavailable", hostNames[i], String.valueOf(ports[i]));
				mce.addException(cex);
				setLongRunningTaskException(cex);
				log.logError(this, METHOD, "test encryption key manager failed.", cex);
			}else{
				setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.test_verified", hostNames[i], String.valueOf(ports[i]) );
			}
			currentStep++;
	        // Progress is given as a fraction of the host count, for example 2 of 4 after the
	        // second host.
	        setProgress(currentStep, maxSteps);   
		}
		// Any collected exception marks the whole test as failed, even if only one host out of
		// several was unreachable.
		if(mce.getSize()>0){
			setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.test_failed");
		}else{
			setLongRunningTaskStatus(GemBundles.Tasks, "test_keyServers.tested");
		}
        setProgress(100);
		log.logExit();
		return unAvailAddr;
	}

}
