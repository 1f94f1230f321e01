package app.bits;

public final class FlagMasks {

    public static final FlagMasks INSTANCE = new FlagMasks();

    /**
     * Returns true if any bit of the respective fixed mask is set in flags.
     */
    public final boolean hasFlagA(int flags) {
        // One set bit of the mask suffices; the masks share bits.
        return (flags & 0xa26b3bda) != 0;
    }

    public final boolean hasFlagB(int flags) {
        return (flags & 0x7ff7d556) != 0;
    }

    public final boolean hasFlagC(int flags) {
        return (flags & 0x87a003db) != 0;
    }
}
