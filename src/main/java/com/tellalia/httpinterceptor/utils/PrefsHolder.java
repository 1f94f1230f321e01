/*
 * Opens the private settings preferences once, when the class is first used, so App.instance must
 * be set by then.
 */
package com.tellalia.httpinterceptor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellalia.httpinterceptor.App;

/** The app's own settings store. */
public final class PrefsHolder {
    public static final SharedPreferences store =
            App.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);

    private PrefsHolder() {
    }
}
