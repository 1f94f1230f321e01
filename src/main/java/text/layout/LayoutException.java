/*
 * Checked exception that carries only a message and no cause.
 */
package text.layout;

public final class LayoutException extends Exception {

    public LayoutException(String s) {
        super(s);
    }
}
