package com.ibm.evo.app;

/**
 * Life cycle of the whole web application: started by the context listener, stopped with it.
 */
public interface IApplicationManager {

    /**
     * Starting and Stopping are the stages in progress; Started and Stopped are the settled ones.
     */
    enum ApplicationState { Starting, Started, Stopping, Stopped }

    ApplicationState getState();

    /** Blocks until start-up has finished. */
    void waitUntilStarted() throws InterruptedException;

    void startup();

    void shutdown();
}
