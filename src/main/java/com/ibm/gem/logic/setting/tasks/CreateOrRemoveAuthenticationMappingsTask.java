/*
 * Removes or adds authentication mappings on a storage complex's remote authentication policy. The
 * constructor stores the users, repository user, type and action, and call() looks up the policy
 * name and passes all of them to the authentication policy adapter in a single request.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_AuthenticationPolicy;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * This class repesents the task implementation to modify Authentication Mappings. 
 * 
 */
public class CreateOrRemoveAuthenticationMappingsTask extends BaseTask {
	public static final String METHOD = "CreateOrRemoveAuthenticationMappingsTask.call"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private String[] dsUsers = null;
	private String userInRepository = null;
	private String type = null;
	private String action = null;

	public CreateOrRemoveAuthenticationMappingsTask(StorageComplexContainer scc,
			String[] dsUsers, String userInRepository, String type, String action) {
		super(scc);
		this.dsUsers = dsUsers;
		this.userInRepository = userInRepository;
		this.type = type;
		this.action = action;
		// The action string is appended to the title key, so an action X names the key
		// settings.authMappings_title_X.
		setName(GemBundles.Settings, "settings.authMappings_title_"+action);
	}

	@Override
	public Object call() throws Exception {
		log.logEntry();
		setProgress(30);

		// The policy name is read from the complex's remote authentication policy when the task
		// runs, not when it is built.
		String policyName = scc.getRemoteAP().getPolicyName();
		ESSNIAdapter_AuthenticationPolicy authenticationPolicyAdapter =
			getAdapter(scc).getAuthenticationPolicy();
		authenticationPolicyAdapter.createOrRemoveAuthenticationMappings(policyName, dsUsers, userInRepository, type, action);
		setProgress(100);
		log.logExit();
		return null;
	}
}
