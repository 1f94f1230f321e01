package syntax;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;

import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;

/**
 * Stand-in for the editor library's grammar registry: the language definitions by scope name and
 * the grammars read from the assets, each with its language configuration.
 */
public final class GrammarStore {
    private static final GrammarStore INSTANCE = new GrammarStore();

    public final Map<String, GrammarDefinition> definitions = new LinkedHashMap<>();
    public final Map<String, JsonObject> grammars = new LinkedHashMap<>();
    public final Map<String, LanguageConfiguration> configurations = new LinkedHashMap<>();

    public static GrammarStore getInstance() {
        return INSTANCE;
    }

    public synchronized void register(GrammarDefinition definition) {
        definitions.put(definition.getScopeName(), definition);
    }

    /** Reads the grammar of a registered scope once and keeps it; null for an unknown scope. */
    public synchronized JsonObject loadGrammar(String scopeName) {
        JsonObject grammar = grammars.get(scopeName);
        GrammarDefinition definition = definitions.get(scopeName);
        if (grammar == null && definition != null) {
            grammar = read(definition.getGrammar().getFilePath());
            grammars.put(scopeName, grammar);
            if (definition.getLanguageConfiguration() != null) {
                configurations.put(scopeName, new LanguageConfiguration(read(definition.getLanguageConfiguration())));
            }
        }
        return grammar;
    }

    /** The definition of a registered scope, its grammar read; null for an unknown scope. */
    public synchronized GrammarDefinition findGrammar(String scopeName, Object injections, Object embedded) {
        loadGrammar(scopeName);
        return definitions.get(scopeName);
    }

    /** Reads a JSON object from the assets (through the registry); a missing asset throws. */
    public static JsonObject read(String path) {
        InputStream stream = AssetStreamRegistry.getInstance().openStream(path);
        if (stream == null) {
            throw new IllegalStateException("No such asset: " + path);
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
