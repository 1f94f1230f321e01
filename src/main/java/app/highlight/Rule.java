/*
 * Abstract base type with no members; StackTracker casts its rule entries to it.
 */
package app.highlight;

public abstract class Rule {
}
