/*
 * Unchecked exception that carries only a message, for malformed dex data.
 */
package app.dex;

public final class DexFormatException extends RuntimeException {
    public DexFormatException(String str) {
        super(str);
    }
}
