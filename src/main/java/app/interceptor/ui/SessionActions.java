/*
 * Wraps the session fragment so that one object can be handed to both chip adapters it creates.
 */
package app.interceptor.ui;

/** What the filter chips of the captured requests act on: the screen that shows them. */
public final class SessionActions {
    public final SessionFilterHost host;

    public SessionActions(SessionFilterHost host) {
        this.host = host;
    }
}
