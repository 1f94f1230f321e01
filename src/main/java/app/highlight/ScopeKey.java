/*
 * Value key that pairs a Scope with an integer index; equality, hashing and a record-style string
 * are all derived from both fields.
 */
package app.highlight;

import app.util.StringFormatter;

import app.grammar.Scope;

import java.util.Objects;

public final class ScopeKey extends StringFormatter {

    public final Scope scope;
    public final int index;

    public ScopeKey(Scope scope, int index) {
        this.scope = scope;
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ScopeKey && index == ((ScopeKey) obj).index && Objects.equals(scope, ((ScopeKey) obj).scope);
    }

    @Override
    public final int hashCode() {
        // A null scope contributes 0, so a scope with hash h and index 2 gives h + 62; overflow
        // simply wraps.
        return Objects.hashCode(scope) + index * 31;
    }

    @Override
    public final String toString() {
        // The field list is a constant that is never empty, so it always splits into two names in
        // the same order as the values array, giving output like ScopeKey[scope=..., index=2].
        String[] fields = "scope;index".length() == 0
                ? new String[0]
                : "scope;index".split(";");
        Object[] values = {scope, index};
        StringBuilder sb = new StringBuilder();
        sb.append(ScopeKey.class.getSimpleName()).append("[");
        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i]).append("=").append(values[i]);
            if (i != fields.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
