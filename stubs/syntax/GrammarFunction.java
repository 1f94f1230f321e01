package syntax;

import java.util.function.Function;

import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;

/** Stand-in: maps a language definition to its loaded grammar (kind 0) in the given store. */
public final class GrammarFunction implements Function<GrammarDefinition, Object> {
    public final int kind;
    public final GrammarStore store;

    public GrammarFunction(int kind, GrammarStore store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public Object apply(GrammarDefinition definition) {
        return store.loadGrammar(definition.getScopeName());
    }
}
