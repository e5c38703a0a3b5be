package com.ibm.gem.servlets.listeners;

import com.ibm.evo.util.security.ActiveUserManager;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * This class allows us to clean up after a session when it is destroyed. See
 * {@link HttpSessionListener HttpSessionListener}
 */
public class SessionListener implements HttpSessionListener {

	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	
    /** Nothing to do when a session is created. */
	@Override
	public void sessionCreated(HttpSessionEvent event) {
	}

    /**
     * Called when a session is destroyed, for example when it has been idle
     * for more than the value specified in the &lt;session-timeout&gt;
     * element of the web.xml file.
     * <p>
     * Disconnects the domain manager of the session, if there is one, and
     * removes the session from the active users.
     */
	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		String sessionID = event.getSession().getId();
		// Removing the domain manager from the cache first means no later lookup finds one that is
		// already being disconnected.
		EssDomainManager domainManager = CacheManager.removeDomainManagerBySessionID(sessionID);
		// A session might never have had a domain manager, so null is skipped.
		if (domainManager != null) {
			domainManager.disconnect();
		}
		// This runs whether or not a domain manager was found.
		ActiveUserManager.remove(sessionID);
	}
}
