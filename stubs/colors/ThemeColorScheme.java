package colors;

import android.graphics.Color;

import com.google.gson.JsonObject;

import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel;

import syntax.ThemeStore;

/**
 * Stand-in for sora-editor's TextMate colour scheme (not to be had here): the editor's background
 * and text colours from the theme's "colors".
 */
public final class ThemeColorScheme {
    public final int background;
    public final int foreground;

    public ThemeColorScheme(ThemeStore themes, ThemeModel theme) {
        JsonObject colors = theme == null || theme.getTheme() == null ? null : theme.getTheme().getAsJsonObject("colors");
        background = color(colors, "editor.background", Color.WHITE);
        foreground = color(colors, "editor.foreground", Color.BLACK);
    }

    private static int color(JsonObject colors, String key, int fallback) {
        return colors == null || !colors.has(key) ? fallback : Color.parseColor(colors.get(key).getAsString());
    }
}
