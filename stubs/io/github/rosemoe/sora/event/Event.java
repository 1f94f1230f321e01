package io.github.rosemoe.sora.event;

/** Stand-in: sora-editor's editor event (not to be had here), the base of the events a CodeEditor sends. */
public class Event {
}
