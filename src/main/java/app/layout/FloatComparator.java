/*
 * Predicate SmoothValue.settle uses to decide whether target and value match.
 */
package app.layout;

public interface FloatComparator{
    boolean matches(float a, float b);
}
