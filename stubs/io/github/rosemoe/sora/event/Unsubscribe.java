package io.github.rosemoe.sora.event;

/** Stand-in: sora-editor's unsubscribe handle, given to a receiver with each event. */
public final class Unsubscribe {
    public boolean unsubscribed;

    public void unsubscribe() {
        unsubscribed = true;
    }
}
