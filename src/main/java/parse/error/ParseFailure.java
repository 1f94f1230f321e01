/*
 * A final ParseError carrying only a message and no cause.
 */
package parse.error;

public final class ParseFailure extends ParseError {
    public ParseFailure(String message) {
        super(message);
    }
}
