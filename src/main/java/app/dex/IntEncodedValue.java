/*
 * Encoded value that holds a single unsigned LEB128 integer read at construction. That integer is
 * its key, and getText always returns null.
 */
package app.dex;

public final class IntEncodedValue extends EncodedValue {
    public final int value;

    public IntEncodedValue(app.grammar.TypedValue typedValue) {
        this.value = typedValue.readUnsignedLeb128Checked(false);
    }

    @Override
    public final int getKey() {
        return this.value;
    }

    @Override
    public final String getText() {
        return null;
    }
}
