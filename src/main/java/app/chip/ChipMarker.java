/*
 * An empty interface that declares no methods, fields or constants.
 */
package app.chip;

public interface ChipMarker {
}
