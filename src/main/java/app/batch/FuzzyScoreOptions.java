/*
 * Immutable value holding one flag, with equality and hash based on that flag alone;
 * boostFullMatch is fixed at true and appears only in toString and the hash.
 */
package app.batch;

public final class FuzzyScoreOptions {
    public static final FuzzyScoreOptions Default = new FuzzyScoreOptions(true);
    public final boolean firstMatchCanBeWeak;

    public FuzzyScoreOptions(boolean firstMatchCanBeWeak) {
        this.firstMatchCanBeWeak = firstMatchCanBeWeak;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof FuzzyScoreOptions) {
            FuzzyScoreOptions other = (FuzzyScoreOptions)o;
            if (this.firstMatchCanBeWeak == other.firstMatchCanBeWeak) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For false: Boolean.hashCode(false) is 1237, times 31 gives 38347, plus
        // Boolean.hashCode(true) of 1231 gives 39578.
        int h = Boolean.hashCode(this.firstMatchCanBeWeak) * 31;
        return Boolean.hashCode(true) + h;
    }

    @Override
    public final String toString() {
        return "FuzzyScoreOptions(firstMatchCanBeWeak=" + this.firstMatchCanBeWeak + ", boostFullMatch=true)";
    }
}
