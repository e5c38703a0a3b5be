/*
 * Singleton that drives application start and stop. startup installs the Gem logger into
 * EvoLogger, starts the polling provider, task manager, active user manager and cache manager in
 * that order, then opens the initialization gate and marks the state Started. shutdown stops them
 * in the order polling provider, active user manager, task manager, cache manager, skipping any
 * that were never created. waitUntilStarted lets other threads block on the gate until startup or
 * shutdown opens it. startup and shutdown synchronize on the instance, while the gate uses its own
 * monitor.
 */
package com.ibm.gem.app;

import com.ibm.evo.app.IApplicationManager;
import com.ibm.evo.app.IService;
import com.ibm.evo.events.IPollingProvider;
import com.ibm.evo.events.PollingManager;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.evo.util.security.ActiveUserManager;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.events.GemPollingProvider;
import com.ibm.gem.logic.BaseTaskManager;
import com.ibm.gem.util.log.EvoLoggerAdapter;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.gem.util.log.GemUsageLogger;

public class GemApplicationManagerBehavior implements IApplicationManager
{
	/**
	 * Assigned in startup; shutdown logs through it, so startup must have run first.
	 */
	private static GemLogger log;
	
	private final static GemApplicationManagerBehavior THE_MANAGER = new GemApplicationManagerBehavior();

	/**
	 * Stays Starting if any service fails to start, because Started is set only after all four
	 * succeed.
	 */
	private ApplicationState state = ApplicationState.Starting;

	//application managers which have a life cycle
	private IService cacheManager;
	private IService activeUserManager;
	private IService taskManager;
	private IPollingProvider pollingProvider;
	
	
	public static GemApplicationManagerBehavior getTheManager()
	{
		return THE_MANAGER;
	}
	
	public synchronized void startup()
	{
		state = ApplicationState.Starting;
		
		log = GemLogUtilities.getGemLogger();

		// now the EvoLogger has the GemLogger implementation
		EvoLogger.setLogger(new EvoLoggerAdapter(log));
		EvoLogger.setUsageLogger(new GemUsageLogger(log));

		try
		{
			log.log("Starting polling provider");
			pollingProvider = new GemPollingProvider();
			// The provider is registered with PollingManager before it is started.
			PollingManager.setProvider(pollingProvider);
			pollingProvider.startup();
			log.log("Started polling provider");
			
			log.log("Starting task manager");
			taskManager = new BaseTaskManager();
			taskManager.startup();
			log.log("Started task manager");

			log.log("Starting active user manager");
			activeUserManager = new ActiveUserManager();
			activeUserManager.startup();
			log.log("Started active user manager");

			log.log("Starting cache manager");
			cacheManager = CacheManager.getTheManager();
			cacheManager.startup();
			log.log("Started cache manager");

			// The gate opens only after all four services have started; if one throws, waiters
			// stay blocked until shutdown calls initializationComplete.
			initializationComplete();
			state = ApplicationState.Started;

		}
		catch (Exception e)
		{
			// The exception is logged, not rethrown, so callers detect failure only through
			// getState.
			log.logUnexpectedError(e);
		}

	}
	
    public synchronized void shutdown()
    {
    	try
    	{
			log.logEntry();

	        // A repeated call returns here without changing the state.
	        if ( isShuttingDown() )
	        	return;
	    	state = ApplicationState.Stopping;
			
	    	EssDomainManager domainManager = CacheManager.getDomainManager();
			log.log("domainManager=" + domainManager);


	        // release anyone still waiting for startup
	        initializationComplete();

			log.log("Shutting down polling provider");
	        if (pollingProvider != null)
	        	pollingProvider.shutdown();


			log.log("Shutting down active user manager");
	        if (activeUserManager != null)
	            activeUserManager.shutdown();

			// The task manager is stopped after the active user manager, although it was started
			// before it.
			if ( taskManager != null )
				taskManager.shutdown();
			
			log.log("Shutting down cache manager");
	        if (cacheManager != null)
	        	cacheManager.shutdown();

		}
		catch ( Exception ex )
		{
			log.logException(ex);
			ex.printStackTrace();
		} 
    	
    	// Set even when a shutdown step threw, because the exception is caught above.
    	state = ApplicationState.Stopped;
    }

	/**
	 * Both Stopping and Stopped count as shutting down; Starting and Started do not.
	 */
	public boolean isShuttingDown()
	{
		switch ( this.state )
		{
			case Stopped:
				return true;
			case Stopping:
				return true;
			default:
				return false;
		}
    }
    
    /**
     * The instance serves as the monitor, and isInitialized is read and written only while holding
     * it.
     */
    private class InitializedGate
    {
        boolean isInitialized = false;
    }

    private InitializedGate initializedGate = new InitializedGate();

    private void initializationComplete()
    {
        synchronized (initializedGate)
        {
            initializedGate.isInitialized = true;
            initializedGate.notifyAll();
        }
    }

    public void waitUntilStarted() throws java.lang.InterruptedException
    {
        synchronized (initializedGate)
        {
            if (initializedGate.isInitialized)
            {
                return;
            }
            else
            {
                // Releases the monitor while waiting and resumes on the notifyAll in
                // initializationComplete.
                initializedGate.wait();
            }
        }
    }

	@Override
	public ApplicationState getState()
	{
		return this.state;
	}
}
