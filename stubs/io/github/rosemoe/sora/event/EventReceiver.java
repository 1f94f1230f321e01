package io.github.rosemoe.sora.event;

/** Stand-in: sora-editor's event receiver; onReceive receives one event and its unsubscribe handle. */
public interface EventReceiver {
    void onReceive(Event event, Unsubscribe unsubscribe);
}
