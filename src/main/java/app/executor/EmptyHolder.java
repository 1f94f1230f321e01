/*
 * Stateless singleton, shared through INSTANCE.
 */
package app.executor;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
