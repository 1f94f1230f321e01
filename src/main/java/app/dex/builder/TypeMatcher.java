/*
 * Describes a type as a match criterion, mainly through a ClassMatcher in typeSpec, and writes it
 * as a seven-slot FlatBuffers table after serializing its matcher and ClassMatcher children first.
 */
package app.dex.builder;

import buffers.FlatBufferBuilder;
import app.flatbuffers.match.StringMatcher;
import reflect.FilterType;
import app.support2.CompatUtils;

public final class TypeMatcher extends CompatUtils {
    public StringMatcher matcher;
    public ClassMatcher typeSpec;
    public ClassMatcher innerMatch;

    public final int serialize(FlatBufferBuilder fbb) {
        int matcher = 0;
        if (this.matcher != null) {
            matcher = this.matcher.match(fbb);
        }
        int names = 0;
        if (innerMatch != null) {
            names = innerMatch.serialize(fbb);
        }
        int typeSpec = 0;
        if (this.typeSpec != null) {
            typeSpec = this.typeSpec.serialize(fbb);
        }
        // Only slots 0, 2 and 3 carry offsets, from matcher, innerMatch and typeSpec; the others
        // are written as 0.
        fbb.startTable(7);
        fbb.addOffset(6, 0);
        fbb.addOffset(5, 0);
        fbb.addOffset(4, 0);
        fbb.addOffset(3, typeSpec);
        fbb.addOffset(2, names);
        fbb.addOffset(1, 0);
        fbb.addOffset(0, matcher);
        int endIndex = fbb.endTable();
        fbb.finish(endIndex);
        return endIndex;
    }

    public final void setTypeName(String str) {
        ClassMatcher spec = new ClassMatcher();
        spec.setClassName(5, str, false);
        typeSpec = spec;
    }

    public final void setType(Class<?> cls) {
        ClassMatcher spec = new ClassMatcher();
        // Flags 6 has the 2 bit set, so the class's type name is stored with match type 5, the
        // same type setTypeName uses.
        ClassMatcher.applyClassName(spec, FilterType.getTypeName(cls), 6);
        typeSpec = spec;
    }

    public TypeMatcher() {
        super(0);
    }
}
