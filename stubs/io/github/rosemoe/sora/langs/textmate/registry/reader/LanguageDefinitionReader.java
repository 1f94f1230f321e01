package io.github.rosemoe.sora.langs.textmate.registry.reader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import grammar.GrammarSource;
import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;
import syntax.GrammarStore;

/**
 * Stand-in for the editor library's language-list reader: reads textmate/languages.json from the
 * assets and registers each language definition in the grammar store.
 */
public final class LanguageDefinitionReader {
    public static final String LANGUAGES = "textmate/languages.json";

    private LanguageDefinitionReader() {
    }

    public static List<GrammarDefinition> read() {
        List<GrammarDefinition> definitions = new ArrayList<>();
        JsonObject root = GrammarStore.read(LANGUAGES);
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
        return definitions;
    }
}
