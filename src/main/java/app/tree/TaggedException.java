/*
 * Runtime exception whose integer tag decides where the message is kept. Tag 1 hands the message
 * to the superclass, and any other tag keeps it in the public message field. getMessage and
 * getCause then read it back according to the tag.
 */
package app.tree;

import java.io.Serializable;
import java.security.SignatureException;

public class TaggedException extends RuntimeException {

    public final int tag;

    public Serializable message;

    public TaggedException(String message, int tag) {
        super((tag == 1) ? message : null);
        this.tag = tag;
        switch (tag) {
            case 1:
                break;
            default:
                this.message = message;
                break;
        }
    }

    @Override
    public Throwable getCause() {
        switch (this.tag) {
            case 1:
                // This casts whatever the message field holds; the constructor leaves that field
                // unset for tag 1.
                return (SignatureException) this.message;
            default:
                return super.getCause();
        }
    }

    @Override
    public String getMessage() {
        switch (this.tag) {
            case 0: {
                String text = (String) this.message;

                return text == null ? null : text;
            }

            default:
                return super.getMessage();
        }
    }
}
