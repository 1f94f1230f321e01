/*
 * Room converter between HttpMethod and an int column, using a static id-to-method map filled once
 * from HttpMethod.values() when the class loads.
 */
package com.tellalia.httpinterceptor.db;

import androidx.room.TypeConverter;

import java.util.HashMap;
import java.util.Map;

import app.model.HttpMethod;

/** The HTTP method of a captured request is stored by its id; -1 stands for no method. */
public final class HttpMethodMap {
    public static final Map<Integer, HttpMethod> BY_ID = new HashMap<>();

    static {
        for (HttpMethod method : HttpMethod.values()) {
            BY_ID.put(method.id, method);
        }
    }

    private HttpMethodMap() {
    }

    @TypeConverter
    public static int toId(HttpMethod method) {
        return method == null ? -1 : method.id;
    }

    @TypeConverter
    public static HttpMethod fromId(int id) {
        // Unlike DebugLog, -1 reads back as null, so a missing method survives a round trip; any
        // other unmapped id, say 99, becomes UNKNOWN.
        return id == -1 ? null : BY_ID.getOrDefault(id, HttpMethod.UNKNOWN);
    }
}
