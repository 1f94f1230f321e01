package io.github.rosemoe.sora.langs.textmate.registry.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import values.TaggedValue;

/** Stand-in for the editor library's theme model: a named colour theme read from its JSON source. */
public class ThemeModel {
    public static final ThemeModel EMPTY = new ThemeModel(null, "EMPTY");

    public final TaggedValue source;
    public final String name;
    private boolean dark;
    private JsonObject theme;

    public ThemeModel(TaggedValue source, String name) {
        this.source = source;
        this.name = name;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    /** Parses the JSON source; a model without source stays empty. */
    public void load() {
        if (source != null && theme == null) {
            theme = JsonParser.parseString(source.content.toString()).getAsJsonObject();
        }
    }

    /** The parsed theme, null before load. */
    public JsonObject getTheme() {
        return theme;
    }
}
