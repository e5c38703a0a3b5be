package com.ibm.evo.app;

/**
 * A manager with a life cycle, started and stopped in order by the application manager.
 */
public interface IService {

    void startup();

    /**
     * Counterpart of startup; the application manager calls it when stopping.
     */
    void shutdown();
}
