package com.payment.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * customize custom JSON tool class
 */

public final class JsonUtils {

    /**
     * Create a Gson instance
     *
     * @return Gson instance
     */
    public static Gson createGson() {
        // Null fields are written as JSON null instead of being omitted.
        return new GsonBuilder().serializeNulls().create();
    }

    /**
     * Deserialize a Json string into an object of the specified type
     *
     * @param json  String to be deserialized
     * @param clazz the type of deserialization
     * @param <T>   generics
     * @return deserialized type object, or null if parsing fails
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = JsonUtils.createGson();
        T t = null;
        try {
            // Parse errors are swallowed, so callers must treat a null result as failure.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
