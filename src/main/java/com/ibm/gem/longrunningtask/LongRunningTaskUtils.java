package com.ibm.gem.longrunningtask;

import com.ibm.gem.domain.EssDomainID;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.util.log.LogUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class LongRunningTaskUtils
{
  private static LongRunningTaskRepository longRunningTaskRepository = null;
  private static final String DEFAULT = "DEFAULT_NEWGUI";
 
  
  /**
   * The userName argument is overwritten, so every caller shares one repository created under
   * DEFAULT; the per-user name only reaches the logs of other methods.
   */
  public static LongRunningTaskRepository getLongRunningTaskRepository(String userName)
  {
    String method_name = "getLongRunningTaskRepository";
    // when creating the repository, use default instead of current username
    userName = DEFAULT;
    LogUtilities.logEntry("LongRunningTaskUtils", method_name, "userName = " + userName);
    // Lazy creation is unsynchronized, so two threads arriving together while the field is null
    // could each build a repository and one would be lost.
    if(longRunningTaskRepository == null)
    {
      // create new repository
      LogUtilities.log("LongRunningTaskUtils", method_name, "Creating the Repository");
      longRunningTaskRepository = new LongRunningTaskRepository(userName);
    }
    LogUtilities.logExit("LongRunningTaskUtils", method_name, null);
    return longRunningTaskRepository;
  }
  
  /**
   * Registers the task in the shared repository before building its thread, so the task is
   * findable by ID even if the caller never starts the returned thread.
   */
  public static Thread addBaseTaskToRepository(BaseTask task)
  {
    String method_name = "addBaseTaskToRepository";
    LogUtilities.logEntry("LongRunningTaskUtils", method_name, "");
    // get user name from task
    String userName = task.getUserName();
    // name the new thread after the current thread
    String threadName = java.lang.Thread.currentThread().getName();
    // get the shared repository
    LongRunningTaskRepository repository = getLongRunningTaskRepository(userName);
    repository.addTask(task);
    // get user thread group for current user
    ThreadGroup group = repository.getUserThreadGroup();
    LogUtilities.log("LongRunningTaskUtils", method_name, "Adding thread into group " + group + '@' + Integer.toHexString(group.hashCode()));
    // The thread is created but not started; starting it is left to the caller. It reuses the
    // current thread's name, so several task threads can share one name.
    Thread longRunningTaskThread = new Thread(group,task,threadName);
    LogUtilities.logExit("LongRunningTaskUtils", method_name, "threadName = " + threadName);
    return longRunningTaskThread;
  }
  
  /**
   * Returns the repository's map itself rather than a copy, so callers see later additions and
   * removals.
   */
  public static Map getLongRunningTaskTaskMap(String userName) {
    LongRunningTaskRepository repository = getLongRunningTaskRepository(userName);
    return repository.getUserTaskMap();
  }
  /*
   * This function will be used to remove all long running operations associated with
   * the specified ESS Domain ID
   */
  public static void removeLongRunningTaskByDomainID(EssDomainID essDomainID, String userName) {
    String method_name = "removeLongRunningTaskByDomainID";
    LogUtilities.logEntry("LongRunningTaskUtils", method_name, "userName=" + userName +" EssDomainID=" + (essDomainID != null ? essDomainID.getId() : null));
    if(essDomainID != null && userName != null) {
      // 1) obtain the list of runnables keyed by the ID
      Map runnableMap = getLongRunningTaskTaskMap(userName);
      // 2) Iterate through the list of runnables
      Collection values = runnableMap.keySet();
      // The keys are copied first because removeBaseTaskFromRepository changes the map during the
      // loop; iterating the live key set could then fail.
      Vector runnableIDs = new Vector(values);
      Iterator iterator = runnableIDs.iterator();
      while(iterator.hasNext()) {
        // Get the ID (which is just a String)
        String runnableID = (String) iterator.next();
        // Using the ID ... pull the Runnable
        BaseTask runnable = (BaseTask) runnableMap.get(runnableID);
        // 3) ask the BaseTask what its ESSDomainID is for comparison purposes
        EssDomainID currentDomainID = runnable.getLongRunningTaskEssDomainID();
        // 4) compare the ESS Domain ID in the BaseTask with the one past in. If they compare, then
        if(currentDomainID != null && currentDomainID.compareTo(essDomainID) == 0) {
          // If they do... Kill it in the Repository
          removeBaseTaskFromRepository(runnableID,userName);
        }
     }
      // done
      LogUtilities.logExit("LongRunningTaskUtils", method_name, "userName=" + userName +" EssDomainID=" + essDomainID.getId());
    }
  }
  public static void removeBaseTaskFromRepository(String taskID, String userName)
  {
    String method_name = "removeBaseTaskFromRepository";
    LogUtilities.logEntry("LongRunningTaskUtils", method_name, "UserName=" + userName + " RunnableID=" + taskID);
    LongRunningTaskRepository repository = getLongRunningTaskRepository(userName);
    repository.removeTask(taskID);
  }
  
  public static BaseTask getBaseTaskByID(String taskID, String userName)
  {
    // The logged method name differs from this method's name, so log searches must use that
    // string.
    String method_name = "removeLongRunningTaskFromRepository";
    LogUtilities.logEntry("LongRunningTaskUtils", method_name, "UserName=" + userName + " RunnableID=" + taskID);
    LongRunningTaskRepository repository = getLongRunningTaskRepository(userName);
    return repository.getTask(taskID);
  }
}
