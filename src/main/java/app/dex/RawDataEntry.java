/*
 * Immutable holder that pairs a binary file with a text label, a byte array and a size.
 */
package app.dex;

public final class RawDataEntry implements model.DataItem {
    public final byte[] data;
    public final BinaryFile file;
    public final int size;
    public final String text;

    public RawDataEntry(BinaryFile binaryFile, String str, byte[] bArr, int i) {
        this.file = binaryFile;
        this.text = str;
        this.data = bArr;
        this.size = i;
    }
}
