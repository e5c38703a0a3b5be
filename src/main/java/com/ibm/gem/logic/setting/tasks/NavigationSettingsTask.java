/*
 * Saves the animated-navigation preference and tells listeners about it. call stores the first
 * settings element through SettingsLogic, then posts a CREATED event carrying an
 * AnimatedNavigation built from the same value. With a null array nothing is saved or posted, yet
 * the task still reports the modified status and reaches 100.
 */
package com.ibm.gem.logic.setting.tasks;

import com.ibm.evo.events.PollingManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.AnimatedNavigation;
import com.ibm.gem.events.ResourceEvent;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.setting.SettingsLogic;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class NavigationSettingsTask extends BaseTask 
{
  public static final String METHOD =  "NavigationSettingsTask.call";
	    
	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();
    
  private String[] navigationSettings = null;
    
  public NavigationSettingsTask(StorageImageContainer suc, String[] navigationSettings)
  {
    super(suc);
    this.navigationSettings = navigationSettings;
    this.setName(GemBundles.Settings,"settings.navigationSettings_title");
  }

  public Object call() throws Exception
  { 
    log.logEntry();
   
    setLongRunningTaskStatus(GemBundles.Tasks, "modify_navigation.modifying", new String[0]); 
    
    setProgress(0);
   
    // Only element 0 is used, so an empty array throws ArrayIndexOutOfBoundsException.
    if(navigationSettings != null)
    {
      setProgress(50);
      SettingsLogic.saveAnimatedNavigation(navigationSettings[0]);
      
      setProgress(95);
      // The event has a null storage image key and is posted only after the save has returned.
      PollingManager.addEvent(new ResourceEvent(null, com.ibm.evo.events.ResourceEvent.EventType.CREATED, new AnimatedNavigation(navigationSettings[0])));
    }
    
    setLongRunningTaskStatus(GemBundles.Tasks, "modify_navigation.modified", new String[0]); 
    setProgress(100);
    
    log.logExit();
    return null;
  }
}
