package app.bits;

public abstract class BitUtils {

    /**
     * Applies a bit mask to value. If remove is true, clears the bits; otherwise sets them.
     */
    public static int applyBitMask(int value, int bitMask, boolean remove) {
        return remove ? (value & ~bitMask) : (value | bitMask);
    }

    /**
     * Returns true if bit N is set in value (bit index 0-based); indices of 32 or more test bit 0.
     */
    public static boolean testBit(int value, int bitIndex) {
        // Negative indices are not caught: Java shifts by the low five bits, so -1 tests bit 31.
        return ((bitIndex < 32 ? (value & (1 << bitIndex)) : (value & 1)) != 0);
    }

    /**
     * Returns the integer value of system property if set, otherwise defaultValue.
     */
    public static int getIntSystemProperty(int defaultValue, String propertyName) {
        String propertyValue = System.getProperty(propertyName);
        // A value that is not a plain decimal int, such as "5 " or "abc", throws
        // NumberFormatException instead of falling back to defaultValue.
        return propertyValue != null ? Integer.parseInt(propertyValue) : defaultValue;
    }

    /**
     * Returns true if bit 10 (mask 1024) is set in value.
     */
    public static boolean isBit1024Set(int value) {
        return (value & 1024) != 0;
    }

    /**
     * Returns true if bit 0 is set in value.
     */
    public static boolean isBit0Set(int value) {
        return (value & 1) != 0;
    }

    /**
     * Sets the specified bit in value; bit numbers of 32 or more set bit 0.
     */
    public static int setBit(int value, int bitNumber) {
        // As in testBit, a negative bitNumber wraps: -1 sets bit 31.
        return bitNumber < 32 ? (value | (1 << bitNumber)) : (value | 1);
    }

    /**
     * Returns a boolean system property; "false" is treated as false, otherwise true.
     */
    public static boolean getBooleanSystemProperty(String propertyName, boolean defaultValue) {
        // Only the exact lowercase "false" yields false; "FALSE", "0" or "no" yield true.
        return !System.getProperty(propertyName, String.valueOf(defaultValue)).equals("false");
    }

    /**
     * Returns true if bit 12 is set in value.
     */
    public static boolean isBit12Set(int value) {
        return (value & 4096) != 0;
    }

    /**
     * Returns true if bit 2 is set in value.
     */
    public static boolean isBit2Set(int value) {
        return (value & 4) != 0;
    }

    public abstract int process(ProcessContext context, byte[] data, int first, int second, int third, int fourth, int fifth, int sixth);

    public abstract String describe();

    public abstract int transform(int first, int second, int third, ProcessContext context, byte[] data);
}
