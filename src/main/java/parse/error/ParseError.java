/*
 * Unchecked base for parse errors, built from a message, a message and cause, or a cause.
 */
package parse.error;

public class ParseError extends RuntimeException {
    public ParseError(String message) {
        super(message);
    }

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
