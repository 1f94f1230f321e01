/*
 * Builds opcode lookup tables for a platform version and writes delta-encoded debug line and
 * address events. The two-int constructor picks an API level and an ART version, stores them in
 * lastLine and lastAddress, and uses one of them as the search key for each opcode's numeric
 * value. lastLine and lastAddress then serve as the running position for the emit methods, so each
 * event is written relative to the one before. The Object fields hold different types depending on
 * the reader: the emit methods cast them to writer types, and updateTranslationY casts target to a
 * View.
 */
package app.bits;

import app.display.BaseViewHolder;
import app.display.LayoutContext;

import android.view.View;

import anim.Interpolators;

import opcodes.Opcode;

import util.ParseException;
import util.ResourceKey;
import util.Resources;

import writer.BitWriter;
import writer.StringIndex;
import writer.StringSection;
import writer.TypePool;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public final class DebugInfoEncoder {
    public int lastLine;
    /**
     * Holds -1 when no ART version applies; the constructor then searches by API level instead.
     */
    public int lastAddress;
    /**
     * Holds a PoolHolder, a 256-slot Opcode array indexed by opcode value, or the StringSection
     * that emitStartLocal reads, depending on setup.
     */
    public Object pool;
    public Object target;
    public Object stream;

    public DebugInfoEncoder() {
        pool = new PoolHolder();
    }

    /**
     * Passing -1 as the ART version with an API below 21 reaches the last branch. lastAddress then
     * stays -1, and the per-API fallback tables are searched.
     */
    public DebugInfoEncoder(int api, int artVersion) {
        pool = new Opcode[256];
        int level = 19;
        // From API 21 the ART version is derived from the API level: api 23 gives 64, and any
        // level above 29 gives 178.
        if (api >= 21) {
            int start;
            lastLine = api;
            if (api < 19) start = -1;
            else {
                switch (api) {
                    case 19:
                    case 20:
                        start = 7;
                        break;
                    case 21:
                        start = 39;
                        break;
                    case 22:
                        start = 45;
                        break;
                    case 23:
                        start = 64;
                        break;
                    case 24:
                    case 25:
                        start = 79;
                        break;
                    case 26:
                        start = 124;
                        break;
                    case 27:
                        start = 131;
                        break;
                    case 28:
                        start = 138;
                        break;
                    case 29:
                        start = 170;
                        break;
                    default:
                        start = 178;
                        break;
                }
            }
            lastAddress = start;
        } else if (artVersion >= 0 && artVersion < 39) {
            if (artVersion >= 170) level = 29;
            else if (artVersion >= 138) level = 28;
            else if (artVersion >= 131) level = 27;
            else if (artVersion >= 124) level = 26;
            else if (artVersion >= 79) level = 24;
            else if (artVersion >= 64) level = 23;
            else if (artVersion >= 45) level = 22;
            else if (artVersion >= 39) {
                level = 21;
            }
            lastLine = level;
            lastAddress = artVersion;
        } else {
            lastLine = api;
            lastAddress = artVersion;
        }
        target = new EnumMap<Opcode, Short>(Opcode.class);
        stream = new HashMap<String, Opcode>();
        int addressKey = lastAddress;
        if (addressKey == -1) {
            addressKey = lastLine;
        }
        for (Opcode op : Opcode.values()) {
            Resources res;
            // table entries are matched against the ART version and fallback entries against the
            // API level, so the table must agree with the key chosen above.
            if (lastAddress != -1) {
                res = op.table;
            } else {
                res = op.fallback;
            }
            Integer key = addressKey;
            List keys = res.entries;
            int hi = keys.size() - 1;
            int lo = 0;
            int mid;
            // binary search for the entry covering key; mid is -1 when none is found
            while (true) {
                if (lo > hi) {
                    mid = -1;
                    break;
                }
                mid = lo + hi >>> 1;
                ResourceKey entry = (ResourceKey) keys.get(mid);
                if (entry.matches(key)) {
                    break;
                }
                int cmp;
                // A range entry is compared with its upper bound and a single entry with its lower
                // bound. A larger key moves lo right, and a smaller key moves hi below mid.
                if (entry.isRange())
                    cmp = ((Comparable) key).compareTo(entry.upper);
                else
                    cmp = ((Comparable) key).compareTo(entry.lower);
                if (cmp > 0) {
                    lo = mid + 1;
                    continue;
                }
                if (cmp >= 0) {
                    break;
                }
                mid--;
                hi = mid;
            }
            Short value = null;
            // The search can stop on an equal entry that does not match, so the match is tested
            // again before the value at the same index is read.
            if (mid != -1 && ((ResourceKey) keys.get(mid)).matches(key)) {
                value = (Short) res.values.get(mid);
            }
            if (value != null) {
                // Reserved opcodes stay out of the value-indexed array but still get both map
                // entries.
                if (!op.info.reserved) ((Opcode[]) pool)[value.shortValue()] = op;
                ((EnumMap) target).put(op, value);
                ((HashMap) stream).put(op.mnemonic.toLowerCase(), op);
            }
        }
    }

    /**
     * Sets nothing, so every field keeps its default of zero or null.
     */
    public DebugInfoEncoder(int api) {
    }

    public static DebugInfoEncoder forVersion(int api) {
        return new DebugInfoEncoder(api, -1);
    }

    /**
     * Both sides are lowercased, so the lookup ignores case; an unknown mnemonic yields null.
     */
    public Opcode lookupOpcode(String s) {
        return (Opcode) ((HashMap) stream).get(s.toLowerCase());
    }

    @SuppressWarnings("unchecked")
    public void updateTranslationY(LayoutContext context,
                                   List literals) {
        // moves the view for the first entry whose type mask has bit 8 set
        for (BaseViewHolder literal : (List<BaseViewHolder>) literals) {
            if ((literal.info.getTypeMask() & 8) != 0) {
                // The offset is interpolated from lastAddress, 0 and the entry's depth, then
                // applied to the View held in target.
                float y =
                        Interpolators.interpolate(
                                this.lastAddress,
                                0,
                                literal.info.getDepth());
                ((View) this.target).setTranslationY(y);
                break;
            }
        }
    }

    public void emitStartLocal(int address, int line,
                               CharSequence staged,
                               CharSequence committed,
                               CharSequence preview)
            throws IOException {
        BitWriter out = (BitWriter) this.stream;
        StringIndex writer = (StringSection) this.pool;
        // Each index is written plus one, so an index of -1 goes out as 0 in unsigned LEB128.
        int reg = writer.indexOf(staged);
        int nameIdx = ((TypePool) this.target).indexOf(committed);
        int sigIdx = writer.indexOf(preview);
        emitLine(address);
        // Without a preview index, event 3 carries three values; otherwise event 4 adds the
        // preview index as a fourth.
        if (sigIdx == -1) {
            out.write(3);
            BitWriter.writeUleb(out, line);
            BitWriter.writeUleb(out, reg + 1);
            BitWriter.writeUleb(out, nameIdx + 1);
            return;
        }
        out.write(4);
        BitWriter.writeUleb(out, line);
        BitWriter.writeUleb(out, reg + 1);
        BitWriter.writeUleb(out, nameIdx + 1);
        BitWriter.writeUleb(out, sigIdx + 1);
    }

    public void emitPosition(int line, int address) throws IOException {
        BitWriter o = (BitWriter) this.stream;
        int deltaAddr = address - lastAddress;
        int deltaLine = line - lastLine;
        // A line below lastLine is rejected before anything is written.
        if (deltaLine < 0) {
            throw new ParseException(null,
                    "debug info items must have non-decreasing code addresses");
        }
        // Address deltas outside -4..10 are written in full as event 2, a signed LEB128 value,
        // which leaves zero for the packed byte.
        if (deltaAddr < -4 || deltaAddr > 10) {
            if (deltaAddr != 0) {
                o.write(2);
                BitWriter.writeSleb(o, deltaAddr);
                lastAddress = address;
            }
            deltaAddr = 0;
        }
        // Line deltas above 16, or above 15 when the address delta exceeds 1, go out through
        // emitLine, so the packed byte stays between 10 and 255. For example, deltaAddr 1 and
        // deltaLine 16 give 1 + 4 + 240 + 10 = 255.
        if (deltaAddr < 2 && deltaLine > 16 || deltaAddr > 1 && deltaLine > 15) {
            emitLine(line);
            deltaLine = 0;
        }
        // both deltas packed into a single event byte
        byte opcode = (byte) (deltaAddr + 4 + (15 * deltaLine + 10));
        // For deltaAddr 2 and deltaLine 1, the byte is 2 + 4 + 15 + 10 = 31.
        o.write(opcode);
        lastAddress += deltaAddr;
        lastLine += deltaLine;
    }

    /**
     * Writes event 1 with the unsigned line delta only when the line moves forward. An equal or
     * smaller line writes nothing and leaves lastLine as it was.
     */
    public void emitLine(int line) throws IOException {
        BitWriter out = (BitWriter) this.stream;
        int delta = line - this.lastLine;
        if (delta > 0) {
            out.write(1);
            BitWriter.writeUleb(out, delta);
            this.lastLine = line;
        }
    }
}
