/*
 * Converts objects to and from JSON text through two shared Gson instances: one leaves null fields
 * out, the other writes them. Both readers turn any parse or type failure into a null result
 * instead of an exception.
 */
package com.ads.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON through gson. Reading bad JSON gives null.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();
    /**
     * With serializeNulls, a field holding null is written as "field":null instead of being left
     * out.
     */
    private static final Gson GSON_WITH_NULLS = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonWithNulls(Object object) {
        return GSON_WITH_NULLS.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static Map<String, Object> fromJsonToMap(String json) {
        // The anonymous TypeToken subclass keeps the generic Map<String, Object> type at run time,
        // so Gson can build the map; JSON numbers inside it come back as Double.
        return fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
