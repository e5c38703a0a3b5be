/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Copies resources into and out of the model, so that what a client holds and changes is never
 * the model's own object. Values that can't change (IDs, options, strings, numbers, addresses) are
 * shared; arrays, lists, maps, dates and the library's data classes are copied deeply.
 */
public final class Copies {

    private Copies() {
    }

    /**
     * @return a deep copy of the value, null for null
     */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T value) {
        if (value == null || isValue(value.getClass())) {
            return value;
        }
        if (value instanceof Calendar) {
            return (T) ((Calendar) value).clone();
        }
        if (value instanceof Date) {
            return (T) new Date(((Date) value).getTime());
        }
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            Object copy = Array.newInstance(value.getClass().getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(copy, i, copy(Array.get(value, i)));
            }
            return (T) copy;
        }
        if (value instanceof Collection) {
            Collection<Object> copy = value instanceof Vector ? new Vector<Object>()
                : value instanceof Set ? new LinkedHashSet<Object>() : new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                copy.add(copy(element));
            }
            return (T) copy;
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), copy(entry.getValue()));
            }
            return (T) copy;
        }
        return copyBean(value);
    }

    /**
     * @return copies of the values, in a new list
     */
    public static <T> List<T> copyAll(Collection<? extends T> values) {
        List<T> copies = new ArrayList<T>();
        for (T value : values) {
            copies.add(copy(value));
        }
        return copies;
    }

    private static boolean isValue(Class<?> type) {
        return type.isPrimitive() || type.isEnum() || type == String.class || type == Class.class
            || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class
            || NIResourceID.class.isAssignableFrom(type) || type.getName().startsWith("com.ibm.storage.ess.ni.option.")
            || type.getName().startsWith("java.net.");
    }

    /**
     * Builds the object through its constructor with the fewest parameters (given null, 0 or
     * false) and then copies every field of the class and its superclasses.
     */
    private static <T> T copyBean(T value) {
        try {
            Constructor<?> constructor = null;
            for (Constructor<?> c : value.getClass().getDeclaredConstructors()) {
                if (constructor == null || c.getParameterCount() < constructor.getParameterCount()) {
                    constructor = c;
                }
            }
            constructor.setAccessible(true);
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] types = constructor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                args[i] = types[i] == boolean.class ? Boolean.FALSE
                    : types[i] == char.class ? Character.valueOf('\0')
                    : types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
            }
            @SuppressWarnings("unchecked")
            T copy = (T) constructor.newInstance(args);
            for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copy(field.get(value)));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't copy " + value.getClass().getName(), e);
        }
    }
}
