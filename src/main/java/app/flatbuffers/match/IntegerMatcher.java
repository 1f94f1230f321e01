/*
 * Serializes one or two integers into a single FlatBuffers-style table through TableBuilder and
 * finishes the builder with that table. Variant 0 writes matchValue to slot 0 and adds a byte that
 * maps matchType 1 to 0 and 2 to 1. Every other variant writes matchType to slot 1 and matchValue
 * to slot 0, skipping zero values. The one-argument constructor picks variant 1 and uses its
 * argument for both fields.
 */
package app.flatbuffers.match;

import app.flatbuffers.TableBuilder;

import app.support2.CompatUtils;

public final class IntegerMatcher extends CompatUtils {
    public final int variant;
    public final int matchType;
    public final int matchValue;

    public IntegerMatcher(int matchValue) {
        super(0);
        this.variant = 1;
        this.matchType = matchValue;
        this.matchValue = matchValue;
    }

    public IntegerMatcher(int matchValue, int matchType, int variant) {
        super(0);
        this.variant = variant;
        this.matchType = matchType;
        this.matchValue = matchValue;
    }

    public final int pack(TableBuilder fbb) {
        switch (variant) {
            case 0 -> {
                // Variant 0 refuses a zero matchValue.
                if (matchValue == 0)
                    throw new IllegalArgumentException("modifiers must not be 0");
                int funcId = switch (matchType) {
                    case 1 -> 0;
                    case 2 -> 1;
                    // Any matchType other than 1 or 2 throws in this variant.
                    default -> throw null;
                };

                fbb.startTable(2);
                if (matchValue != 0) {
                    // Aligns to 4 bytes, moves space down by 4 to write the int, and records the
                    // resulting offset in vtable slot 0.
                    fbb.prep(4, 0);
                    fbb.bb.putInt(fbb.space -= 4, matchValue);
                    fbb.vtable[0] = fbb.offset();
                }
                fbb.addByte((byte) funcId);

                // Ends the table and finishes the builder with it as the root, then returns its
                // offset.
                final var result = fbb.endTable();
                fbb.finish(result);
                return result;
            }
            default -> {
                fbb.startTable(2);
                // Zero values are not written, so their vtable slots stay unset.
                if (matchType != 0) {
                    fbb.prep(4, 0);
                    fbb.bb.putInt(fbb.space -= 4, matchType);
                    fbb.vtable[1] = fbb.offset();
                }
                if (matchValue != 0) {
                    fbb.prep(4, 0);
                    fbb.bb.putInt(fbb.space -= 4, matchValue);
                    fbb.vtable[0] = fbb.offset();
                }
                final var result = fbb.endTable();
                fbb.finish(result);
                return result;
            }
        }
    }
}
