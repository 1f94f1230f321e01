package text;

/** Stand-in: sora-editor's character position (not to be had here): a line and a column, from 0. */
public final class CursorPosition {
    public final int line;
    public final int column;

    public CursorPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
