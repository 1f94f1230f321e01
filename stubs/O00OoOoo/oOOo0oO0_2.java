package O00OoOoo;

/** Stand-in: sora-editor's unsubscribe handle, given to a receiver with each event. */
public final class oOOo0oO0_2 {
    public boolean unsubscribed;

    public void unsubscribe() {
        unsubscribed = true;
    }
}
