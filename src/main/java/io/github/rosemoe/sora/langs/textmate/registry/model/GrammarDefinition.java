/*
 * Describes a grammar by its name, scope name, source and language configuration; the default
 * embedded-language map is empty and immutable.
 */
package io.github.rosemoe.sora.langs.textmate.registry.model;

import grammar.GrammarSource;

import java.util.Collections;
import java.util.Map;

public interface GrammarDefinition {
    String getName();

    String getScopeName();

    GrammarSource getGrammar();

    String getLanguageConfiguration();

    default Map<String, String> getEmbeddedLanguages() {
        return Collections.EMPTY_MAP;
    }
}
