/*
 * A single test on a scopes value; ScopeAlternatives expects a List.
 */
package app.language;

public interface ScopeMatcher {
    boolean matches(Object scopes);
}
