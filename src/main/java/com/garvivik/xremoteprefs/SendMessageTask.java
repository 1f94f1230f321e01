/*
 * Wraps one message send as a Callable so it can run on an executor. The context, message,
 * wait-for-response flag and recipient are fixed in the constructor and passed unchanged to
 * MessageClient.sendMessageWithRetry. Because call() declares no checked exceptions, an
 * IOException from that call is rethrown unchecked, with the recipient named in its message.
 */
package com.garvivik.xremoteprefs;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Callable;

import strings.StringFormatter;

public final class SendMessageTask implements Callable {
    public final Context appContext;
    public final boolean awaitResponse;
    public final ModuleMessage message;
    public final String recipient;

    public SendMessageTask(Context context, ModuleMessage message, boolean awaitResponse, String recipient) {
        this.appContext = context;
        this.message = message;
        this.awaitResponse = awaitResponse;
        this.recipient = recipient;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        try {
            // Keeps the IOException catch below legal.
            if (false) {
                throw (IOException) null;
            }
            return MessageClient.sendMessageWithRetry(this.appContext, this.message, this.awaitResponse, this.recipient);
        } catch (IOException e) {
            // The caught IOException stays attached as the cause.
            throw new RuntimeException(StringFormatter.concat("Failed to send message: ", this.recipient), e);
        }
    }
}
