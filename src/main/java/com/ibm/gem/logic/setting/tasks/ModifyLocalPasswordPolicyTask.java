/*
 * Applies a five-value local password policy to the storage complex. The constructor parses five
 * strings into integers, and call passes them, together with this task and the complex container,
 * to the authentication-policy adapter.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.essni.ESSNIAdapter_AuthenticationPolicy;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class ModifyLocalPasswordPolicyTask extends BaseTask 
{
	public static final String METHOD =  "ModifyLocalPasswordPolicyTask.call";
	private static final long serialVersionUID = 1L;

	  private static final GemLogger log = GemLogUtilities.getGemLogger();
	    
	  /**
	   * Holds exactly five parsed values, in the same order as the input strings.
	   */
	  private  int[] polParams = new int[5];

  public ModifyLocalPasswordPolicyTask(StorageComplexContainer scc, String[] localPwdPolSettings)
  {
	    super(scc);
	    this.setName(GemBundles.Settings,"settings.localPasswordPolicy_title");
	    
	    // Only entries 0 to 4 are read. Fewer than five entries throws
	    // ArrayIndexOutOfBoundsException, and a null or non-numeric entry throws
	    // NumberFormatException; both happen in the constructor, before the task runs.
	    polParams[0]= Integer.valueOf(localPwdPolSettings[0]);
	    polParams[1]=Integer.valueOf(localPwdPolSettings[1]);
	    polParams[2]=Integer.valueOf(localPwdPolSettings[2]);
	    polParams[3]=Integer.valueOf(localPwdPolSettings[3]);
	    polParams[4]=Integer.valueOf(localPwdPolSettings[4]);
  }

  public Object call() throws Exception
  {
	log.logEntry(this,METHOD,null);
	  
    setLongRunningTaskStatus(GemBundles.Tasks, "modify_local_password_policy.modifying", new String[0]);  
    setProgress(0);
   
    ESSNIAdapter_AuthenticationPolicy authenticationPolicyAdapter =getAdapter(scc).getAuthenticationPolicy();
    authenticationPolicyAdapter.modifyLocalPasswordPolicy(this,scc,polParams) ;
        
    setProgress(100);
    
	log.logExit(this,METHOD,null);
	  
    return null;
  }
}
