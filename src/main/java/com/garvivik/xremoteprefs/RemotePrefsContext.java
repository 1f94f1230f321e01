/*
 * Exposes the static Application field as a Context; getContext throws NullPointerException if it
 * is called before app is assigned.
 */
package com.garvivik.xremoteprefs;

import android.app.Application;
import android.content.Context;

/** The module app that serves the remote preferences; set by App before anything reads it. */
public final class RemotePrefsContext {
    public static Application app;

    private RemotePrefsContext() {
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }
}
