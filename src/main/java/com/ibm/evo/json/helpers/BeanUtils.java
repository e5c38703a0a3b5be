package com.ibm.evo.json.helpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the bean getters of properties.
 */
public final class BeanUtils {

    /** A property could not be read. */
    public static class BeanException extends Exception {

        private static final long serialVersionUID = 1L;

        public BeanException(Throwable cause) {
            super(cause);
        }
    }

    private static final Map<Class<?>, Map<String, Optional<Method>>> GETTERS = new ConcurrentHashMap<>();

    private BeanUtils() {
    }

    /**
     * Returns the public no-argument getX() or isX() method of property x, or null when the class
     * has none.
     */
    public static Method getPropertyGetter(Class<?> cls, String propertyName) {
        if (cls == null || propertyName == null || propertyName.isEmpty()) {
            return null;
        }
        // Misses are stored as empty Optionals, since computeIfAbsent stores no null. Without
        // that, a class with no getter would be searched on every call.
        return GETTERS.computeIfAbsent(cls, c -> new ConcurrentHashMap<>())
                .computeIfAbsent(propertyName, p -> Optional.ofNullable(findGetter(cls, p)))
                .orElse(null);
    }

    private static Method findGetter(Class<?> cls, String propertyName) {
        // Only the first letter is upper-cased: property url looks for getUrl() and isUrl().
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        for (String name : new String[] {"get" + suffix, "is" + suffix}) {
            try {
                // getMethod finds public methods only, inherited ones included.
                Method m = cls.getMethod(name);
                // A static or void method of that name is passed over, and the is-form is tried
                // next.
                if (!Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class) {
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }
}
