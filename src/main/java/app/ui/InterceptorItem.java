/*
 * Wraps one InterceptorCategory so that the drawer's ItemList can hold it as a row.
 */
package app.ui;

/** One row of the drawer: the category it opens. */
public final class InterceptorItem {
    public final InterceptorCategory interceptor;

    public InterceptorItem(InterceptorCategory interceptor) {
        this.interceptor = interceptor;
    }
}
