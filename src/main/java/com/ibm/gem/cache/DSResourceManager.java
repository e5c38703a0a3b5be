/*
 * Keeps a registry of containers keyed by their core resource's reference key. There is one
 * synchronized map per container class, plus a combined map stored under the ALL_RESOURCES name.
 * Registration and removal update both maps, and DSReference.getContainer reads the combined one.
 * Inner maps are created on first request.
 */
package com.ibm.gem.cache;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSResourceManager {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private Map m_resourceMap;
	private final static String ALL_RESOURCES = "ALL_RESOURCES"; 

    public DSResourceManager()
    {
        init();
    }

    private void init() {      
        m_resourceMap = Collections.synchronizedMap(new HashMap());
    }

    public static DSResourceManager getResourceManager() {
		// The returned value is discarded; the instance comes from the static getter.
		CacheManager.getTheManager();
		return CacheManager.getResourceManager();    	
    }

    public void registerResourceContainer(DSContainer container) {       
        if (null == container) {
            return;
        }
        DSResource resource = container.getCore();
        if (null == resource) {
            return;
        } 
        log.log(this, "registerResourceContainer", "container = " + container);
        log.log(this, "registerResourceContainer", "resource.getReference.getKey() = " + resource.getReference().getKey().toString());
        // A later container with the same key replaces the earlier one in both maps. A null key
        // throws at the toString call above, before anything is stored.
        getResourceMap(container.getClass()).put(resource.getReference().getKey(), container);
        getResourceMap(DSResourceManager.ALL_RESOURCES).put(resource.getReference().getKey(), container);
    }
    
    /**
     * This clears the per-type map and removes its entries from ALL_RESOURCES.
     */
    public void deregisterResourceContainers(Class containerType) {
        Map map = getResourceMap(containerType);
        // The synchronized wrapper locks on the map itself. Holding that lock keeps puts of this
        // type out between the removeAll and the clear.
        synchronized (map) {
            getResourceMap(DSResourceManager.ALL_RESOURCES).keySet().removeAll(map.keySet());
            map.clear();
        }
    }
    
    public List getContainers(Class containerType) {        
        // Copies the values into a fixed-size list, so later registrations do not appear in it.
        return Arrays.asList(getResourceMap(containerType).values().toArray()); 
    }
    
    /**
     * The get-then-put runs under the outer map's lock, and the inner maps are synchronized.
     */
    private Map getResourceMap(Object containerType) {
        synchronized (m_resourceMap) {
            Map map = (Map) m_resourceMap.get(containerType);
            if (null == map) {
                map = Collections.synchronizedMap(new HashMap());
                m_resourceMap.put(containerType, map);
            }
            return map;
        }
    }
    
    public DSContainer getContainer(DSReference reference) {
    	DSContainer container = null;
    	container = (DSContainer)getResourceMap(ALL_RESOURCES).get(reference.getKey());
    	return container;
    }
    
    public void clear() {
        // Drops every inner map; the next lookup creates a fresh empty one.
        m_resourceMap.clear();
    }
    
    public void deregisterResourceContainer(DSContainer container) {
        // Removal is by key only, so it removes whichever container currently holds that key.
        getResourceMap(container.getClass()).remove(container.getCore().getReference().getKey());
        getResourceMap(DSResourceManager.ALL_RESOURCES).remove(container.getCore().getReference().getKey());       
    }
    
	
}
