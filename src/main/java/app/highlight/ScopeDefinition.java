/*
 * Immutable bundle of a scope name, a ScopeCombiner, a StatusCode and integer flags, stored as
 * passed to the constructor with no checks.
 */
package app.highlight;

import app.language.ScopeCombiner;

import app.match.StatusCode;

public final class ScopeDefinition {

    public final String name;
    public final ScopeCombiner language;
    public final StatusCode repository;
    public final int flags;

    public ScopeDefinition(String name, ScopeCombiner language, StatusCode repository, int flags) {
        this.name = name;
        this.language = language;
        this.repository = repository;
        this.flags = flags;
    }
}
