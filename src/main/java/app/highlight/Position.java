/*
 * Immutable pair of a line and a column, both public final fields.
 */
package app.highlight;

public final class Position {

    public final int line;
    public final int column;

    public Position(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
