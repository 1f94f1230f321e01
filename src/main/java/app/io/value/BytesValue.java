/*
 * Wraps a byte array as a primitive DataValue. Equality compares contents with another BytesValue,
 * hashing and string conversion go to helper classes, and encoding writes the bytes under type
 * code 18, with the length computed by ValueWriter.
 */
package app.io.value;

import app.text.StringConversions;
import app.support2.CompatUtils;

import java.io.IOException;
import java.util.Arrays;

public final class BytesValue extends DataValue implements ValueOps {
    public final byte[] bytes;

    public BytesValue(byte[] bytes) {
        // Stored by reference, so later changes to the caller's array show here.
        this.bytes = bytes;
    }

    @Override
    public final boolean equalsValue(DataValue other) {
        // Any value that is not a BytesValue, null included, is unequal.
        if (!(other instanceof BytesValue)) {
            return false;
        }
        BytesValue otherBytesValue = (BytesValue) other;
        return Arrays.equals(bytes, otherBytesValue.bytes);
    }

    @Override
    public final String getString() {
        return StringConversions.fromBytes(bytes);
    }

    @Override
    public final boolean isConstructed() {
        // Reports false because the value holds raw bytes, not nested values.
        return false;
    }

    @Override
    public final void encode(ValueWriter writer, boolean isValueList) throws IOException {
        writer.writeEncoded(18, isValueList, bytes);
    }

    @Override
    public final int getEncodedLength(boolean isValueList) {
        return ValueWriter.computeEncodedLength(bytes.length, isValueList);
    }

    @Override
    public final int hashCode() {
        return CompatUtils.hashBytes(bytes);
    }

    @Override
    public final String toString() {
        return StringConversions.fromBytes(bytes);
    }
}
