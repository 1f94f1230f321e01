/*
 * Pairs one parsed selector with its priority: -1 for "L:", 1 for "R:", 0 otherwise.
 */
package app.language;

public final class ScopeEntry {
    public final int priority;
    public final ScopeCombiner matcher;

    public ScopeEntry(ScopeCombiner matcher, int priority) {
        this.matcher = matcher;
        this.priority = priority;
    }
}
