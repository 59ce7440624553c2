/*
 * Wraps a class and an optional instance so that fields can be read or replaced by name, chaining
 * from a class through field values. forName starts with a null instance, so the first field read
 * or set must be a static one. field() then wraps the value it finds and uses that value's runtime
 * class for the next lookup. find walks up the superclass chain and opens access to private
 * fields.
 */
package com.common.common.utils;

import java.lang.reflect.Field;

/**
 * Reads and replaces (static) fields by name: forName(class).field(name).get() gives a field's
 * value, setField(name, value) replaces it.
 */
public class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils forName(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    private Field find(String name) throws NoSuchFieldException {
        Class<?> t = type;
        while (t != null) {
            try {
                Field f = t.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // Moving to the superclass lets an inherited private field be found. After Object
                // the loop ends and the lookup fails.
                t = t.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The named field's value, wrapped for further reads. */
    public ReflectUtils field(String name) throws ReflectiveOperationException {
        Object value = find(name).get(object);
        // A null value is wrapped with Object.class. Any further field() call on it then throws
        // NoSuchFieldException, and get() gives null.
        return new ReflectUtils(value == null ? Object.class : value.getClass(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public ReflectUtils setField(String name, Object value) throws ReflectiveOperationException {
        find(name).set(object, value);
        // Returns this, so several fields of the same target can be set in a chain.
        return this;
    }
}
