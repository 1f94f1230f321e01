package com.garvivik.xremoteprefs;

import util.JsonMapper;

/**
 * The message side of the remote preferences; here its JSON mapper, which the screens use for
 * the rules they hand to each other, under the names mapper and serializer.
 */
public final class MessageBus {
    public static final JsonMapper mapper = new JsonMapper();
    public static final JsonMapper serializer = mapper;

    private MessageBus() {
    }
}
