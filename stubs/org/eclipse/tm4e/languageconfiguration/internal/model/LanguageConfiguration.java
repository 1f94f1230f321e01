package org.eclipse.tm4e.languageconfiguration.internal.model;

import com.google.gson.JsonObject;

/** Stand-in for tm4e's language configuration (not to be had here): the configuration's JSON. */
public final class LanguageConfiguration {
    public final JsonObject json;

    public LanguageConfiguration(JsonObject json) {
        this.json = json;
    }
}
