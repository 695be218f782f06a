/*
 * Wraps one shared Gson instance that reads and writes the app's objects, and turns parse failures
 * into InvalidJsonException.
 */
package com.alnerel.tattoodesigns.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson whose field names come from each field's @JsonKey. Fields keep their initial values when
 * a key is missing.
 */
public class JsonParser {

    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                JsonKey key = field.getAnnotation(JsonKey.class);
                // For example, a field annotated @JsonKey("img") maps to "img", while an
                // unannotated field keeps its own name.
                return key == null ? field.getName() : key.value();
            })
            .create();

    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Only JsonParseException is wrapped; other runtime failures pass through unchanged.
            throw new InvalidJsonException(e);
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        // The cast selects the Type overload, so both entry points share one error path.
        return fromJson(json, (Type) type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
