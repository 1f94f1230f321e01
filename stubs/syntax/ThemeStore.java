package syntax;

import java.util.ArrayList;

import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel;

/** Stand-in for the editor library's theme registry: loaded themes by name and the one applied. */
public final class ThemeStore {
    private static final ThemeStore INSTANCE = new ThemeStore();

    public final ArrayList<ThemeModel> themes = new ArrayList<>();
    private ThemeModel current = ThemeModel.EMPTY;

    public static ThemeStore getInstance() {
        return INSTANCE;
    }

    public synchronized void loadTheme(ThemeModel theme) {
        theme.load();
        themes.removeIf(t -> t.name.equals(theme.name));
        themes.add(theme);
    }

    public synchronized ThemeModel findTheme(String name) {
        for (ThemeModel theme : themes) {
            if (theme.name.equalsIgnoreCase(name)) {
                return theme;
            }
        }
        return null;
    }

    public synchronized void applyTheme(ThemeModel theme) {
        current = theme;
    }

    public synchronized ThemeModel getCurrentTheme() {
        return current;
    }
}
