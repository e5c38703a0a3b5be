package com.ibm.gem.servlets.listeners;

import com.ibm.evo.app.TheApplicationManager;
import com.ibm.gem.app.GemApplicationManagerBehavior;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ContextListener implements ServletContextListener {
	
	/*
	 * Methods of ServletContextListener
	 * See the JavaDoc of this interface for details
	 */
    /**
     * Called when that application is removed from the server. This is "one
     * time only".
     */
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Shuts down the same shared manager that contextInitialized started.
		TheApplicationManager.getTheManager().shutdown();
	}
	
	/**
	 * Called when that application is deployed on the server. This is "one
	 * time only".
	 * <p>
	 * The event may be null when called from main();
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) {
		// The behavior must be set before startup so that startup runs with it.
		TheApplicationManager.getTheManager().setBehavior(GemApplicationManagerBehavior.getTheManager());
		// The event is never read, which is why main can pass null.
		TheApplicationManager.getTheManager().startup();
	}

	/**
	 * Starts up the application manager and shuts it down again.
	 */
	public static void main(String[] args) {
		// Runs one full startup and shutdown cycle outside a servlet container.
		ContextListener listener = new ContextListener();
		listener.contextInitialized(null);
		listener.contextDestroyed(null);
	}
}
