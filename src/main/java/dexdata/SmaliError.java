/*
 * An immutable value filled once by the constructor; SmaliAssemblyException takes its hint as the
 * message text.
 */
package dexdata;

/** Where smali found a syntax error (line and column from 1, -1 when unknown) and the hint shown for it. */
public final class SmaliError {
    public final int line;
    public final int column;
    public final String hint;

    public SmaliError(int line, int column, String hint) {
        this.line = line;
        this.column = column;
        this.hint = hint;
    }
}
