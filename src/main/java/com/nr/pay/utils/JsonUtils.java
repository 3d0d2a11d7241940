/*
 * Wraps one shared Gson instance for converting between JSON text and objects. fromJson logs
 * malformed JSON and returns null instead of throwing, while toJson lets its errors propagate.
 */
package com.nr.pay.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        T result = null;

        try {
            if (gson == null) {
                gson = new Gson();
            }
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            PayLog.e(e.getMessage());
        }

        return result;
    }

    public static String toJson(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }
}
