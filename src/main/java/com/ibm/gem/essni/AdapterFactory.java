/*
 * Hands out ESSNIAdapter instances through one lazily created factory instance, so repeated
 * requests for the same domain reuse a cached adapter instead of building a new one.
 */
package com.ibm.gem.essni;

import com.ibm.gem.domain.EssDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdapterFactory {
    
    private static AdapterFactory factory = null; 
    
    /**
     * Keyed by EssDomain through its equals and hashCode, so two equal domain objects share a
     * single adapter.
     */
    private Map niAdapters = Collections.synchronizedMap(new HashMap());
    private ESSNIAdapter defaultNIAdapter;
    
    public static AdapterFactory getFactory() {
        
        if (null == factory) {
            factory = new AdapterFactory();
        }
        
        return factory;
    }
    
    public ESSNIAdapter getAdapter(EssDomain domain) {
        return getNIAdapter(domain);
    }
    
    // A null domain shares one default adapter; every other domain gets its own cached adapter.
    private ESSNIAdapter getNIAdapter(EssDomain domain) {
        if (null == domain) {
            if (null == defaultNIAdapter) {
                defaultNIAdapter = new ESSNIAdapter((EssDomain)null);
            }
            return defaultNIAdapter;
        } else {
            ESSNIAdapter niAdapter = (ESSNIAdapter)niAdapters.get(domain);
            // The first request for a domain builds and stores its adapter; later requests return
            // that same instance.
            if (null == niAdapter) {
                niAdapter = new ESSNIAdapter(domain);
                niAdapters.put(domain, niAdapter);
            }
            return niAdapter;
        }
    }
}
