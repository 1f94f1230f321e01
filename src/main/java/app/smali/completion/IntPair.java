/*
 * Immutable pair of ints with value equality.
 */
package app.smali.completion;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean b = false;
        // The instanceof test also makes a null argument return false.
        if (!(o instanceof IntPair)) {
            return false;
        }
        final IntPair other = (IntPair)o;
        if (this.first == other.first && this.second == other.second) {
            b = true;
        }
        return b;
    }

    @Override
    public final int hashCode() {
        // For example, (2, 3) hashes to 2 * 31 + 3 = 65; equal pairs always give equal hashes.
        return this.first * 31 + this.second;
    }

    @Override
    public final String toString() {
        final Object[] array = { this.first, this.second };
        // The field labels are matched to the values by position, so (2, 3) prints as
        // IntPair[first=2, second=3].
        final String[] split = "first;second".length() == 0 ? new String[0] : "first;second".split(";");
        final StringBuilder sb = new StringBuilder();
        sb.append(IntPair.class.getSimpleName());
        sb.append("[");
        for (int i = 0; i < split.length; ++i) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(array[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
