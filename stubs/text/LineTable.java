package text;

/** Stand-in: sora-editor's text content (not to be had here), read line by line. */
public final class LineTable {
    private final String[] lines;

    public LineTable(CharSequence text) {
        lines = text.toString().split("\n", -1);
    }

    public String getLine(int line) {
        return lines[line];
    }
}
