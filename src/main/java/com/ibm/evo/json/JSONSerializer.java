/*
 * Serializes by walking a value with a per-call Writer that streams Jackson tokens, choosing the
 * output by the value's runtime type, and deserializes by walking a target Type the opposite way.
 * For a JSONAble, the Writer takes a per-class field list cached in FIELDS and reads each field
 * through a getter that BeanUtils finds and caches. An identity set of the beans on the current
 * path cuts cycles. fromJSON first reduces generic types to classes or element types, then picks a
 * converter by class. toCollection, toMap, toArray and toBean call fromJSON again for each
 * element, entry or field. The two caches are concurrent maps shared by every thread.
 */
package com.ibm.evo.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.json.annotations.SuppressClazz;
import com.ibm.evo.json.helpers.BeanUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes objects as JSON text and converts parsed JSON (com.ibm.json.java.JSONObject/JSONArray,
 * Long, Double, String, Boolean, null) back to Java types.
 * <p>
 * A JSONAble becomes an object of its JSONSerializable fields (the whole class hierarchy, each
 * read through its getX()/isX() getter when there is one) plus "clazz", its class name, unless the
 * class is SuppressClazz. Collections and arrays become arrays, maps objects, enums their name,
 * dates their epoch milliseconds, and any other object the string of its toString().
 */
public final class JSONSerializer {

    /** The property holding the class name of a JSONAble. */
    public static final String CLAZZ = "clazz";

    /**
     * A configured JsonFactory is thread-safe in Jackson, so one instance serves every call.
     */
    private static final JsonFactory FACTORY = new JsonFactory();

    /**
     * Filled once per class on the first write of that class; the lists are not changed after they
     * are built, so threads share them without locking.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private JSONSerializer() {
    }

    public static String toJSON(Object value) {
        // With no ignore list, every JSONSerializable field is written.
        return toJSON(value, null);
    }

    /**
     * @param ignore fields carrying one of these annotations are left out, at every level
     */
    public static String toJSON(Object value, Class<? extends Annotation>[] ignore) {
        // try-with-resources closes the generator, flushing its buffer into the StringWriter; out
        // is read only after that, otherwise the text could be cut short.
        StringWriter out = new StringWriter();
        try (JsonGenerator gen = FACTORY.createGenerator(out)) {
            new Writer(gen, ignore).write(value);
        } catch (IOException e) {
            // Generator errors become unchecked, so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /**
     * One Writer per toJSON call, so the path set and the ignore list belong to a single
     * serialization.
     */
    private static final class Writer {
        private final JsonGenerator gen;
        private final Class<? extends Annotation>[] ignore;
        /** The JSONAbles on the current path, to cut cycles. */
        private final Set<Object> path = Collections.newSetFromMap(new IdentityHashMap<>());

        Writer(JsonGenerator gen, Class<? extends Annotation>[] ignore) {
            this.gen = gen;
            this.ignore = ignore;
        }

        /**
         * The order of the tests decides the output: Enum comes before the toString fallback, so
         * an enum is written by name(), and JSONAble comes before Map and Collection, so a bean
         * that also implements one of these is still written field by field.
         */
        void write(Object value) throws IOException {
            if (value == null) {
                gen.writeNull();
            } else if (value instanceof String || value instanceof Character) {
                gen.writeString(value.toString());
            } else if (value instanceof Boolean) {
                gen.writeBoolean((Boolean) value);
            } else if (value instanceof Number) {
                writeNumber((Number) value);
            } else if (value instanceof Enum) {
                gen.writeString(((Enum<?>) value).name());
            } else if (value instanceof Date) {
                gen.writeNumber(((Date) value).getTime());
            } else if (value instanceof Calendar) {
                gen.writeNumber(((Calendar) value).getTimeInMillis());
            } else if (value instanceof JSONAble) {
                writeBean(value);
            } else if (value instanceof Map) {
                gen.writeStartObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    // Keys go through String.valueOf, so the Integer key 1 becomes "1" and a null
                    // key becomes "null".
                    gen.writeFieldName(String.valueOf(e.getKey()));
                    write(e.getValue());
                }
                gen.writeEndObject();
            } else if (value instanceof Collection) {
                gen.writeStartArray();
                for (Object element : (Collection<?>) value) {
                    write(element);
                }
                gen.writeEndArray();
            } else if (value.getClass().isArray()) {
                gen.writeStartArray();
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    write(Array.get(value, i));
                }
                gen.writeEndArray();
            } else {
                gen.writeString(value.toString());
            }
        }

        /**
         * Integers, Longs, Shorts and Bytes are written through longValue; a Float is widened to
         * double first, so 0.1f comes out as 0.10000000149011612.
         */
        private void writeNumber(Number n) throws IOException {
            if (n instanceof Double || n instanceof Float) {
                gen.writeNumber(n.doubleValue());
            } else if (n instanceof BigDecimal) {
                gen.writeNumber((BigDecimal) n);
            } else if (n instanceof BigInteger) {
                gen.writeNumber((BigInteger) n);
            } else {
                gen.writeNumber(n.longValue());
            }
        }

        private void writeBean(Object bean) throws IOException {
            // path compares by identity: if bean a holds b and b holds a, the inner reference to a
            // is written as null instead of recursing forever.
            if (!path.add(bean)) {
                gen.writeNull();
                return;
            }
            Class<?> cls = bean.getClass();
            gen.writeStartObject();
            // Without SuppressClazz, "clazz" is the first property, which toBean later reads to
            // choose a subclass.
            if (!cls.isAnnotationPresent(SuppressClazz.class)) {
                gen.writeStringField(CLAZZ, cls.getName());
            }
            for (Field field : serializableFields(cls)) {
                // The same Writer serves every nesting level, so an ignored annotation is dropped
                // in nested beans as well.
                if (!isIgnored(field)) {
                    gen.writeFieldName(field.getName());
                    write(read(bean, field));
                }
            }
            gen.writeEndObject();
            // Removing the bean after its object closes lets the same bean appear again beside its
            // own subtree, for example twice in one list; only nesting inside itself yields null.
            path.remove(bean);
        }

        private boolean isIgnored(Field field) {
            if (ignore != null) {
                for (Class<? extends Annotation> a : ignore) {
                    if (field.isAnnotationPresent(a)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** The value of a field through its getter when there is one, else the field itself. */
    private static Object read(Object bean, Field field) {
        // The lookup is by field name, so field "size" uses getSize() or isSize() when BeanUtils
        // finds one.
        Method getter = BeanUtils.getPropertyGetter(bean.getClass(), field.getName());
        if (getter != null) {
            try {
                // When access cannot be granted this returns false instead of throwing; invoke
                // then fails and the catch below takes over.
                getter.trySetAccessible();
                // Any failure here, including an exception thrown by the getter itself, falls back
                // to the raw field value.
                return getter.invoke(bean);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // fall back to the field
            }
        }
        try {
            // The field was made accessible when the list was cached.
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSONSerializable instance fields of a class and its superclasses, superclass first. */
    private static List<Field> serializableFields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Class<?>> hierarchy = new ArrayList<>();
            // Inserting at index 0 puts superclasses first: for B extends A the order is [A, B].
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                hierarchy.add(0, k);
            }
            Map<String, Field> byName = new LinkedHashMap<>();
            for (Class<?> k : hierarchy) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.isAnnotationPresent(JSONSerializable.class) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        // A subclass field with the same name as a superclass field replaces it
                        // but keeps the superclass field's position, because LinkedHashMap keeps
                        // the first insertion order.
                        byName.put(f.getName(), f);
                    }
                }
            }
            return new ArrayList<>(byName.values());
        });
    }

    /**
     * Converts parsed JSON to the given type: primitives and their boxes, String, enums (by
     * name), arrays, collections and maps with their generic element types, and beans (built
     * through their no-argument constructor, fields set by name; a "clazz" naming a subclass of
     * the type builds that subclass; unknown keys are ignored).
     *
     * @throws IllegalArgumentException when the value does not fit the type
     */
    public static Object fromJSON(Object parsed, Type type) {
        // Only collections and maps use the type arguments; any other parameterized type is
        // handled as its raw class, and null falls through to that path, which returns it.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (parsed != null && Collection.class.isAssignableFrom(raw)) {
                return toCollection(parsed, raw, args[0]);
            }
            // Map types that do not have exactly two type arguments go the raw way, with String
            // keys and Object values.
            if (parsed != null && Map.class.isAssignableFrom(raw) && args.length == 2) {
                return toMap(parsed, raw, args[0], args[1]);
            }
            return fromJSON(parsed, raw);
        }
        if (type instanceof GenericArrayType) {
            return parsed == null ? null : toArray(parsed, ((GenericArrayType) type).getGenericComponentType());
        }
        if (type instanceof WildcardType) {
            // An unbounded wildcard has Object as its upper bound, so the parsed value is returned
            // unchanged.
            return fromJSON(parsed, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            // An unbounded type variable likewise resolves to Object.
            return fromJSON(parsed, ((TypeVariable<?>) type).getBounds()[0]);
        }
        // From here the type must be a Class; any other Type implementation fails with
        // ClassCastException.
        Class<?> cls = (Class<?>) type;
        if (parsed == null) {
            if (cls.isPrimitive()) {
                throw new IllegalArgumentException("null given for " + cls);
            }
            return null;
        }
        // Boxing lets int and Integer share one branch.
        Class<?> box = box(cls);
        if (cls == Object.class) {
            return parsed;
        } else if (Number.class.isAssignableFrom(box) && !(parsed instanceof Map || parsed instanceof List)) {
            return toNumber(parsed, box);
        } else if (box == Boolean.class) {
            if (parsed instanceof Boolean) {
                return parsed;
            }
            if (parsed instanceof String) {
                // Boolean.valueOf is true only for "true" in any case, so "yes" becomes false.
                return Boolean.valueOf((String) parsed);
            }
        } else if (box == Character.class) {
            // A one-character string gives that character; a number is taken as a char code, so 65
            // gives 'A'. Anything else reaches the final throw.
            if (parsed instanceof String && ((String) parsed).length() == 1) {
                return ((String) parsed).charAt(0);
            }
            if (parsed instanceof Number) {
                return (char) ((Number) parsed).intValue();
            }
        } else if (cls == String.class) {
            // Any parsed value is accepted here through its toString, so 5L becomes "5".
            return parsed.toString();
        } else if (cls.isEnum()) {
            // Matching is by exact name, so an unknown name throws IllegalArgumentException from
            // Enum.valueOf.
            return toEnum(cls, parsed.toString());
        } else if (cls.isArray()) {
            return toArray(parsed, cls.getComponentType());
        } else if (Collection.class.isAssignableFrom(cls)) {
            // A raw collection keeps its elements as parsed.
            return toCollection(parsed, cls, Object.class);
        } else if (Map.class.isAssignableFrom(cls)) {
            return toMap(parsed, cls, String.class, Object.class);
        } else if (cls == Date.class && parsed instanceof Number) {
            return new Date(((Number) parsed).longValue());
        } else if (cls == Calendar.class && parsed instanceof Number) {
            // The Calendar uses the JVM's default time zone and locale.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(((Number) parsed).longValue());
            return calendar;
        } else if (cls.isInstance(parsed)) {
            return parsed;
        } else if (parsed instanceof Map) {
            return toBean((Map<?, ?>) parsed, cls);
        }
        throw new IllegalArgumentException("cannot convert " + parsed.getClass().getName() + " to " + cls.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Class<?> cls, String name) {
        return Enum.valueOf((Class) cls, name);
    }

    private static Object toNumber(Object parsed, Class<?> box) {
        Number n;
        if (parsed instanceof Number) {
            n = (Number) parsed;
        } else if (parsed instanceof String) {
            // Strings are trimmed and parsed as BigDecimal, so " 12 " works; a bad string throws
            // NumberFormatException, which is an IllegalArgumentException.
            n = new BigDecimal(((String) parsed).trim());
        } else {
            throw new IllegalArgumentException("not a number: " + parsed);
        }
        // Narrowing truncates without error: 3.9 becomes 3 for an int, and 300 becomes 44 for a
        // byte.
        if (box == Integer.class) {
            return n.intValue();
        } else if (box == Long.class) {
            return n.longValue();
        } else if (box == Double.class) {
            return n.doubleValue();
        } else if (box == Float.class) {
            return n.floatValue();
        } else if (box == Short.class) {
            return n.shortValue();
        } else if (box == Byte.class) {
            return n.byteValue();
        } else if (box == BigDecimal.class) {
            // Going through toString gives the decimal text, so Double 0.1 becomes exactly 0.1
            // instead of its binary expansion.
            return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
        } else if (box == BigInteger.class) {
            // toBigInteger drops any fraction, so "2.7" becomes 2.
            return n instanceof BigInteger ? n : new BigDecimal(n.toString()).toBigInteger();
        } else if (box.isInstance(n)) {
            return n;
        }
        throw new IllegalArgumentException("cannot convert " + parsed + " to " + box.getName());
    }

    private static Object toArray(Object parsed, Type componentType) {
        List<?> list = asList(parsed);
        // A primitive component type yields a primitive array and Array.set unboxes into it; a
        // null element then fails in fromJSON with "null given".
        Object array = Array.newInstance(rawClass(componentType), list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, fromJSON(list.get(i), componentType));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Object parsed, Class<?> raw, Type elementType) {
        Collection<Object> result;
        // A concrete class is built through its no-argument constructor; for an interface or
        // abstract type, SortedSet gets a TreeSet, other Sets a LinkedHashSet and anything else an
        // ArrayList.
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            result = (Collection<Object>) newInstance(raw);
        } else if (SortedSet.class.isAssignableFrom(raw)) {
            // A TreeSet needs Comparable elements, or it fails on the first add.
            result = new TreeSet<>();
        } else if (Set.class.isAssignableFrom(raw)) {
            result = new LinkedHashSet<>();
        } else {
            result = new ArrayList<>();
        }
        // In a Set, equal elements collapse, so the result can be smaller than the JSON array.
        for (Object element : asList(parsed)) {
            result.add(fromJSON(element, elementType));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object parsed, Class<?> raw, Type keyType, Type valueType) {
        if (!(parsed instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object: " + parsed);
        }
        Map<Object, Object> result;
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            result = (Map<Object, Object>) newInstance(raw);
        } else if (SortedMap.class.isAssignableFrom(raw)) {
            result = new TreeMap<>();
        } else {
            result = new LinkedHashMap<>();
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
            // Keys always start as strings and are then converted, so the key "42" becomes 42L for
            // a Long key type.
            result.put(fromJSON(String.valueOf(e.getKey()), keyType), fromJSON(e.getValue(), valueType));
        }
        return result;
    }

    private static Object toBean(Map<?, ?> json, Class<?> cls) {
        // "clazz" only narrows the type: an unrelated or unknown class name keeps the declared
        // type. The class is loaded without initializing it.
        Object clazz = json.get(CLAZZ);
        if (clazz instanceof String && !clazz.equals(cls.getName())) {
            try {
                Class<?> sub = Class.forName((String) clazz, false, cls.getClassLoader());
                if (cls.isAssignableFrom(sub)) {
                    cls = sub;
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // keep the declared type
            }
        }
        Object bean = newInstance(cls);
        for (Map.Entry<?, ?> e : json.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The "clazz" key and keys matching no field are skipped.
            Field field = CLAZZ.equals(name) ? null : findField(cls, name);
            // A null for a primitive field is skipped, so the field keeps the default its
            // constructor left.
            if (field == null || (e.getValue() == null && field.getType().isPrimitive())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // The generic field type carries element types, so a List<Foo> field gets Foo
                // elements.
                field.set(bean, fromJSON(e.getValue(), field.getGenericType()));
            } catch (IllegalAccessException ex) {
                throw new IllegalArgumentException("cannot set " + name + " of " + cls.getName(), ex);
            }
        }
        return bean;
    }

    private static Field findField(Class<?> cls, String name) {
        // The nearest class wins, so a subclass field hides a superclass field of the same name; a
        // static match is passed over and the search goes on upward.
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> cls) {
        if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
            throw new IllegalArgumentException("cannot build " + cls.getName());
        }
        try {
            // Any declared no-argument constructor will do, whatever its access.
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot build " + cls.getName(), e);
        }
    }

    private static List<?> asList(Object parsed) {
        // Anything other than a List is rejected, even when the target is an array or collection.
        if (parsed instanceof List) {
            return (List<?>) parsed;
        }
        throw new IllegalArgumentException("not a JSON array: " + parsed);
    }

    /**
     * Type variables and wildcards map to Object, so an array of T is built as Object[].
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // A zero-length array of the component is made only to obtain its array class.
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Class<?> box(Class<?> cls) {
        if (!cls.isPrimitive()) {
            return cls;
        } else if (cls == int.class) {
            return Integer.class;
        } else if (cls == long.class) {
            return Long.class;
        } else if (cls == boolean.class) {
            return Boolean.class;
        } else if (cls == double.class) {
            return Double.class;
        } else if (cls == float.class) {
            return Float.class;
        } else if (cls == short.class) {
            return Short.class;
        } else if (cls == byte.class) {
            return Byte.class;
        } else if (cls == char.class) {
            return Character.class;
        }
        return cls;
    }
}
