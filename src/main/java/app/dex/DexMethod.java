/*
 * Represents one method read from an item stream and resolves its name, return type and parameters
 * on demand from the shared byte source of its DexData. The constructor reads three unsigned
 * LEB128 values in order (index delta, access flags, code offset), so it must be called exactly
 * where the stream sits at this method's entry. Later lookups follow a chain of byte offsets. The
 * index leads through nameOffsets to the method entry, the short at +2 of that entry leads through
 * typeOffsets to the signature entry, and the int at +8 of the signature entry gives the parameter
 * list. The mutable fields cache each step of this chain.
 */
package app.dex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class DexMethod extends members.BaseMember implements model.FilterType {
    public final int accessFlags;
    public final int annotationOffset;
    public final int codeOffset;
    public final DexData dex;
    public final int flags;
    public final int index;
    /**
     * -1 means the parameter list offset has not been read yet. After it is read, 0 means there
     * are no parameters and a positive value is the byte offset of the list.
     */
    public int listSize = -1;
    public final int paramAnnotationOffset;
    /**
     * Byte offset of the signature entry, filled lazily. 0 means not yet resolved, so an offset
     * that really is 0 would be looked up again on every call.
     */
    public int signatureIndex;
    /**
     * Byte offset of the method entry, with the same lazy-fill rule: 0 means not yet resolved.
     */
    public int nameStringIndex;
    public final TypeDef typeDef;

    public DexMethod(DexData dexData, app.grammar.TypedValue typedValue, TypeDef typeDef, int i, dexutil.ValueMapper intMap, dexutil.ValueMapper intMap2, int i2) {
        this.dex = dexData;
        this.typeDef = typeDef;
        // The stream stores a difference from the previous method's index, so adding i gives the
        // absolute index. For example, a read value of 2 with i of 40 gives 42.
        this.index = typedValue.readUnsignedLeb128Checked(true) + i;
        this.accessFlags = typedValue.readUnsignedLeb128Checked(false);
        this.codeOffset = typedValue.readUnsignedLeb128Checked(false);
        this.flags = i2;
        // Both annotation lookups are keyed by the absolute index, so they must run after the
        // index is computed.
        this.annotationOffset = intMap.map(this.index);
        this.paramAnnotationOffset = intMap2.map(this.index);
    }

    @Override
    public final String getType() {
        return this.typeDef.getType();
    }

    @Override
    public final List getParameterTypes() {
        int i = this.listSize;
        DexData dexData = this.dex;
        // Offsets are resolved lazily and cached.
        if (i == -1) {
            buffer.ByteSourceProvider byteSourceProvider = dexData.source;
            // The method entry is resolved before the signature entry, because the short at +2 of
            // the method entry is what typeOffsets maps to the signature entry's offset.
            if (this.signatureIndex == 0) {
                if (this.nameStringIndex == 0) {
                    this.nameStringIndex = dexData.nameOffsets.toByteOffset(this.index);
                }
                int readShortAt = byteSourceProvider.readShortAt(this.nameStringIndex + 2);
                this.signatureIndex = dexData.typeOffsets.toByteOffset(readShortAt);
            }
            // The int at +8 of the signature entry is the parameter list offset.
            this.listSize = byteSourceProvider.readIntAt(this.signatureIndex + 8);
        }
        int i2 = this.listSize;
        if (i2 > 0) {
            // The list starts with a 4-byte count, and the items follow it. For example, a
            // listSize of 200 reads the count at 200 and the items start at 204.
            int count = dexData.counts.readIntAt(i2);
            i2 += 4;
            return new dexutil.ListView(this, i2, count, 1);
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public final List getParameterAnnotations() {
        int i = this.listSize;
        DexData dexData = this.dex;
        if (i == -1) {
            buffer.ByteSourceProvider byteSourceProvider = dexData.source;
            if (this.signatureIndex == 0) {
                if (this.nameStringIndex == 0) {
                    this.nameStringIndex = dexData.nameOffsets.toByteOffset(this.index);
                }
                int readShortAt = byteSourceProvider.readShortAt(this.nameStringIndex + 2);
                this.signatureIndex = dexData.typeOffsets.toByteOffset(readShortAt);
            }
            this.listSize = byteSourceProvider.readIntAt(this.signatureIndex + 8);
        }
        // This repeats the lazy resolution from getParameterTypes so that it works when called
        // first. A non-empty result wraps this method together with its parameter type list.
        return this.listSize > 0 ? new CombinedCollection(this, getParameterTypes()) : Collections.EMPTY_LIST;
    }

    @Override
    public final Set getModifiers() {
        int i = this.flags;
        // A flags value of 7 gives no modifiers. Any other value is expanded by
        // HiddenApiFlag.fromFlags and copied into a new EnumSet.
        return i == 7 ? Collections.EMPTY_SET : EnumSet.copyOf(hiddenapi.HiddenApiFlag.fromFlags(i));
    }

    @Override
    public final int getAccessFlags() {
        return this.accessFlags;
    }

    @Override
    public final Set getAnnotations() {
        return dexutil.ItemSource.readSet(this.dex, this.annotationOffset);
    }

    @Override
    public final model.ChipDrawable getImplementation() {
        int i = this.codeOffset;
        // A code offset of 0 means the method has no body, so null is returned without reading
        // anything.
        if (i > 0) {
            DexData dexData = this.dex;
            return dexData.readCode(dexData, this, i);
        }
        return null;
    }

    @Override
    public final String getName() {
        DexData dexData = this.dex;
        StringSection stringTable = dexData.names;
        buffer.ByteSourceProvider byteSourceProvider = dexData.source;
        if (this.nameStringIndex == 0) {
            this.nameStringIndex = dexData.nameOffsets.toByteOffset(this.index);
        }
        // The int at +4 of the method entry is an index into the names section.
        return stringTable.getString(byteSourceProvider.readIntAt(this.nameStringIndex + 4));
    }

    @Override
    public final String getReturnType() {
        DexData dexData = this.dex;
        StringSection stringTable = dexData.strings;
        buffer.ByteSourceProvider byteSourceProvider = dexData.source;
        if (this.signatureIndex == 0) {
            if (this.nameStringIndex == 0) {
                this.nameStringIndex = dexData.nameOffsets.toByteOffset(this.index);
            }
            int readShortAt = byteSourceProvider.readShortAt(this.nameStringIndex + 2);
            this.signatureIndex = dexData.typeOffsets.toByteOffset(readShortAt);
        }
        // The int at +4 of the signature entry is the return type's index, looked up in strings
        // rather than names.
        return stringTable.getString(byteSourceProvider.readIntAt(this.signatureIndex + 4));
    }
}
