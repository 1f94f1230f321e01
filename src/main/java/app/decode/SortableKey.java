/*
 * Abstract base for comparable keys, declaring no members of its own.
 */
package app.decode;

public abstract class SortableKey implements Comparable {
}
