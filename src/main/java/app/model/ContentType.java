/*
 * Fixes each body kind to a stored id from 0 to 6 and a chip color.
 */
package app.model;

import android.graphics.Color;

/**
 * The kind of body of a captured response. ALL is the filter value that matches every kind. The id
 * is the number stored in http_requests.contentTypeEnum (db.DebugLog.CONTENT_TYPES), the color
 * tints its chip.
 */
public enum ContentType {
    UNKNOWN(0, Color.rgb(0x9E, 0x9E, 0x9E)),
    ALL(1, Color.rgb(0x60, 0x7D, 0x8B)),
    JSON(2, Color.rgb(0xFB, 0x8C, 0x00)),
    TEXT(3, Color.rgb(0x43, 0xA0, 0x47)),
    BINARY(4, Color.rgb(0x8E, 0x24, 0xAA)),
    IMAGE(5, Color.rgb(0x1E, 0x88, 0xE5)),
    OTHER(6, Color.rgb(0x6D, 0x4C, 0x41));

    /**
     * Declared in id order, so id equals the ordinal here; code that stores or reads numbers
     * should use id, which does not change if the constants are reordered.
     */
    public final int id;
    public final int color;

    ContentType(int id, int color) {
        this.id = id;
        this.color = color;
    }
}
