package app.bits;

/**
 * Fixed-size set of 256 bits backed by eight 32-bit words.
 */
public final class BitSet256 {
    /** Shift that turns a bit index into a word index (log2 of the 32 bits per word). */
    public static final int wordShift;
    public final int[] words = new int[8];

    public final boolean isEmpty() {
        for (int i = 0; i < 8; ++i) {
            if (this.words[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public final void invert() {
        int i = 0;

        while(true) {
            if (i < 8) {
                int[] words = this.words;
                // XOR with -1 (all ones) flips every bit of the word.
                words[i] ^= -1;
                ++i;
                continue;
            }

            return;
        }
    }

    /** Sets the bit, notifying the listener first if it was already set. */
    public final void setBitNotifying(OverlapListener listener, int n) {
        if (this.get(n)) {
            listener.onOverlap();
        }

        this.set(n);
    }

    /** Sets bits from..to (inclusive, capped at 255), notifying the listener for each one already set. */
    public final void setRangeNotifying(OverlapListener listener, int from, int to) {

        // Stops at 255 even when to is larger; a negative from still throws in get.
        for(int idx = from; idx <= to && idx < 256; ++idx) {
            if (listener != null && this.get(idx)) {
                listener.onOverlap();
            }

            this.set(idx);
        }

    }

    public final void complementInto(BitSet256 other) {

        for(int i = 0; i < 8; ++i) {
            other.words[i] = ~this.words[i];
        }

    }

    public final void set(int n) {
        // Indexes outside 0..255, negative ones included, give a word index outside 0..7 and
        // throw.
        int j = n >>> wordShift;
        // Java uses only the low five bits of an int shift count, so this shifts by n & 31.
        this.words[j] |= 1 << n % 256;
    }

    public final int cardinality() {
        int n = 0;

        for(int i = 0; i < 256; ++i) {
            if (this.get(i)) {
                ++n;
            }
        }

        return n;
    }

    public final void clear(int n) {
        int j = n >>> wordShift;
        this.words[j] &= ~(1 << n % 256);
    }

    public final boolean get(int n) {
        int j = n >>> wordShift;
        return (this.words[j] & 1 << n % 256) != 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BitSet");

        for(int i = 0; i < 256; ++i) {
            // Prints four rows of 64 bits, starting with bit 0.
            if (i % 64 == 0) {
                builder.append("\n  ");
            }

            builder.append(this.get(i) ? "1" : "0");
        }

        return builder.toString();
    }

    static {
        // Halves 32 until it reaches zero, counting five shifts, so wordShift is 5 and bit indexes
        // 0..255 map to words 0..7.
        int n = 32;

        int count;
        for(count = 0; (n >>>= 1) != 0; ++count) {
        }

        wordShift = count;
    }
}
