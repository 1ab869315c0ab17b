/*
 * Converts objects to and from JSON through one shared, thread-safe Gson instance.
 */
package com.videogo.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON by Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The object of the JSON text, or null when the text is empty or not of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; it covers malformed text and values that do not
            // fit the class.
            LogUtil.errorLog("JsonUtils", "fromJson failed: " + type.getName(), e);
            return null;
        }
    }
}
