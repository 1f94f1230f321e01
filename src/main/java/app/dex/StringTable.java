/*
 * Reads zero-terminated US-ASCII strings from a bounded region of a binary file's bytes. One
 * constructor takes the region's offset and size from a section header and checks that the region
 * fits in the file. The other constructor derives the size from a version number parsed out of the
 * region. getString treats its argument as a byte offset into the region and scans forward for the
 * terminator.
 */
package app.dex;

import io.MemberInfo;

import java.nio.charset.Charset;

public final class StringTable {
    public final BinaryFile file;
    public final int entrySize;
    public final int stringsOffset;

    public StringTable(BinaryFile binaryFile, int i) {
        this.file = binaryFile;
        this.stringsOffset = i;
        // The size depends on the format version stored in the header.
        if (readVersion() >= 170) {
            this.entrySize = 56;
            return;
        }
        // The thresholds are tested from highest to lowest, so a version of 168 fails the 170 test
        // and gets 64.
        if (readVersion() >= 166) {
            this.entrySize = 64;
            return;
        }
        if (readVersion() >= 162) {
            this.entrySize = 68;
        } else if (readVersion() >= 127) {
            this.entrySize = 76;
        } else {
            this.entrySize = 72;
        }
    }

    public int readVersion() {
        // Parses the three characters that start 4 bytes into the region as a decimal integer.
        // Integer.valueOf throws NumberFormatException if they are not digits.
        return Integer.valueOf(new String(this.file.data, this.stringsOffset + 4, 3));
    }

    public String getString(int i) {
        int i2 = this.entrySize;
        // The index is a byte offset from stringsOffset and must be below entrySize.
        if (i >= i2) {
            throw new MemberInfo("String index is out of bounds", 9);
        }
        int i3 = this.stringsOffset;
        // For example, with an offset of 100, a size of 56 and an index of 5, the scan starts at
        // 105 and must reach a zero byte before 156.
        int i4 = i + i3;
        int i5 = i4;
        // Strings are zero-terminated.
        while (true) {
            BinaryFile binaryFile = this.file;
            if (binaryFile.data[i5] == 0) {
                return new String(binaryFile.data, i4, i5 - i4, Charset.forName("US-ASCII"));
            }
            i5++;
            if (i5 >= i3 + i2) {
                throw new MemberInfo("String extends past end of string table", 9);
            }
        }
    }

    public StringTable(BinaryFile binaryFile, SectionHeader sectionHeader) {
        this.file = binaryFile;
        this.stringsOffset = sectionHeader.offset();
        this.entrySize = sectionHeader.size();
        // Rejects a region that would end past the data array.
        if (this.stringsOffset + this.entrySize > binaryFile.data.length) {
            throw new MemberInfo("String table extends past end of file", 9);
        }
    }
}
