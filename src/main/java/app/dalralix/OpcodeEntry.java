/*
 * Builds a fixed lookup from opcode codes to entries that pair each code with an opcode value, an
 * OpcodeSpec kind and a count. Codes 0 to 0xff sit in the array table, which the first static
 * block fills through put (count 1) and putWithCount (explicit count). The codes 0x100, 0x200 and
 * 0x300 sit in the map wideEntries, which the second static block fills. A caller resolving a code
 * indexes table for codes below 256 and looks in wideEntries otherwise, and it must expect null
 * for unfilled slots and missing keys. Both structures are complete once class initialization
 * ends, and every entry's fields are final.
 */
package app.dalralix;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An entry describing a single opcode in the opcode table.
 */
public final class OpcodeEntry {

    /** Index of this entry in {@link #table}, or its key in
     *  {@link #wideEntries}. */
    public final int code;

    /** Opcode value of this entry. */
    public final int value;

    /** Opcode kind (encoding spec). */
    public final OpcodeSpec kind;

    /** Count given to {@link #putWithCount}; 1 otherwise. */
    public final int count;

    // -----------------------------------------------------------------
    //  Static opcode table initializer
    // -----------------------------------------------------------------

    public static final OpcodeEntry[] table;
    static {
        // The array has 256 slots so any code from 0 to 0xff indexes it directly. Slots that no
        // call below assigns stay null: 0x3e–0x43, 0x73, 0x79–0x7a and 0xe3–0xf9.
        table = new OpcodeEntry[256];
        // putWithCount with a count of 1 builds the same entry that put would, so the two forms
        // differ only when the count is not 1.
        putWithCount(table, 0x0, 0x2, OpcodeSpec.SPEC_10, 0x1);
        // Codes 0x1–0x3 share value 0x5c and differ only in kind (SPEC_21, SPEC_27, SPEC_9). The
        // same pattern repeats for 0x61 at 0x4–0x6 and for 0x5f at 0x7–0x9, so a value alone does
        // not identify an entry.
        put         (table, 0x1, 0x5c, OpcodeSpec.SPEC_21);
        putWithCount(table, 0x2, 0x5c, OpcodeSpec.SPEC_27, 0x1);
        put         (table, 0x3, 0x5c, OpcodeSpec.SPEC_9);
        put         (table, 0x4, 0x61, OpcodeSpec.SPEC_21);
        putWithCount(table, 0x5, 0x61, OpcodeSpec.SPEC_27, 0x1);
        put         (table, 0x6, 0x61, OpcodeSpec.SPEC_9);
        put         (table, 0x7, 0x5f, OpcodeSpec.SPEC_21);
        put         (table, 0x8, 0x5f, OpcodeSpec.SPEC_27);
        put         (table, 0x9, 0x5f, OpcodeSpec.SPEC_9);
        // Codes 0xa–0xc are identical apart from their code: value 0x60, kind SPEC_24, count 1.
        put         (table, 0xa, 0x60, OpcodeSpec.SPEC_24);
        put         (table, 0xb, 0x60, OpcodeSpec.SPEC_24);
        put         (table, 0xc, 0x60, OpcodeSpec.SPEC_24);
        put         (table, 0xd, 0x5e, OpcodeSpec.SPEC_24);
        put         (table, 0xe, 0x78, OpcodeSpec.SPEC_10);
        put         (table, 0xf, 0x77, OpcodeSpec.SPEC_24);
        put         (table, 0x10, 0x77, OpcodeSpec.SPEC_24);
        put         (table, 0x11, 0x77, OpcodeSpec.SPEC_24);
        // 0x12 takes count 1 through putWithCount, and 0x13–0x15 reuse its value 0x24 with other
        // kinds.
        putWithCount(table, 0x12, 0x24, OpcodeSpec.SPEC_23, 0x1);
        put         (table, 0x13, 0x24, OpcodeSpec.SPEC_0);
        put         (table, 0x14, 0x24, OpcodeSpec.SPEC_11);
        put         (table, 0x15, 0x24, OpcodeSpec.SPEC_1);
        put         (table, 0x16, 0x27, OpcodeSpec.SPEC_0);
        put         (table, 0x17, 0x27, OpcodeSpec.SPEC_11);
        put         (table, 0x18, 0x27, OpcodeSpec.SPEC_18);
        put         (table, 0x19, 0x27, OpcodeSpec.SPEC_1);
        // The counts here are 3, 3 and 2, which is where this run first departs from the default
        // of 1.
        putWithCount(table, 0x1a, 0x26, OpcodeSpec.SPEC_2, 0x3);
        putWithCount(table, 0x1b, 0x26, OpcodeSpec.SPEC_13, 0x3);
        putWithCount(table, 0x1c, 0x25, OpcodeSpec.SPEC_2, 0x2);
        put         (table, 0x1d, 0x5a, OpcodeSpec.SPEC_24);
        put         (table, 0x1e, 0x5b, OpcodeSpec.SPEC_24);
        putWithCount(table, 0x1f, 0x1e, OpcodeSpec.SPEC_2, 0x2);
        putWithCount(table, 0x20, 0x41, OpcodeSpec.SPEC_7, 0x2);
        put         (table, 0x21, 0x1c, OpcodeSpec.SPEC_21);
        putWithCount(table, 0x22, 0x6c, OpcodeSpec.SPEC_2, 0x2);
        putWithCount(table, 0x23, 0x8b, OpcodeSpec.SPEC_7, 0x2);
        putWithCount(table, 0x24, 0x8c, OpcodeSpec.SPEC_14, 0x2);
        putWithCount(table, 0x25, 0x8d, OpcodeSpec.SPEC_15, 0x2);
        put         (table, 0x26, 0x8e, OpcodeSpec.SPEC_12);
        put         (table, 0x27, 0x84, OpcodeSpec.SPEC_24);
        put         (table, 0x28, 0x33, OpcodeSpec.SPEC_25);
        put         (table, 0x29, 0x33, OpcodeSpec.SPEC_26);
        put         (table, 0x2a, 0x33, OpcodeSpec.SPEC_8);
        put         (table, 0x2b, 0x90, OpcodeSpec.SPEC_12);
        put         (table, 0x2c, 0x92, OpcodeSpec.SPEC_12);
        put         (table, 0x2d, 0x22, OpcodeSpec.SPEC_3);
        put         (table, 0x2e, 0x20, OpcodeSpec.SPEC_3);
        put         (table, 0x2f, 0x21, OpcodeSpec.SPEC_3);
        put         (table, 0x30, 0x1f, OpcodeSpec.SPEC_3);
        put         (table, 0x31, 0x23, OpcodeSpec.SPEC_3);
        put         (table, 0x32, 0x35, OpcodeSpec.SPEC_5);
        put         (table, 0x33, 0x3f, OpcodeSpec.SPEC_5);
        put         (table, 0x34, 0x3d, OpcodeSpec.SPEC_5);
        put         (table, 0x35, 0x37, OpcodeSpec.SPEC_5);
        put         (table, 0x36, 0x39, OpcodeSpec.SPEC_5);
        put         (table, 0x37, 0x3b, OpcodeSpec.SPEC_5);
        put         (table, 0x38, 0x36, OpcodeSpec.SPEC_28);
        put         (table, 0x39, 0x40, OpcodeSpec.SPEC_28);
        put         (table, 0x3a, 0x3e, OpcodeSpec.SPEC_28);
        put         (table, 0x3b, 0x38, OpcodeSpec.SPEC_28);
        put         (table, 0x3c, 0x3a, OpcodeSpec.SPEC_28);
        put         (table, 0x3d, 0x3c, OpcodeSpec.SPEC_28);
        // Numbering resumes at 0x44, so 0x3e through 0x43 keep their null slots.
        put         (table, 0x44, 0xb, OpcodeSpec.SPEC_3);
        put         (table, 0x45, 0x12, OpcodeSpec.SPEC_3);
        put         (table, 0x46, 0x10, OpcodeSpec.SPEC_3);
        put         (table, 0x47, 0xc, OpcodeSpec.SPEC_3);
        put         (table, 0x48, 0xd, OpcodeSpec.SPEC_3);
        put         (table, 0x49, 0xf, OpcodeSpec.SPEC_3);
        put         (table, 0x4a, 0x11, OpcodeSpec.SPEC_3);
        put         (table, 0x4b, 0x13, OpcodeSpec.SPEC_3);
        put         (table, 0x4c, 0x1a, OpcodeSpec.SPEC_3);
        put         (table, 0x4d, 0x18, OpcodeSpec.SPEC_3);
        put         (table, 0x4e, 0x14, OpcodeSpec.SPEC_3);
        put         (table, 0x4f, 0x15, OpcodeSpec.SPEC_3);
        put         (table, 0x50, 0x17, OpcodeSpec.SPEC_3);
        put         (table, 0x51, 0x19, OpcodeSpec.SPEC_3);
        // Seven codes, 0x52–0x58, map to value 0x53 and the next seven, 0x59–0x5f, map to 0x54,
        // all with SPEC_7 and count 4.
        putWithCount(table, 0x52, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x53, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x54, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x55, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x56, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x57, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x58, 0x53, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x59, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5a, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5b, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5c, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5d, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5e, 0x54, OpcodeSpec.SPEC_7, 0x4);
        putWithCount(table, 0x5f, 0x54, OpcodeSpec.SPEC_7, 0x4);
        // The layout of the previous block repeats with SPEC_2: 0x60–0x66 map to 0x55 and
        // 0x67–0x6d map to 0x56, all with count 4.
        putWithCount(table, 0x60, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x61, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x62, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x63, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x64, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x65, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x66, 0x55, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x67, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x68, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x69, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x6a, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x6b, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x6c, 0x56, OpcodeSpec.SPEC_2, 0x4);
        putWithCount(table, 0x6d, 0x56, OpcodeSpec.SPEC_2, 0x4);
        // 0x6e–0x72 use SPEC_14 with count 5. 0x74–0x78 use SPEC_15 and take each value plus one
        // in the same order, for example 0x6e gives 0x50 and 0x74 gives 0x51. 0x73 is left empty
        // between them.
        putWithCount(table, 0x6e, 0x50, OpcodeSpec.SPEC_14, 0x5);
        putWithCount(table, 0x6f, 0x4e, OpcodeSpec.SPEC_14, 0x5);
        putWithCount(table, 0x70, 0x48, OpcodeSpec.SPEC_14, 0x5);
        putWithCount(table, 0x71, 0x4c, OpcodeSpec.SPEC_14, 0x5);
        putWithCount(table, 0x72, 0x4a, OpcodeSpec.SPEC_14, 0x5);
        putWithCount(table, 0x74, 0x51, OpcodeSpec.SPEC_15, 0x5);
        putWithCount(table, 0x75, 0x4f, OpcodeSpec.SPEC_15, 0x5);
        putWithCount(table, 0x76, 0x49, OpcodeSpec.SPEC_15, 0x5);
        putWithCount(table, 0x77, 0x4d, OpcodeSpec.SPEC_15, 0x5);
        putWithCount(table, 0x78, 0x4b, OpcodeSpec.SPEC_15, 0x5);
        // Slots 0x79 and 0x7a are skipped. From here to 0x8f every entry uses SPEC_21 with count
        // 1.
        put         (table, 0x7b, 0x6a, OpcodeSpec.SPEC_21);
        put         (table, 0x7c, 0x6d, OpcodeSpec.SPEC_21);
        put         (table, 0x7d, 0x6b, OpcodeSpec.SPEC_21);
        put         (table, 0x7e, 0x6e, OpcodeSpec.SPEC_21);
        put         (table, 0x7f, 0x69, OpcodeSpec.SPEC_21);
        put         (table, 0x80, 0x68, OpcodeSpec.SPEC_21);
        put         (table, 0x81, 0x46, OpcodeSpec.SPEC_21);
        put         (table, 0x82, 0x45, OpcodeSpec.SPEC_21);
        put         (table, 0x83, 0x44, OpcodeSpec.SPEC_21);
        put         (table, 0x84, 0x59, OpcodeSpec.SPEC_21);
        put         (table, 0x85, 0x58, OpcodeSpec.SPEC_21);
        put         (table, 0x86, 0x57, OpcodeSpec.SPEC_21);
        put         (table, 0x87, 0x31, OpcodeSpec.SPEC_21);
        put         (table, 0x88, 0x32, OpcodeSpec.SPEC_21);
        put         (table, 0x89, 0x30, OpcodeSpec.SPEC_21);
        put         (table, 0x8a, 0x2e, OpcodeSpec.SPEC_21);
        put         (table, 0x8b, 0x2f, OpcodeSpec.SPEC_21);
        put         (table, 0x8c, 0x2d, OpcodeSpec.SPEC_21);
        put         (table, 0x8d, 0x42, OpcodeSpec.SPEC_21);
        put         (table, 0x8e, 0x43, OpcodeSpec.SPEC_21);
        put         (table, 0x8f, 0x47, OpcodeSpec.SPEC_21);
        // The 32 codes 0x90–0xaf use SPEC_3. The block at 0xb0–0xcf repeats the same 32 values in
        // the same order with SPEC_21, so table[c] and table[c + 0x20] share a value for each c in
        // this range.
        put         (table, 0x90, 0x5, OpcodeSpec.SPEC_3);
        put         (table, 0x91, 0x82, OpcodeSpec.SPEC_3);
        put         (table, 0x92, 0x64, OpcodeSpec.SPEC_3);
        put         (table, 0x93, 0x2a, OpcodeSpec.SPEC_3);
        put         (table, 0x94, 0x74, OpcodeSpec.SPEC_3);
        put         (table, 0x95, 0x8, OpcodeSpec.SPEC_3);
        put         (table, 0x96, 0x6f, OpcodeSpec.SPEC_3);
        put         (table, 0x97, 0x88, OpcodeSpec.SPEC_3);
        put         (table, 0x98, 0x7a, OpcodeSpec.SPEC_3);
        put         (table, 0x99, 0x7d, OpcodeSpec.SPEC_3);
        put         (table, 0x9a, 0x85, OpcodeSpec.SPEC_3);
        put         (table, 0x9b, 0x7, OpcodeSpec.SPEC_3);
        put         (table, 0x9c, 0x83, OpcodeSpec.SPEC_3);
        put         (table, 0x9d, 0x66, OpcodeSpec.SPEC_3);
        put         (table, 0x9e, 0x2c, OpcodeSpec.SPEC_3);
        put         (table, 0x9f, 0x76, OpcodeSpec.SPEC_3);
        put         (table, 0xa0, 0xa, OpcodeSpec.SPEC_3);
        put         (table, 0xa1, 0x71, OpcodeSpec.SPEC_3);
        put         (table, 0xa2, 0x8a, OpcodeSpec.SPEC_3);
        put         (table, 0xa3, 0x7c, OpcodeSpec.SPEC_3);
        put         (table, 0xa4, 0x7f, OpcodeSpec.SPEC_3);
        put         (table, 0xa5, 0x87, OpcodeSpec.SPEC_3);
        put         (table, 0xa6, 0x4, OpcodeSpec.SPEC_3);
        put         (table, 0xa7, 0x81, OpcodeSpec.SPEC_3);
        put         (table, 0xa8, 0x63, OpcodeSpec.SPEC_3);
        put         (table, 0xa9, 0x29, OpcodeSpec.SPEC_3);
        put         (table, 0xaa, 0x73, OpcodeSpec.SPEC_3);
        put         (table, 0xab, 0x3, OpcodeSpec.SPEC_3);
        put         (table, 0xac, 0x80, OpcodeSpec.SPEC_3);
        put         (table, 0xad, 0x62, OpcodeSpec.SPEC_3);
        put         (table, 0xae, 0x28, OpcodeSpec.SPEC_3);
        put         (table, 0xaf, 0x72, OpcodeSpec.SPEC_3);
        // Pairs with 0x90 above: both hold value 0x5, and only the kind differs.
        put         (table, 0xb0, 0x5, OpcodeSpec.SPEC_21);
        put         (table, 0xb1, 0x82, OpcodeSpec.SPEC_21);
        put         (table, 0xb2, 0x64, OpcodeSpec.SPEC_21);
        put         (table, 0xb3, 0x2a, OpcodeSpec.SPEC_21);
        put         (table, 0xb4, 0x74, OpcodeSpec.SPEC_21);
        put         (table, 0xb5, 0x8, OpcodeSpec.SPEC_21);
        put         (table, 0xb6, 0x6f, OpcodeSpec.SPEC_21);
        put         (table, 0xb7, 0x88, OpcodeSpec.SPEC_21);
        put         (table, 0xb8, 0x7a, OpcodeSpec.SPEC_21);
        put         (table, 0xb9, 0x7d, OpcodeSpec.SPEC_21);
        put         (table, 0xba, 0x85, OpcodeSpec.SPEC_21);
        put         (table, 0xbb, 0x7, OpcodeSpec.SPEC_21);
        put         (table, 0xbc, 0x83, OpcodeSpec.SPEC_21);
        put         (table, 0xbd, 0x66, OpcodeSpec.SPEC_21);
        put         (table, 0xbe, 0x2c, OpcodeSpec.SPEC_21);
        put         (table, 0xbf, 0x76, OpcodeSpec.SPEC_21);
        put         (table, 0xc0, 0xa, OpcodeSpec.SPEC_21);
        put         (table, 0xc1, 0x71, OpcodeSpec.SPEC_21);
        put         (table, 0xc2, 0x8a, OpcodeSpec.SPEC_21);
        put         (table, 0xc3, 0x7c, OpcodeSpec.SPEC_21);
        put         (table, 0xc4, 0x7f, OpcodeSpec.SPEC_21);
        put         (table, 0xc5, 0x87, OpcodeSpec.SPEC_21);
        put         (table, 0xc6, 0x4, OpcodeSpec.SPEC_21);
        put         (table, 0xc7, 0x81, OpcodeSpec.SPEC_21);
        put         (table, 0xc8, 0x63, OpcodeSpec.SPEC_21);
        put         (table, 0xc9, 0x29, OpcodeSpec.SPEC_21);
        put         (table, 0xca, 0x73, OpcodeSpec.SPEC_21);
        put         (table, 0xcb, 0x3, OpcodeSpec.SPEC_21);
        put         (table, 0xcc, 0x80, OpcodeSpec.SPEC_21);
        put         (table, 0xcd, 0x62, OpcodeSpec.SPEC_21);
        put         (table, 0xce, 0x28, OpcodeSpec.SPEC_21);
        put         (table, 0xcf, 0x72, OpcodeSpec.SPEC_21);
        // 0xd0–0xd7 (SPEC_6) and 0xd8–0xdf (SPEC_4) hold the same eight values in the same order,
        // so table[c] and table[c + 8] match here. 0xe0–0xe2 then add three further SPEC_4 values.
        put         (table, 0xd0, 0x6, OpcodeSpec.SPEC_6);
        put         (table, 0xd1, 0x79, OpcodeSpec.SPEC_6);
        put         (table, 0xd2, 0x65, OpcodeSpec.SPEC_6);
        put         (table, 0xd3, 0x2b, OpcodeSpec.SPEC_6);
        put         (table, 0xd4, 0x75, OpcodeSpec.SPEC_6);
        put         (table, 0xd5, 0x9, OpcodeSpec.SPEC_6);
        put         (table, 0xd6, 0x70, OpcodeSpec.SPEC_6);
        put         (table, 0xd7, 0x89, OpcodeSpec.SPEC_6);
        put         (table, 0xd8, 0x6, OpcodeSpec.SPEC_4);
        put         (table, 0xd9, 0x79, OpcodeSpec.SPEC_4);
        put         (table, 0xda, 0x65, OpcodeSpec.SPEC_4);
        put         (table, 0xdb, 0x2b, OpcodeSpec.SPEC_4);
        put         (table, 0xdc, 0x75, OpcodeSpec.SPEC_4);
        put         (table, 0xdd, 0x9, OpcodeSpec.SPEC_4);
        put         (table, 0xde, 0x70, OpcodeSpec.SPEC_4);
        put         (table, 0xdf, 0x89, OpcodeSpec.SPEC_4);
        put         (table, 0xe0, 0x7b, OpcodeSpec.SPEC_4);
        put         (table, 0xe1, 0x7e, OpcodeSpec.SPEC_4);
        put         (table, 0xe2, 0x86, OpcodeSpec.SPEC_4);
        // After 0xe2 the slots up to 0xf9 stay null. The last four counted entries use counts 5,
        // 5, 6 and 6.
        putWithCount(table, 0xfa, 0x94, OpcodeSpec.SPEC_16, 0x5);
        putWithCount(table, 0xfb, 0x95, OpcodeSpec.SPEC_17, 0x5);
        putWithCount(table, 0xfc, 0x96, OpcodeSpec.SPEC_14, 0x6);
        putWithCount(table, 0xfd, 0x97, OpcodeSpec.SPEC_15, 0x6);
        // The final two slots, 0xfe and 0xff, fill the top of the array with SPEC_2 and count 1.
        put         (table, 0xfe, 0x98, OpcodeSpec.SPEC_2);
        put         (table, 0xff, 0x99, OpcodeSpec.SPEC_2);
    }

    /**
     * Writes into whatever array is passed, at index ctrl, and replaces any earlier entry there.
     * The stored code therefore equals its slot index. ctrl must lie within the array's bounds, or
     * Java throws ArrayIndexOutOfBoundsException; inside a static initializer that aborts class
     * initialization with ExceptionInInitializerError.
     */
    public static void putWithCount(OpcodeEntry[] table, int ctrl, int value, OpcodeSpec kind,
                                 int count) {
        table[ctrl] = new OpcodeEntry(ctrl, value, kind, count);
    }

    /**
     * Same placement rule as putWithCount, with the count fixed at 1.
     */
    public static void put(OpcodeEntry[] table, int ctrl, int value, OpcodeSpec kind) {
        table[ctrl] = new OpcodeEntry(ctrl, value, kind, 1);
    }

    // -----------------------------------------------------------------
    //  Instance data
    // -----------------------------------------------------------------

    public OpcodeEntry(int ctrl, int value, OpcodeSpec kind, int count) {
        // No argument is checked, so the code need not match any table slot. For entries in
        // wideEntries it holds 0x100, 0x200 or 0x300, the same as the map key.
        this.code  = ctrl;
        this.value = value;
        this.kind  = kind;
        this.count = count;
    }

    // -----------------------------------------------------------------
    //  Wide entries
    // -----------------------------------------------------------------

    /** Entries outside the 256-slot table, keyed by their code
     *  (0x100, 0x200, 0x300). */
    public static final ConcurrentHashMap<Integer, OpcodeEntry> wideEntries;

    static {
        // These codes exceed 0xff, so putting them in table would throw. They go in a map sized
        // for its three entries instead. Java runs static blocks in textual order, so this block
        // runs after table is filled, although neither block reads the other's structure.
        wideEntries = new ConcurrentHashMap<Integer, OpcodeEntry>(3);
        // Each wide entry is built directly with count 1 and its code repeated as the key, so
        // wideEntries.get(0x100).code is 0x100.
        wideEntries.put(0x100, new OpcodeEntry(0x100, 0x91, OpcodeSpec.SPEC_19, 1));
        wideEntries.put(0x200, new OpcodeEntry(0x200, 0x93, OpcodeSpec.SPEC_20, 1));
        wideEntries.put(0x300, new OpcodeEntry(0x300, 0x8f, OpcodeSpec.SPEC_22, 1));
    }

    // -----------------------------------------------------------------
    //  toString()
    // -----------------------------------------------------------------

    @Override
    public final String toString() {
        // Prints the code in uppercase hex after "0x", then " :", then the kind's width and level
        // as decimals with no separator. For example, code 0x1a with width 2 and level 3 gives
        // "0x1A :23". Because the constructor does not check kind, a null kind would throw
        // NullPointerException here.
        return String.format("0x%X :%d%d", code, kind.width, kind.level);
    }
}
