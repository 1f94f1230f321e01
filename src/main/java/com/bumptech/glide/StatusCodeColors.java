/*
 * Maps an HTTP status code to a display colour by range checks on the integer; codes below 200,
 * such as 1xx or 0, fall through to the final red.
 */
package com.bumptech.glide;

import android.graphics.Color;

/** The colour of an HTTP status code: 2xx green, 3xx blue, 4xx orange, 5xx and others red. */
public final class StatusCodeColors {
    private StatusCodeColors() {
    }

    public static int colorOf(int code) {
        if (code >= 200 && code < 300) return Color.rgb(0x43, 0xA0, 0x47);
        if (code >= 300 && code < 400) return Color.rgb(0x1E, 0x88, 0xE5);
        if (code >= 400 && code < 500) return Color.rgb(0xFB, 0x8C, 0x00);
        return Color.rgb(0xE5, 0x39, 0x35);
    }
}
