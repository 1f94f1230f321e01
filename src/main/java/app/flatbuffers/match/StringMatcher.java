/*
 * Packs a string match into a table holding the value offset in slot 0, a negation byte in slot 2
 * and a match-function byte. An empty value forces matchType 5, and that change stays on the
 * object. matchType values 1 through 5 map to bytes 0 through 4, so type 3 yields 2.
 */
package app.flatbuffers.match;

import app.flatbuffers.TableBuilder;

import app.support2.CompatUtils;

public final class StringMatcher extends CompatUtils {
    public final String value;
    public int matchType;
    public final boolean negated;

    public StringMatcher(int matchType, String value, boolean negated) {
        super(0);
        this.value = value;
        this.matchType = matchType;
        this.negated = negated;
    }

    public final int pack(TableBuilder fbb) {
        if (value == null)
            throw new IllegalArgumentException("value must not be null");
        // This rewrites the field, so later reads of matchType also see 5.
        if (value.length() == 0 && matchType != 5)
            matchType = 5;
        // The string has to be created before startTable, because FlatBuffers forbids building
        // nested objects while a table is open.
        final var valueOffset = fbb.createString(value);

        final var funcId = switch (matchType) {
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            case 4 -> 3;
            case 5 -> 4;
            default -> throw null;
        };

        fbb.startTable(3);
        fbb.addOffset(0, valueOffset);
        final var result = negated;
        // The flag is written only when it is true, as a single byte 1 in slot 2.
        if (result) {
            fbb.prep(1, 0);
            fbb.bb.put(--fbb.space, (byte) 1);
            fbb.vtable[2] = fbb.offset();
        }
        fbb.addByte((byte) funcId);

        final var finalResult = fbb.endTable();
        fbb.finish(finalResult);
        return finalResult;
    }
}
