/*
 * Holds one user's long-running tasks, keyed by task id, together with a thread group named after
 * that user. Construction first destroys any direct subgroup of the current thread group that
 * already has that name, then creates a fresh LongRunningTaskThreadGroup. addTask stores a task
 * and passes it to LongRunningTaskLogRepository.registerTask, and getTask and removeTask work on
 * the same map.
 */
package com.ibm.gem.longrunningtask;

import com.ibm.gem.exception.InternalException;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.util.log.LogUtilities;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

public class LongRunningTaskRepository
{
  public LongRunningTaskRepository( String usrName )
  {
    String method_name = "LongRunningTaskRepository";
    LogUtilities.logEntry( this, method_name, null );

    setUserName( usrName );
        
    // Only direct subgroups are scanned, and only the first exact name match is destroyed;
    // ThreadGroup.destroy throws IllegalThreadStateException if that group still has threads or
    // subgroups, and a null user name makes compareTo throw NullPointerException.
    Thread      currentThread  = Thread.currentThread();
    ThreadGroup threadGroupMain = currentThread.getThreadGroup();
    int         activeGroupCnt = threadGroupMain.activeGroupCount();
    ThreadGroup[] threadGroupArray = new ThreadGroup[activeGroupCnt];
    // activeGroupCount is only an estimate, so the loop is bounded by the number of groups
    // enumerate actually stored.
    int           activeCnt        = threadGroupMain.enumerate(threadGroupArray, false);
    for (int ind=0; ind<activeCnt; ind++)
    {
      ThreadGroup group = threadGroupArray[ind];
      String      groupName = group.getName();
      if ( groupName.compareTo(getUserName()) == 0 )
      {
        LogUtilities.logError("LongRunningTaskRepository", "init()", new InternalException(null));
        LogUtilities.log( this, method_name, "destroying "+group+'@'+Integer.toHexString(group.hashCode()) );
        group.destroy();
        break;
      }
    }

    LongRunningTaskThreadGroup threadGroupUser = new LongRunningTaskThreadGroup( threadGroupMain, getUserName() );
    LogUtilities.log( this, method_name, "threadGroupUser:"+threadGroupUser+'@'+Integer.toHexString(threadGroupUser.hashCode())+" created. isDaemon:"+threadGroupUser.isDaemon() );
    
    setUserThreadGroup( threadGroupUser );
    setUserName( usrName );
    
    LogUtilities.logExit( this, method_name, null );
  }   
          

  /**
   * Returns null for an id that is not in the map.
   */
  public BaseTask getTask( String taskID )
  { return (BaseTask) getUserTaskMap().get(taskID); }

  
  public void setUserName( String string )
  { userName = string; }
  
  
  public String getUserName()
  { return userName; }


  public void setUserTaskMap( Map map )
  { userTaskMap = map; }


  public Map getUserTaskMap()
  { return userTaskMap; }


  public void setUserThreadGroup( LongRunningTaskThreadGroup group )
  { userThreadGroup = group; }
  
  
  public LongRunningTaskThreadGroup getUserThreadGroup()
  {
    return userThreadGroup;
  }

  
  public void addTask( BaseTask task )
  {
    getUserTaskMap().put( task.getId(), task );
    LongRunningTaskLogRepository.registerTask( task );
  }
  

  public void removeTask( String taskID )
  {
    getUserTaskMap().remove( taskID );
  }
  
 
  private LongRunningTaskThreadGroup userThreadGroup = null;     
  /**
   * Hashtable rejects null keys and values, so addTask throws NullPointerException for a task
   * whose id is null.
   */
  private Map                        userTaskMap     = Collections.synchronizedMap( new Hashtable() );
  private String                     userName        = null;


  /**
   * Only logs the call and changes nothing.
   */
  public void lrtUpdate( BaseTask origin, String type, Object arg )
  {
    LogUtilities.log(this, "lrtUpdate", "origin=" + origin + "  type="+type+"  arg="+arg);
  }

}
