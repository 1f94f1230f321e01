/*
 * Has no fields; ScopeParser and ScopeAlternatives use the single INSTANCE.
 */
package app.language;

public final class ScopeDefaults {
    public static final ScopeDefaults INSTANCE = new ScopeDefaults();
}
