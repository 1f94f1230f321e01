/*
 * Holds tokenizer setup: a start position at column 8 of the given line, a MultiModeDelegate built
 * from a language-pack map, and a concurrent cache.
 */
package app.highlight;

import app.config.MultiModeDelegate;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class Tokenizer {

    public static final Position ZERO_POSITION = new Position(0, 0);
    public static final Pattern SPECIAL_SCOPE_PATTERN = Pattern.compile("\\b(comment|string|regex|meta\\.embedded)\\b");

    public final MultiModeDelegate registry;
    public final ConcurrentHashMap cache = new ConcurrentHashMap();
    public final Position startPosition;

    public Tokenizer(int line, Map languagePackMap) {
        startPosition = new Position(line, 8);
        // A null map is replaced with an empty one, so the delegate always receives a non-null
        // map.
        if (languagePackMap == null) {
            languagePackMap = Collections.EMPTY_MAP;
        }
        registry = new MultiModeDelegate(languagePackMap);
    }
}
