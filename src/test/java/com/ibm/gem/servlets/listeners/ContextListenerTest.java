/*
 * Checks what ContextListener does for the cache at startup and at shutdown. After FakeHttp.start,
 * the connection kept under the server session key must be live and use the background account.
 * The storage image and storage complex containers must hold the system's data. contextDestroyed
 * must then close that same connection.
 */
package com.ibm.gem.servlets.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.testsupport.FakeHttp;
import com.ibm.storage.ess.ni.application.NIServices;

import org.junit.Test;

/**
 * The start connects the cache with the background account and fills it from the storage
 * system; the shutdown closes the cache's connection.
 */
public class ContextListenerTest {

    @Test
    public void startFillsTheCacheAndShutdownDisconnects() throws Exception {
        // May find the program already started by another test in the JVM; it starts it only once
        // and then waits for the first populate.
        FakeHttp.start();
        // The services object is kept so that its connection can be checked again after shutdown.
        NIServices services = CacheManager.getDomainManagerById(FakeHttp.SERVER_SESSION).getLocalDomain().getNIServices();
        assertTrue(services.checkConnection());
        assertEquals("guiagent", services.getUserName());

        StorageImageContainer image = CacheManager.getCurrentStorageImageContainer();
        assertEquals("13ABC01", image.getStorageImage().getStorageImageKey());
        assertEquals("lab-system", image.getStorageImage().getActualNickname());
        // The first primary console address is expected to be a loopback address.
        assertTrue(CacheManager.getStorageComplexContainer().getStorageComplex().getPrimHmcIpAddresses()[0].isLoopbackAddress());
        assertNotNull(CacheManager.getStorageComplexContainer().getLocalAuthenticationPolicy().getUserAccount("admin"));

        // The listener is called with a null context, just as FakeHttp.start calls
        // contextInitialized.
        new ContextListener().contextDestroyed(null);
        assertFalse(services.checkConnection());
    }
}
