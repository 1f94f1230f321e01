/*
 * Fixes each method to a stored id from 0 to 7 and a chip color.
 */
package app.model;

import android.graphics.Color;

/**
 * The HTTP method of a captured request or of a rule's filter. ALL is the filter value that
 * matches every method; UNKNOWN is a captured method that has no constant here. The id is the
 * number stored in http_requests.method (db.HttpMethodMap.BY_ID), the color tints its chip.
 */
public enum HttpMethod {
    OPTIONS(0, Color.rgb(0x80, 0x80, 0x80)),
    ALL(1, Color.rgb(0x60, 0x7D, 0x8B)),
    GET(2, Color.rgb(0x43, 0xA0, 0x47)),
    PUT(3, Color.rgb(0xFB, 0x8C, 0x00)),
    POST(4, Color.rgb(0x1E, 0x88, 0xE5)),
    PATCH(5, Color.rgb(0x8E, 0x24, 0xAA)),
    UNKNOWN(6, Color.rgb(0x9E, 0x9E, 0x9E)),
    DELETE(7, Color.rgb(0xE5, 0x39, 0x35));

    /**
     * Equals the ordinal only because the constants are declared in id order; UNKNOWN at 6 sits
     * between PATCH and DELETE, so reordering would change ordinals but not the stored ids.
     */
    public final int id;
    public final int color;

    HttpMethod(int id, int color) {
        this.id = id;
        this.color = color;
    }
}
