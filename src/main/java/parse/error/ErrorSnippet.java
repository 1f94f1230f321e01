/*
 * Records where a parse error occurred as line, column, offset and the input's code points, and
 * renders a two-line excerpt: the text around the offset up to the nearest delimiters, then a
 * caret under the offending character.
 */
package parse.error;

import chars.CodePointSet;

import androidx.emoji2.text.Oo00000o_2;

import java.io.Serializable;

public final class ErrorSnippet implements Serializable {
    public final int[] codePoints;
    public final int column;
    public final int line;
    public final int position;

    public ErrorSnippet(int line, int column, int position, int[] codePoints) {
        this.line = line;
        this.column = column;
        this.codePoints = codePoints;
        this.position = position;
    }

    @Override  // java.lang.Object
    public final String toString() {
        // Allows 36.5 code points on each side of the position.
        float maxSpan = 75 / 2.0F - 1.0F;
        int position = this.position;
        int[] codePoints = this.codePoints;

        // Walk back from the position until a delimiter or the span limit is hit
        int start = position;
        String head = "";
        while (start > 0 && !CodePointSet.DELIMITERS.contains(codePoints[start - 1])) {
            // Past the limit the start moves 4 forward to make room for the " ... " marker; e.g.
            // position 50 with no delimiter stops at start 14, which becomes 18.
            if (position - (start - 1) > maxSpan) {
                start += 4;
                head = " ... ";
                break;
            }
            start--;
        }

        // Walk forward from the position in the same way
        int end = position;
        String tail = "";
        while (end < codePoints.length && !CodePointSet.DELIMITERS.contains(codePoints[end])) {
            if (end + 1 - position > maxSpan) {
                end -= 4;
                tail = " ... ";
                break;
            }
            end++;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(" ");
        }
        builder.append(head);
        for (int i = start; i < end; i++) {
            builder.appendCodePoint(codePoints[i]);
        }
        builder.append(tail);
        builder.append("\n");
        int padding = 0;
        // Indent, marker length and the distance from start to position together place the caret
        // under codePoints[position].
        while (padding < head.length() + (4 + position - start)) {
            builder.append(" ");
            padding++;
        }
        String snippet = builder.append("^").toString();
        // Line and column are stored zero-based and reported one-based.
        return Oo00000o_2.oooo00OO(line + 1, column + 1, " in reader, line ", ", column ", ":\n").append(snippet)
                .toString();
    }
}
