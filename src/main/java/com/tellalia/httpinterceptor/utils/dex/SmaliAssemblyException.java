/*
 * Carries the parsed SmaliError with the exception and uses its hint as the message, or a fixed
 * text when the error is null.
 */
package com.tellalia.httpinterceptor.utils.dex;

import dexdata.SmaliError;

/** smali did not assemble the text; error is what it said, null when nothing could be read from it. */
public final class SmaliAssemblyException extends Exception {
    public final SmaliError error;

    public SmaliAssemblyException(SmaliError error) {
        super(error == null ? "smali failed" : error.hint);
        this.error = error;
    }
}
