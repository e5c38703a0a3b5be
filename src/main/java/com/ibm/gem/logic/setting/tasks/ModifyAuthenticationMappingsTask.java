/*
 * Replaces one authentication mapping in the storage complex's remote authentication policy. The
 * constructor stores the existing mapping (users, repository user, type) and its replacement. call
 * then reads the policy name from the container's remote policy and sends the old and new values
 * to the authentication-policy adapter in a single request.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_AuthenticationPolicy;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class ModifyAuthenticationMappingsTask extends BaseTask
{
  public static final String METHOD = "ModifyAuthenticationMappingsTask.call";
  private static final long serialVersionUID = 1L;
  private static final GemLogger log = GemLogUtilities.getGemLogger();
  
  /**
   * The first three fields identify the mapping being replaced and the last three hold its new
   * values; all six go to the adapter unchanged, old set first.
   */
  private String[] oldDsUsers = null;
  private String oldUserInRepository = null;
  private String oldType = null;
  private String[] dsUsers = null;
  private String userInRepository = null;
  private String type = null;

  public ModifyAuthenticationMappingsTask(StorageComplexContainer scc, String[] oldDsUsers, String oldUserInRepository, String oldType, String[] dsUsers, String userInRepository, String type)
  {
    super(scc);
    this.oldDsUsers = oldDsUsers;
    this.oldUserInRepository = oldUserInRepository;
    this.oldType = oldType;
    this.dsUsers = dsUsers;
    this.userInRepository = userInRepository;
    this.type = type;
    this.setName(GemBundles.Settings,"settings.authMappings_title_modify");
  }

  public Object call() throws Exception
  {   
    log.logEntry();
    
    // Progress is set to 30 before the remote call and to 100 only after it returns, so a thrown
    // adapter exception leaves the task short of 100.
    setProgress(30);
    String policyName = scc.getRemoteAP().getPolicyName();
    ESSNIAdapter_AuthenticationPolicy authenticationPolicyAdapter = getAdapter(scc).getAuthenticationPolicy();
    authenticationPolicyAdapter.modifyAuthenticationMappings(policyName, oldDsUsers, oldUserInRepository, oldType, dsUsers, userInRepository, type);
    
    setProgress(100);

    log.logExit();
    return null;
  }
}
