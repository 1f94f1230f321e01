/*
 * Declares an empty interface with no methods, serving only as a type tag.
 */
package app.marker;

public interface SecondaryMarker {
}
