/*
 * Wraps an int with value equality and uses the value itself as the hash, so equal codes act as
 * the same map key. ZERO, MINUS_ONE and MINUS_TWO are shared constants, but new instances with
 * those values still compare equal.
 */
package app.match;

/**
 * An {@link Integer}, but final, as if it were an {@link Enum}.
 */
public final class StatusCode {

    public static final StatusCode ZERO = new StatusCode(0);

    public static final StatusCode MINUS_ONE = new StatusCode(-1);

    public static final StatusCode MINUS_TWO = new StatusCode(-2);

    public final int value;

    public StatusCode(final int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object object) {
        return this == object || object instanceof StatusCode sc && this.value == sc.value;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.value);
    }
}
