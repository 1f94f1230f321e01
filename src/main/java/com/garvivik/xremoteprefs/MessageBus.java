/*
 * Holds one JsonMapper in a static field so every caller shares the same instance.
 */
package com.garvivik.xremoteprefs;

import util.JsonMapper;

/**
 * The message side of the remote preferences; here its JSON mapper, which the screens use for
 * the rules they hand to each other.
 */
public final class MessageBus {
    public static final JsonMapper mapper = new JsonMapper();

    private MessageBus() {
    }
}
