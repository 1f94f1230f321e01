/*
 * Marker interface with no members, ordered by MultiComparator mode 25.
 */
package app.sorting;

public interface Tag {
}
