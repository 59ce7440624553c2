/*
 * Reads field values by reflection, searching each class and then its superclasses and following
 * chains of field names. Lookup or access failures become null rather than exceptions, except in
 * getDeclaredFieldValue, which throws them.
 */
package io.bidmachine.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Makes the field accessible before reading it; pass a null instance to read a static field.
     */
    @Nullable
    public static Object getDeclaredFieldValue(@NonNull Class<?> clazz, @NonNull String fieldName, @Nullable Object instance) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException, SecurityException {
        Field declaredField = clazz.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(instance);
    }

    /**
     * Each name is read from the previous step's value. For example, {"a","b"} reads value.a and
     * then that object's b. Returns null for an empty array, or as soon as any step is null or
     * missing.
     */
    public static @Nullable Object getNestedFieldValue(@NonNull Object value, @NonNull String[] fieldNames) {
        if (fieldNames.length == 0) {
            return null;
        }
        Object nestedValue;
        for (String fieldName : fieldNames) {
            nestedValue = getFieldValue(value, fieldName);
            if (nestedValue == null) {
                return null;
            } else {
                value = nestedValue;
            }
        }
        return value;
    }

    public static @Nullable Object getFieldValue(@NonNull Object value, @NonNull String fieldName) {
        return getInheritedFieldValue(value.getClass(), fieldName, value);
    }

    public static @Nullable Object getInheritedFieldValue(@NonNull Class<?> clazz, @NonNull String fieldName, @Nullable Object instance) {
        try {
            return getDeclaredFieldValue(clazz, fieldName, instance);
        } catch (Throwable throwable) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null) {
                return null;
            }
            return ReflectionUtils.getInheritedFieldValue(superClass, fieldName, instance);
        }
    }
}
