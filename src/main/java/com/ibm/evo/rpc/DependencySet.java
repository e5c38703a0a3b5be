package com.ibm.evo.rpc;

import com.ibm.evo.events.PollingManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The registry of what the RPC layer offers the client: service classes under an alias (their
 * public static methods are callable), classes whose constants are offered under an alias, and the
 * data types that cross the wire. A subclass fills it in its constructor; the RPC adapter creates
 * the subclass named by its "dependencies" init parameter.
 */
public class DependencySet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A second registration under an alias replaces the first.
     */
    private final Map<String, Class<?>> services = new HashMap<String, Class<?>>();

    /** Classes whose public constants are offered to the client under an alias. */
    private final Map<String, Class<?>> aliasedObjects = new HashMap<String, Class<?>>();

    /** Types the client may send or receive. */
    private final Set<Class<?>> objects = new LinkedHashSet<Class<?>>();

    /**
     * Registers the framework's own service: the client polls for events with
     * {"service":"polling","method":"poll","params":[lastEventId, blocking, pid]}.
     */
    public DependencySet() {
        // Registered first, so a subclass that registers the alias polling replaces this service.
        addAliasedClass("polling", PollingManager.class);
    }

    /** Makes the public static methods of the service class callable under the alias. */
    protected void addAliasedClass(String alias, Class<?> serviceClass) {
        services.put(alias, serviceClass);
    }

    /** Offers the public constants of the class under the alias. */
    protected void addAliasedObject(String alias, Class<?> cls) {
        aliasedObjects.put(alias, cls);
    }

    /** Registers a type that crosses the wire; nested enums are registered one by one. */
    protected void addObject(Class<?> cls) {
        objects.add(cls);
    }

    /**
     * @return the service class registered under the alias, or null
     */
    public Class<?> getServiceClass(String alias) {
        return services.get(alias);
    }
}
