/*
 * Creates one user account when the task runs, by handing the stored name, password, user groups
 * and scope to the user-accounts adapter of the container's adapter. The constructor only records
 * the arguments, and all remote work happens in call.
 */
package com.ibm.gem.logic.user.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_UserAccounts;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

/**
 * Task to create a new user
 * 
 */

public class CreateUserTask extends BaseTask
{
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	public static final String METHOD = "CreateUserTask.call";
	
	private String userName;
	private String password;
	private String[] niUserGroups;
    private String scope;
	
    /**
	 * @param scc
     * @param userName 
     * @param password 
     * @param niUserGroups 
     * @param scope 
	 */
    public CreateUserTask(StorageComplexContainer scc, String userName, String password,
            String[] niUserGroups, String scope) {
        super(scc);
        // The display name comes from a fixed bundle key and carries no user name.
        setName(GemBundles.Users, "user.create.dialog.title");
        this.userName = userName;
        this.password = password;
        this.niUserGroups = niUserGroups;
        this.scope = scope;
    }

	/* (non-Javadoc)
	 * 
	 * @throws Exception
	 * 
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public Object call() throws Exception
	{
		log.logEntry(this, METHOD, null);
		ESSNIAdapter_UserAccounts userAccountsAdapter = getAdapter(scc).getUserAccounts();
		// If createUser throws, the exception leaves call before progress reaches 100 and before
		// the exit is logged.
		userAccountsAdapter.createUser(this, userName, password, niUserGroups, scope, scc);
		setProgress(100);
		
		log.logExit(this, METHOD, null);
		return null;
	}

}
