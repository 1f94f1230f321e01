package io.github.rosemoe.sora.langs.textmate.registry.reader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import grammar.GrammarSource;
import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;
import syntax.AssetStreamRegistry;
import syntax.GrammarStore;

/**
 * Stand-in for the editor library's language-list reader: reads textmate/languages.json from the
 * assets and registers each language definition in the grammar store.
 */
public final class OoO0o0oO_2 {
    public static final String LANGUAGES = "textmate/languages.json";

    private OoO0o0oO_2() {
    }

    public static List<GrammarDefinition> oooOo0O0() {
        List<GrammarDefinition> definitions = new ArrayList<>();
        InputStream stream = AssetStreamRegistry.getInstance().openStream(LANGUAGES);
        if (stream == null) {
            throw new IllegalStateException("No such asset: " + LANGUAGES);
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("languages")) {
                JsonObject language = element.getAsJsonObject();
                String name = language.get("name").getAsString();
                String scopeName = language.get("scopeName").getAsString();
                String grammar = language.get("grammar").getAsString();
                String configuration = language.has("languageConfiguration")
                        ? language.get("languageConfiguration").getAsString() : null;
                GrammarDefinition definition = new GrammarDefinition() {
                    public String getName() { return name; }
                    public String getScopeName() { return scopeName; }
                    public GrammarSource getGrammar() { return () -> grammar; }
                    public String getLanguageConfiguration() { return configuration; }
                };
                GrammarStore.getInstance().register(definition);
                definitions.add(definition);
            }
        } catch (IOException e) {
            throw new IllegalStateException(LANGUAGES, e);
        }
        return definitions;
    }
}
