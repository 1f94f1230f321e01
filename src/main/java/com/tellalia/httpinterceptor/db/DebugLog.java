/*
 * Room converter between ContentType and an int column: a static id-to-type map is built once from
 * ContentType.values() at class load, and the two methods translate each way.
 */
package com.tellalia.httpinterceptor.db;

import androidx.room.TypeConverter;

import java.util.HashMap;
import java.util.Map;

import app.model.ContentType;

/** The content type of a captured response is stored by its id; -1 reads as UNKNOWN. */
public final class DebugLog {
    public static final Map<Integer, ContentType> CONTENT_TYPES = new HashMap<>();

    static {
        for (ContentType type : ContentType.values()) {
            CONTENT_TYPES.put(type.id, type);
        }
    }

    private DebugLog() {
    }

    @TypeConverter
    public static int toId(ContentType type) {
        return type == null ? -1 : type.id;
    }

    @TypeConverter
    public static ContentType fromId(int id) {
        // Unmapped ids, including the -1 written for a null type, read back as UNKNOWN, so null
        // never survives a round trip.
        return CONTENT_TYPES.getOrDefault(id, ContentType.UNKNOWN);
    }
}
