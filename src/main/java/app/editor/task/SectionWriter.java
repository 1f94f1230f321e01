/*
 * Serves two modes chosen by constructor: checking a symbol table section of a binary file, or
 * collecting items into a fixed-size batch. The file constructor reads the string table index and
 * entry size from the header at offsets picked by header.format, then checks that the entries fit
 * in the file. The batch constructor allocates the array that append fills before calling the
 * BatchHandler.
 */
package app.editor.task;

import app.dex.BinaryFile;
import app.dex.SectionHeader;
import app.dex.SectionList2;
import app.dex.StringTable;
import media.io.FormatException;

public final class SectionWriter {
    /**
     * Section start used in the bounds check in file mode; buffer length in batch mode.
     */
    public final int capacity;
    /**
     * A StringTable in file mode, the Object[] buffer in batch mode.
     */
    public final Object data;
    public int numWritten;
    public final Object handler;
    public int entrySize;

    public SectionWriter (BinaryFile binaryFile, SectionHeader header) {
        handler = binaryFile;

        // Any IndexOutOfBoundsException from reading the index or looking up the section becomes a
        // FormatException.
        try {
            SectionList2 sectionList = binaryFile.getSections();
            int stringSectionIndex = 0;

            switch (header.format) {
                case 0:
                    final int SYMBOLS_STRING_INDEX_POS = 24;
                    stringSectionIndex = header.data.readInt(header.offset + SYMBOLS_STRING_INDEX_POS);
                    break;
                default:
                    final int SYMBOLS_STRING_INDEX_POS_WIDE = 40;
                    stringSectionIndex = header.data.readInt(header.offset + SYMBOLS_STRING_INDEX_POS_WIDE);
            }
            SectionHeader stringTableHeader = (SectionHeader) sectionList.get(stringSectionIndex);
            data = new StringTable(binaryFile, stringTableHeader);
        } catch (IndexOutOfBoundsException e) {
            throw new FormatException("String table section index is invalid", 9);
        }

        capacity = header.getCapacity();
        switch (header.format) {
            case 0:
                final int SYMBOL_ENTRY_SIZE_POS = 36;
                entrySize = header.data.readInt(header.offset + SYMBOL_ENTRY_SIZE_POS);
                break;
            default:
                final int SYMBOL_ENTRY_SIZE_POS_COMPACT = 56;
                entrySize = header.data.readShort(header.offset + SYMBOL_ENTRY_SIZE_POS_COMPACT);
        }
        // Rejecting zero here also keeps the division in the range computation from failing.
        if (entrySize <= 0)
            throw new FormatException("Symbol table entry size is invalid", 9);
        // Entry count times entry size, starting at the section's position, must fit in the file
        final long symbolTableRange = (long) capacity + (long) (numWritten = header.getSize() / entrySize) * entrySize;
        // Example: capacity 100, size 50 and entrySize 16 give numWritten 3 and a range of 148;
        // the long casts keep the sum from overflowing int.
        if (symbolTableRange > binaryFile.bytes.length)
            throw new FormatException("Symbol table extends past end of file", 9);
    }
    public SectionWriter(int capacity, BatchHandler batchHandler) {
        numWritten = 0;
        entrySize = 0;
        this.capacity = capacity;
        data = new Object[capacity];
        handler = batchHandler;
    }

    // Stores the item; once the buffer is full it is handed to the handler
    public synchronized void append(Object item) {
        // Only valid after the batch constructor; otherwise this cast throws ClassCastException.
        Object[] buffer = (Object[]) data;
        int i = numWritten;
        numWritten = i + 1;
        buffer[i] = item;
        if (numWritten == capacity)
            ((BatchHandler) handler).onFull(entrySize,buffer);
    }
}
