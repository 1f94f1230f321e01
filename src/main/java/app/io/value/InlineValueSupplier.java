/*
 * Produces a DataValue for a tagged element in one of two ways. When not inline, raw bytes from
 * the scope's input become a ByteReader, wrapped in a ValueWrapper when the tag type is 64. When
 * inline, the scope reads the value immediately and ByteReader.wrap applies the tag.
 */
package app.io.value;

import app.grammar.Scope;

import java.io.IOException;

public final class InlineValueSupplier extends BaseValueSupplier {
    public final boolean inline;

    public InlineValueSupplier(int tagType, int tagNumber, Scope lazyValue, boolean inline) {
        super(tagType, tagNumber, lazyValue);
        this.inline = inline;
    }

    @Override
    public final DataValue resolve() throws IOException {
        if (!inline) {
            // The scope's input must be a ByteHolder here, or the cast throws.
            byte[] lazyBytes = ((ByteHolder) ((ValueHolder) scope.input)).toByteArray();
            int tagType = this.tagType;
            int tagNumber = this.tagNumber;
            ByteReader reader = new ByteReader(4, tagType, tagNumber, new EncodedBytes(lazyBytes), 2);
            return tagType == 64 ? new ValueWrapper(reader) : reader;
        }
        int tagType = this.tagType;
        int tagNumber = this.tagNumber;
        DataValue value = scope.readValue();
        return ByteReader.wrap(tagType, tagNumber, value);
    }
}
