/*
 * A thread group for a user's long-running task threads that sends uncaught exceptions to the
 * application log.
 */
package com.ibm.gem.longrunningtask;

import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.log.LogUtilities;

public class LongRunningTaskThreadGroup extends ThreadGroup
{


  public LongRunningTaskThreadGroup( ThreadGroup parent, String name )
  { super( parent, name ); }


  /**
   * Overrides the default ThreadGroup handling, which passes the error to the parent group or
   * prints it. Here the error is logged and also recorded as a fatal InternalException that names
   * the thread.
   */
  @Override
  public void uncaughtException( Thread thread, Throwable ex )
  {
    String method_name = "uncaughtException";

    LogUtilities.log(this, method_name, "");

    LogUtilities.logUnexpectedError(this, method_name, "uncaughtException", ex);
    InternalException exception = new InternalException(GemMessageConstants.FATAL_ERROR, "uncaughtException "+ex+" from thread "+thread);
    LogUtilities.logError(this, method_name, exception);
  }
}
