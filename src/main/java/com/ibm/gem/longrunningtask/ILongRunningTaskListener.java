package com.ibm.gem.longrunningtask;

import com.ibm.evo.events.TaskEvent;

/**
 * Defines an interface to be implemented by any class wishing to receive
 * asychronous callbacks from the LRT infrastructure as status updates become
 * available
 */
public interface ILongRunningTaskListener {

    /**
     * Will be called whenever a long running task status/detail/details
     * completion/exception value is populated on a task
     * 
     * @param event the update details
     */
    public void lrtUpdate(TaskEvent event);

}
