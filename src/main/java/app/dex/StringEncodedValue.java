/*
 * Encoded value that reads two unsigned LEB128 numbers, a string index and then a type index, and
 * uses the type index as its key. The text is not stored: each getText call looks the string up in
 * the owner's strings section.
 */
package app.dex;

public final class StringEncodedValue extends EncodedValue {
    public final DexData owner;
    public final int stringIndex;
    public final int typeIndex;

    public StringEncodedValue(DexData dexData, app.grammar.TypedValue typedValue) {
        this.owner = dexData;
        // The order of these reads matters, because the string index comes before the type index
        // in the stream.
        this.stringIndex = typedValue.readUnsignedLeb128Checked(false);
        this.typeIndex = typedValue.readUnsignedLeb128Checked(false);
    }

    @Override
    public final int getKey() {
        return this.typeIndex;
    }

    @Override
    public final String getText() {
        return this.owner.strings.getString(this.stringIndex);
    }
}
