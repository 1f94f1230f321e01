/*
 * Describes a text span by its start and end line and column, plus a toBottomOfEndLine flag.
 * Equality and hashing use all five fields, and BY_END and BY_START order spans through
 * MultiComparator modes 0 and 1.
 */
package app.sorting;

import java.util.Objects;

public final class BlockLine {
    /**
     * Compares only the end position, so spans with different starts or flags can compare as 0
     * while equals reports them as different.
     */
    public static final MultiComparator BY_END = new MultiComparator(0);
    public static final MultiComparator BY_START = new MultiComparator(1);
    public int endColumn;
    public int endLine;
    public int startColumn;
    public int startLine;
    public boolean toBottomOfEndLine;

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true at once; otherwise the argument must be non-null and of
        // exactly this class, not merely instanceof, and every field must match.
        if (this != obj) {
            if (obj != null) {
                if (BlockLine.class == obj.getClass()) {
                    BlockLine other = (BlockLine) obj;
                    if (this.startLine == other.startLine) {
                        if (this.startColumn == other.startColumn) {
                            if (this.endLine == other.endLine) {
                                if (this.endColumn == other.endColumn) {
                                    if (this.toBottomOfEndLine != other.toBottomOfEndLine) {
                                        return false;
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.startLine, this.startColumn, this.endLine, this.endColumn, this.toBottomOfEndLine);
    }

    @Override
    public String toString() {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("BlockLine{startLine=");
        sb.append(this.startLine);
        sb.append(", startColumn=");
        sb.append(this.startColumn);
        sb.append(", endLine=");
        sb.append(this.endLine);
        sb.append(", endColumn=");
        sb.append(this.endColumn);
        sb.append(", toBottomOfEndLine=");
        sb.append(this.toBottomOfEndLine);
        sb.append('}');
        return sb.toString();
    }
}
