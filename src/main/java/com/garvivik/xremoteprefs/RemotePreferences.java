/*
 * Wraps the module app's private preference file: the constructor only keeps the Context, and
 * start must run before prefs is used.
 */
package com.garvivik.xremoteprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module app's side of the preferences that it shares with the hooked apps: the preference
 * file that holds what the hooks read (the rules of each package, by package name).
 */
public class RemotePreferences {
    public static final String NAME = "remote_prefs";

    public final Context context;
    /**
     * Null until start assigns it; any read before then throws NullPointerException.
     */
    public SharedPreferences prefs;

    public RemotePreferences(Context context) {
        this.context = context;
    }

    /** Start-up, run on the worker: opens the preference file, which reads it from disk. */
    public void start() {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
