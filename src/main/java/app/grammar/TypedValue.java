/*
 * Keeps a kind, a payload and an int offset, and each method treats them as a different object.
 * The roles include: a cursor over dex bytes with LEB128 and sized little-endian readers, an
 * instruction walker over a code item, a signing certificate lineage (kind 8), running sums in
 * chunks (kind 4), a selection handle of a code editor, an alert dialog builder (kind 17), a
 * bitmap compressor, and wrappers around a recognizer region (kind 14). The byte readers share one
 * rule: offset is stored without the source's baseOffset and moves past every byte consumed, so
 * reads can be chained on one instance. A failed read throws before offset is written back,
 * leaving it where it was. The lineage methods leave their own list alone and return new
 * instances.
 */
package app.grammar;

import media.io.TypedDelegate;

import parse.ParseException;

import app.support.DbConnectionHolder;

import app.bits.RecognizerBase;

import text.layout2.FieldData;
import text.layout2.ClassData;

import sidesheet.SideSheetHost;

import signing.NodeOptions;

import text.offset.OffsetMap;

import options.ImageOptions;

import resource.Resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import app.dalralix.DecodeState;
import app.dalralix.OpcodeEntry;
import app.dalralix.OpcodeSpec;

import bytes.ByteSourceProvider;

import font.FontCallback;
import font.FontLoadException;

import transcode.ResourceDecoder;

import binding.BindingTarget;

import lineage.KeyAlgorithms;
import lineage.LineageNode;

import profile.ProfileLoader;

import algorithm.SignatureAlgorithm;

import dialog.AppDialog;
import dialog.DialogController;
import dialog.DialogParams;
import dialog.ItemAdapter;
import dialog.ItemClickHandler;

import keys.KeyHandler;

import commands.ViewCommand;

import cursors.ProfileCursor;

import handles.SelectionHandleInfo;

import imagebytes.ByteArrayResource;

/**
 * One class plays many unrelated roles, picked by kind. Each method casts payload to the type its
 * role uses, so calling it on another kind fails with ClassCastException. The meaning of offset
 * also depends on the role: read position, length, theme, quality or handle type.
 */
public class TypedValue implements FilterType, FontCallback, ProfileCursor, ResourceDecoder, OffsetMap, ViewCommand {
    // Selects which of the roles below this instance plays.
    public int kind;
    /**
     * Set by the constructors, and replaced by the (DbConnectionHolder, int) constructor after it
     * delegates. Each method casts it to its own type, for example ByteSourceProvider for the
     * readers or a List of LineageNode for the lineage methods.
     */
    public Object payload;
    /**
     * Public and mutable. The readers write it back after every read, and onHandleDrag rewrites it
     * on both handle objects when they swap.
     */
    public int offset;

    /**
     * Stores the three values as given, with no check. The (Object, int, int) constructor further
     * down sets the same fields, with value and offset in the other order.
     */
    public TypedValue(int offset, Object value, int kind) {
        this.kind = kind;
        this.offset = offset;
        this.payload = value;
    }

    /**
     * Deletes the database file at the given path, unless the name denotes an in-memory database or is blank.
     */
    public static void deleteDatabaseFile(String name) {
        // Matched case-insensitively. A null name throws here.
        if (name.equalsIgnoreCase(":memory:")) {
            return;
        }
        // The loop trims characters up to ' ' from both ends, as String.trim does, so a blank name
        // deletes nothing.
        int end = name.length() - 1;
        // Example: for "  a " the start moves past two spaces and stops at 'a', which sets
        // startFound. end then moves back from 3 to 2, leaving start 2 and end 2, so the
        // subsequence is "a".
        int start = 0;
        int startFound = 0;
        while (start <= end) {
            int i = startFound == 0 ? start : end;
            boolean isSpace = name.charAt(i) <= ' ';
            if (startFound == 0) {
                if (isSpace) {
                    start++;
                } else {
                    startFound = 1;
                }
            } else {
                if (!isSpace) {
                    break;
                }
                end--;
            }
        }
        // For an all-space name, start runs past end before any non-space is found, so the
        // subsequence is empty and nothing is logged or deleted.
        if (name.subSequence(start, end + 1).toString().length() == 0) {
            return;
        }
        // Both the log and the delete use the name as given, not the trimmed text.
        Log.w("SupportSQLite", "deleting the database file: ".concat(name));
        // A failed delete is logged, not rethrown.
        try {
            // SQLiteDatabase.deleteDatabase also removes the journal and other side files stored
            // beside the database.
            SQLiteDatabase.deleteDatabase(new File(name));
        } catch (Exception e) {
            Log.w("SupportSQLite", "delete failed: ", e);
        }
    }

    /**
     * Walks the instructions of the current chunk and hands each one to the consumer. Unless the consumer marks an
     * instruction as handled, the payload data that follows it is skipped.
     */
    public void forEachInstruction(Consumer consumer) {
        Scope reader;
        // The int at byte 12 counts 16-bit code units. The loop counter advances by each
        // instruction's width in those units, so every pass must leave the reader exactly at the
        // next instruction.
        DecodeState decodeState = new DecodeState(this, (reader = (Scope) this.payload).position());
        // decodeState has already taken the reader's position from before this seek.
        reader.seek(12);
        ByteBuffer byteBuffer = (ByteBuffer) reader.data;
        int i = byteBuffer.getInt();
        // i2 is the current instruction's offset in code units. The loop ends once i2 reaches or
        // passes the count, so a width that runs past the end stops the walk without an error.
        for (int i2 = 0; i2 < i; i2 += decodeState.width) {
            byteBuffer.position();
            // The whole 16-bit opcode word is read. The low byte indexes the table, and the full
            // value is kept in rawOpcode for the consumer.
            int rawOpcode = reader.readShort();
            // Reset to null on every pass. It stays null when the consumer sets handled, and that
            // is what turns off the skipping below.
            OpcodeEntry opcodeEntry = null;
            OpcodeEntry[] opcodeEntryArr = OpcodeEntry.table;
            int readInt = rawOpcode & 255;
            // A non-zero low byte, or a raw value of zero, selects a plain table entry. A zero low
            // byte with a non-zero high byte is looked up in wideEntries, and a miss there leaves
            // the opcode null.
            OpcodeEntry opcodeEntry2 = (readInt != 0 || rawOpcode == 0) ? OpcodeEntry.table[readInt] : (OpcodeEntry) OpcodeEntry.wideEntries.get(rawOpcode);
            // One state object is reused for every instruction, so each field is reset here. A
            // consumer that keeps a reference sees it change on the next pass.
            decodeState.offset = i2;
            decodeState.opcode = opcodeEntry2;
            decodeState.rawOpcode = rawOpcode;
            decodeState.payload = null;
            decodeState.handled = false;
            if (opcodeEntry2 != null) {
                OpcodeSpec opcodeSpec = opcodeEntry2.kind;
                decodeState.level = opcodeSpec.level;
                // The spec's width is the default advance. The switch below replaces it for the
                // three variable-length layouts.
                decodeState.width = opcodeSpec.width;
            } else {
                // An unknown opcode counts as one unit. Its 16-bit word has already been read, so
                // nothing more is skipped.
                decodeState.level = 0;
                decodeState.width = 1;
            }
            consumer.accept(decodeState);
            // A consumer that sets handled takes over the skipping. It must move the reader past
            // the rest of the instruction itself, or the next pass reads from the wrong place.
            if (!decodeState.handled) {
                // decodeState.opcode is read after the consumer ran, so a consumer that swaps the
                // entry also changes how much is skipped.
                opcodeEntry = decodeState.opcode;
            }
            if (opcodeEntry != null) {
                OpcodeEntry opcodeEntry3 = decodeState.opcode;
                Scope scope = (Scope) decodeState.owner.payload;
                OpcodeSpec opcodeSpec2 = opcodeEntry3.kind;
                // Skips are in bytes and widths in 16-bit units. The opcode word and any counts
                // read here belong to the width but not to the skip.
                switch (opcodeSpec2.index) {
                    // Example: count 3 skips 3*4+4 = 16 bytes after the two shorts already read,
                    // for a width of 3*2+4 = 10 units.
                    case 19:
                        int count = scope.readShort();
                        scope.skip(count * 4 + 4);
                        decodeState.width = (count * 2) + 4;
                        break;
                    // Example: count 2 skips 2*8 = 16 bytes, which with the two shorts read makes
                    // 2*4+2 = 10 units.
                    case 20:
                        int count2 = scope.readShort();
                        scope.skip(count2 * 8);
                        decodeState.width = (count2 * 4) + 2;
                        break;
                    // A short and an int are read here, so the width starts at 4 units. With
                    // one-byte elements an odd count adds one padding byte, keeping the skip a
                    // whole number of units. Example: 5 elements skip 6 bytes, giving width
                    // (5+1)/2+4 = 7.
                    case 22:
                        int elementWidth = scope.readShort();
                        // The element count is read as an int straight from the buffer, right
                        // after the element width.
                        int i3 = ((ByteBuffer) scope.data).getInt();
                        int i4 = i3 % 2;
                        if (elementWidth == 1) {
                            scope.skip(i4 + i3);
                        } else {
                            scope.skip(i3 * elementWidth);
                        }
                        // The byte length is rounded up to whole units. Example: 3 elements of
                        // width 2 take 6 bytes, so the width is (6+1)/2+4 = 7.
                        decodeState.width = ((i3 * elementWidth) + 1) / 2 + 4;
                        break;
                    default:
                        // The opcode word is already read, so the remaining width-1 units are
                        // skipped as (width-1)*2 bytes.
                        int i5 = opcodeSpec2.width;
                        // Example: a width of 3 skips 4 bytes. A width of 1 is only the opcode
                        // word, so nothing is skipped.
                        if (i5 != 1) {
                            scope.skip((i5 - 1) * 2);
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds the dialog through buildDialog, shows it at once, and returns it so the caller can
     * dismiss it later.
     */
    public AppDialog createAndShowDialog() {
        AppDialog dialog = buildDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Merges the given lineage with this one; one of the two has to continue the other.
     */
    public TypedValue mergeLineage(TypedValue other) {
        // Both payloads must be lists of LineageNode. Neither list is changed, and the result gets
        // a new list.
        List nodes = (List) this.payload;
        int i = 0;
        // An empty lineage fails here with the list's out-of-range exception.
        X509Certificate firstCertificate = ((LineageNode) nodes.get(0)).certificate;
        List otherNodes = (List) other.payload;
        if (firstCertificate == null) {
            // Thrown before any list is searched, so a first node with no certificate stops the
            // merge.
            throw new NullPointerException("cert == null");
        }
        int i1 = 0;
        TypedValue later;
        TypedValue earlier;
        // If other holds this lineage's first certificate, this lineage continues other and is the
        // later one. Otherwise this is taken as the earlier one, and the checks below reject a
        // mismatch.
        while (true) {
            if (i1 >= otherNodes.size()) {
                earlier = this;
                later = other;
                break;
            }
            // A node in other with a null certificate throws NullPointerException here.
            if (((LineageNode) otherNodes.get(i1)).certificate.equals(firstCertificate)) {
                later = this;
                earlier = other;
                break;
            }
            i1++;
        }
        List earlierNodes = (List) earlier.payload;
        List laterNodes = (List) later.payload;
        // The later lineage's first node is where the two overlap, so it must appear somewhere in
        // the earlier lineage.
        LineageNode laterFirst = (LineageNode) laterNodes.get(0);
        ArrayList merged = new ArrayList<>();
        int i2;
        // Earlier nodes before the later lineage's first certificate are copied as they are. On a
        // match, i points just past the matched node.
        for (; i < earlierNodes.size(); i = i2) {
            i2 = i + 1;
            LineageNode node = (LineageNode) earlierNodes.get(i);
            if (node.certificate.equals(laterFirst.certificate)) {
                i = i2;
                break;
            }
            merged.add(node);
        }
        // Without a match, i equals the number of copied nodes. After a match, i is one larger,
        // because the matched node was not copied.
        if (i == merged.size()) {
            throw new IllegalArgumentException("The provided lineage is not a descendant or an ancestor of this lineage");
        }
        // The later lineage's first node takes the place of the matching earlier node, which was
        // not copied.
        merged.add(laterFirst);
        int j = 1;
        // Where both lineages cover the same positions, the certificates must agree one by one.
        // The later lineage's node is the one kept.
        for (; i < earlierNodes.size() && j < laterNodes.size(); i++, j++) {
            // Example: this = A,B and other = B,C. A is not in other, so this is earlier and B is
            // the match at index 1. A is copied, then B, and the later lineage's tail adds C.
            LineageNode earlierNode = (LineageNode) earlierNodes.get(i);
            LineageNode laterNode = (LineageNode) laterNodes.get(j);
            if (!earlierNode.certificate.equals(laterNode.certificate)) {
                throw new IllegalArgumentException("The provided lineage diverges from this lineage");
            }
            merged.add(laterNode);
        }
        // Whichever lineage is longer supplies the tail. At most one of these two loops adds
        // anything.
        for (; i < earlierNodes.size(); i++) {
            merged.add((LineageNode) earlierNodes.get(i));
        }
        for (; j < laterNodes.size(); j++) {
            merged.add((LineageNode) laterNodes.get(j));
        }
        // Example: A,B merged with B,C gives A,B,C on whichever side it is called. The result
        // keeps the smaller of the two offsets.
        return new TypedValue(Math.min(offset, other.offset), merged, 8);
    }

    /**
     * Reads a little-endian long of the given size whose bytes fill the top of the value.
     */
    public long readSizedLong(int i) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i2 = source.baseOffset;
        // offset is relative to source.baseOffset. Reads index buf at the sum, the new position is
        // stored back without the base, and error messages report the relative value.
        int offset = this.offset + i2;
        byte[] values = source.buf;
        long j;
        // The low bits stay zero and the last byte carries the sign. Example: size 2 with bytes
        // 0x34 0x12 gives 0x1234000000000000. Size 8 is a plain little-endian long.
        switch (i) {
            // Each byte but the last is masked with 0xff so its sign does not spread into higher
            // bits. The last byte is cast unmasked: its sign bits shift out past bit 63 and its
            // own bits become the top byte.
            case 1:
                j = ((long) values[offset]) << 56;
                break;
            case 2:
                j = ((values[offset] & 0xffL) << 48) | (((long) values[offset + 1]) << 56);
                break;
            case 3:
                j = ((values[offset] & 0xffL) << 40) | ((values[offset + 1] & 0xffL) << 48) | (((long) values[offset + 2]) << 56);
                break;
            case 4:
                j = ((values[offset] & 0xffL) << 32) | ((values[offset + 1] & 0xffL) << 40) | ((values[offset + 2] & 0xffL) << 48) | (((long) values[offset + 3]) << 56);
                break;
            case 5:
                j = ((values[offset] & 0xffL) << 24) | ((values[offset + 1] & 0xffL) << 32) | ((values[offset + 2] & 0xffL) << 40) | ((values[offset + 3] & 0xffL) << 48) | (((long) values[offset + 4]) << 56);
                break;
            case 6:
                j = ((values[offset] & 0xffL) << 16) | ((values[offset + 1] & 0xffL) << 24) | ((values[offset + 2] & 0xffL) << 32) | ((values[offset + 3] & 0xffL) << 40) | ((values[offset + 4] & 0xffL) << 48) | (((long) values[offset + 5]) << 56);
                break;
            case 7:
                j = ((values[offset] & 0xffL) << 8) | ((values[offset + 1] & 0xffL) << 16) | ((values[offset + 2] & 0xffL) << 24) | ((values[offset + 3] & 0xffL) << 32) | ((values[offset + 4] & 0xffL) << 40) | ((values[offset + 5] & 0xffL) << 48) | (((long) values[offset + 6]) << 56);
                break;
            case 8:
                j = (values[offset] & 0xffL) | ((values[offset + 1] & 0xffL) << 8) | ((values[offset + 2] & 0xffL) << 16) | ((values[offset + 3] & 0xffL) << 24) | ((values[offset + 4] & 0xffL) << 32) | ((values[offset + 5] & 0xffL) << 40) | ((values[offset + 6] & 0xffL) << 48) | (((long) values[offset + 7]) << 56);
                break;
            default:
                // Sizes outside 1 to 8, including 0, throw before offset is written back, so the
                // position does not move.
                throw new ParseException(null, "Invalid size %d for sized, right extended long at offset 0x%x", i, this.offset);
        }
        // offset moves forward by exactly size bytes.
        this.offset = (offset + i) - i2;
        return j;
    }

    /**
     * Reads a signed LEB128 value of at most five bytes, 7 bits per byte, ending at the first byte
     * whose top bit is clear.
     */
    public int readSignedLeb128() {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i = source.baseOffset;
        int offset = this.offset + i;
        byte[] values = source.buf;
        // i2 always holds the absolute index of the next byte to read.
        int i2 = offset + 1;
        byte b = values[offset];
        int result = b & 0xFF;
        // One byte with its top bit clear holds 7 bits, and the shift pair copies bit 6 into the
        // sign. Example: 0x7F gives -1 and 0x3F gives 63.
        if (result <= 127) {
            // Sign-extend from the number of bits read so far.
            result = result << 25 >> 25;
        } else {
            int i3 = offset + 2;
            byte b2 = values[i2];
            // value collects 7 bits per byte, starting with the lowest.
            int value = (b2 & 127) << 7 | b & 127;
            if ((b2 & 0xFF) <= 127) {
                // Two bytes hold 14 bits, so a shift of 18 copies bit 13 into the sign. Example:
                // 0x80 0x7F gives -128.
                result = value << 18 >> 18;
                i2 = i3;
            } else {
                i2 = offset + 3;
                byte b3 = values[i3];
                value |= (b3 & 127) << 14;
                if ((b3 & 0xFF) <= 127) {
                    // Three bytes hold 21 bits, extended with a shift of 11.
                    result = value << 11 >> 11;
                } else {
                    i3 = offset + 4;
                    byte b4 = values[i2];
                    value |= (b4 & 127) << 21;
                    if ((b4 & 0xFF) > 127) {
                        // A fifth byte must have its top bit clear. Only its low 4 bits reach the
                        // int and the rest shift out, so no extension step is needed.
                        int b5 = values[i3] & 0xFF;
                        if (b5 > 127) {
                            // Thrown before offset is written back. The message reports the
                            // value's start relative to baseOffset.
                            throw new ParseException(null, "Invalid sleb128 integer encountered at offset 0x%x", this.offset);
                        }
                        result = b5 << 28 | value;
                        i2 = offset + 5;
                    } else {
                        // Four bytes hold 28 bits, extended with a shift of 4.
                        result = value << 4 >> 4;
                        i2 = i3;
                    }
                }
            }
        }
        // Stored without baseOffset, pointing just past the last byte read.
        this.offset = i2 - i;
        return result;
    }

    /**
     * Example: host id 7 and offset 3 give the message 7@3. The host is also passed to the
     * exception.
     */
    @Override
    public void failWithDetail() throws FontLoadException {
        // Always throws, with the host id and offset joined by '@' as the message.
        throw new FontLoadException(String.format("%d@%d", ((SideSheetHost) this.payload).id, Integer.valueOf(offset)), (SideSheetHost) this.payload);
    }

    /**
     * offset is the logical length. Indices at or past it are rejected even if the array is
     * larger.
     */
    public long getLongAt(int index) {
        int i = offset;
        // Example: with offset 3 and the 64-entry array from the (int, byte) constructor, index 3
        // throws even though the array has room.
        if (index >= i || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return ((long[]) payload)[index];
    }

    /**
     * Moves the dragged selection handle to the touched position and swaps the handles when they cross.
     */
    public void onHandleDrag(MotionEvent event) {
        // payload is the handler that owns the editor and both selection handles. Its leftHandle
        // and rightHandle are TypedValue objects of this same role.
        FieldData handler = (FieldData) payload;
        ClassData scrollHelper = handler.scrollHelper;
        // offset selects the handle: 1 the left one, 2 the right one, anything else the insert
        // handle.
        int handleType = offset;
        CodeEditor editor = handler.editor;
        SelectionHandleInfo descriptor;
        if (handleType != 1) {
            if (handleType == 2) {
                descriptor = editor.getRightHandleDescriptor();
            } else {
                descriptor = editor.getInsertHandleDescriptor();
            }
        } else {
            descriptor = editor.getLeftHandleDescriptor();
        }
        // For the insert handle (offset 0) this yields the left descriptor. It is used only in the
        // swap checks, which type 0 never reaches.
        SelectionHandleInfo otherDescriptor = offset == 1 ? editor.getRightHandleDescriptor() : editor.getLeftHandleDescriptor();
        float currX = scrollHelper.scroller.getCurrX();
        // Touch coordinates are relative to the view, so the scroller's current position is added
        // to work in document space.
        float x = event.getX() + currX;
        int direction = descriptor.direction;
        RectF rect = descriptor.rect;
        // The target is shifted sideways by the handle's width, right for direction 1, left for
        // other non-zero directions, and not at all for 0. It is lifted by the handle's height
        // above the touch point.
        float targetX = (direction != 0 ? rect.width() : 0.0f) * (descriptor.direction == 1 ? 1 : -1) + x;
        float currY = scrollHelper.scroller.getCurrY();
        float targetY = event.getY() + currY - rect.height();
        // The high 32 bits of the returned long are taken as the line, and the low 32 bits below
        // as the column.
        int line = (int) (editor.oo0o0o0O.oOOo000o(0.0f - editor.oO0o0oO0(), targetY) >> 32);
        // Touches outside the document's lines are ignored.
        if (line >= 0 && line < editor.getLineCount()) {
            // The column is computed only after the line check passes, from the sideways-shifted
            // x.
            int column = (int) (editor.oo0o0o0O.oOOo000o(targetX - editor.oO0o0oO0(), targetY) & 4294967295L);
            // For the right handle the current position is read from o0oO0oOO, for the others from
            // OoO0o0oO. The anchor reads the opposite one.
            int currentLine = offset == 2 ? editor.getCursor().o0oO0oOO.ooOO00oo : editor.getCursor().OoO0o0oO.ooOO00oo;
            int currentColumn = offset == 2 ? editor.getCursor().o0oO0oOO.OoO0o0oO : editor.getCursor().OoO0o0oO.OoO0o0oO;
            // The anchor is the end of the selection opposite the dragged handle.
            int anchorLine = offset != 2 ? editor.getCursor().o0oO0oOO.ooOO00oo : editor.getCursor().OoO0o0oO.ooOO00oo;
            int anchorColumn = offset != 2 ? editor.getCursor().o0oO0oOO.OoO0o0oO : editor.getCursor().OoO0o0oO.OoO0o0oO;
            // Nothing happens when the point is already the handle's position, or when a selection
            // handle would land on the anchor and leave the selection empty.
            if (line != currentLine || column != currentColumn) {
                int type = offset;
                // The insert handle (type 0) is moved even onto the anchor position. Only the two
                // selection handles are kept from landing on it.
                if (type == 0 || line != anchorLine || column != anchorColumn) {
                    if (type != 0) {
                        if (type != 1) {
                            if (type == 2) {
                                // While the right end stays at or after the anchor, the selection
                                // simply follows it.
                                if (anchorLine <= line && (anchorLine != line || anchorColumn <= column)) {
                                    // The anchor is passed first as the start and the touched
                                    // position second. Only the swap branch below reverses this
                                    // order.
                                    editor.OOOO0o00(anchorLine, anchorColumn, line, column, 2, false);
                                    return;
                                }
                                // Past the anchor the handles swap roles, but only once their
                                // rects no longer overlap. Until then the move is ignored.
                                if (!RectF.intersects(rect, otherDescriptor.rect)) {
                                    // The old dragging handle is switched off and handle 1
                                    // switched on, so the rest of the drag is handled as the left
                                    // handle.
                                    handler.setHandleActive(handler.draggingHandle, false);
                                    handler.draggingHandle = 1;
                                    handler.setHandleActive(1, true);
                                    // This object becomes the left handle and the other the right,
                                    // and the handler's references are swapped to match, so the
                                    // anchor comes last in the new selection.
                                    offset = 1;
                                    TypedValue leftHandle = handler.leftHandle;
                                    leftHandle.offset = 2;
                                    TypedValue rightHandle = handler.rightHandle;
                                    handler.rightHandle = leftHandle;
                                    handler.leftHandle = rightHandle;
                                    editor.OOOO0o00(line, column, anchorLine, anchorColumn, 2, false);
                                    return;
                                }
                            }
                        } else {
                            // Mirror of the right-handle case: while the left end stays at or
                            // before the anchor, the selection follows it.
                            if (anchorLine >= line && (anchorLine != line || anchorColumn >= column)) {
                                editor.OOOO0o00(line, column, anchorLine, anchorColumn, 2, false);
                                return;
                            }
                            if (!RectF.intersects(rect, otherDescriptor.rect)) {
                                handler.setHandleActive(handler.draggingHandle, false);
                                handler.draggingHandle = 2;
                                handler.setHandleActive(2, true);
                                offset = 2;
                                TypedValue rightHandle = handler.rightHandle;
                                rightHandle.offset = 1;
                                handler.rightHandle = handler.leftHandle;
                                handler.leftHandle = rightHandle;
                                editor.OOOO0o00(anchorLine, anchorColumn, line, column, 2, false);
                                return;
                            }
                        }
                    } else {
                        // Insert handle: stores the current time in Oo0oo0oo, then moves the
                        // cursor to the touched position with o0ooO0oo.
                        editor.Oo0oo0oo = System.currentTimeMillis();
                        editor.o0ooO0oo(line, column, 2, false);
                    }
                }
            }
        }
    }

    /**
     * Reads one value through byteAt at offset and advances offset by one.
     */
    public int readNextInt() {
        int i = this.offset;
        // Unlike the other readers, offset is passed to byteAt as it is, without adding
        // baseOffset.
        int value = ((ByteSourceProvider) this.payload).byteAt(i);
        this.offset = i + 1;
        return value;
    }

    /**
     * Reads an unsigned LEB128 value of up to five bytes. Example: 0xE5 0x8E 0x26 gives 624485.
     */
    public int readUnsignedLeb128() {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i = source.baseOffset;
        int offset = this.offset + i;
        byte[] values = source.buf;
        int i2 = offset + 1;
        byte b = values[offset];
        // A first byte of 127 or less is the whole value, and offset moves by one.
        int i4 = b & 0xFF;
        if (i4 > 127) {
            int i3 = i2 + 1;
            byte b2 = values[i2];
            // Each later byte adds its low 7 bits, 7 places higher than the one before. For the
            // example: 0x65 | 0x0E<<7 | 0x26<<14 = 101 + 1792 + 622592 = 624485.
            i4 = (b & 127) | ((b2 & 127) << 7);
            if ((b2 & 0xFF) > 127) {
                i2 = i3 + 1;
                byte b3 = values[i3];
                i4 |= (b3 & 127) << 14;
                if ((b3 & 0xFF) > 127) {
                    int i5 = i2 + 1;
                    byte b4 = values[i2];
                    i4 |= (b4 & 127) << 21;
                    if ((b4 & 0xFF) > 127) {
                        i2 = i5 + 1;
                        byte b5 = values[i5];
                        // A fifth byte that still continues is rejected. Of a valid fifth byte
                        // only the low 4 bits survive the shift, and bit 3 becomes bit 31, so the
                        // result can be negative.
                        if (b5 < 0) {
                            throw new ParseException(null, "Invalid uleb128 integer encountered at offset 0x%x", this.offset);
                        }
                        i4 |= b5 << 28;
                    } else {
                        i2 = i5;
                    }
                }
            } else {
                i2 = i3;
            }
        }
        // Example: the three-byte value above moves offset forward by 3.
        this.offset = i2 - i;
        return i4;
    }

    @Override
    public int count() {
        return ((RecognizerBase) this.payload).regionCount();
    }

    /**
     * Reads the same count at byte 12 that forEachInstruction walks, and moves the reader past it.
     */
    public int readHeaderSize() {
        Scope scope = (Scope) this.payload;
        scope.seek(12);
        return ((ByteBuffer) scope.data).getInt();
    }

    /**
     * Moves past one LEB128 value without decoding it, looking only at continuation bits. A fifth
     * byte that still continues is rejected.
     */
    public void skipUleb128() {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i = source.baseOffset;
        int offset = this.offset + i;
        byte[] values = source.buf;
        int i2 = offset + 1;
        // A negative byte has its top bit set, so the value goes on into the next byte. Example:
        // 0x80 0x01 moves offset by 2.
        if (values[offset] < 0) {
            i2 = offset + 2;
            if (values[offset + 1] < 0) {
                i2 = offset + 3;
                if (values[offset + 2] < 0) {
                    i2 = offset + 4;
                    if (values[offset + 3] < 0) {
                        i2 = offset + 5;
                        if (values[offset + 4] < 0) {
                            // The fifth byte is only tested. Throwing leaves offset unchanged.
                            throw new ParseException(null, "Invalid uleb128 integer encountered at offset 0x%x", this.offset);
                        }
                    }
                }
            }
        }
        this.offset = i2 - i;
    }

    /**
     * Reads an unsigned little-endian int of 1 to 4 bytes. Example: size 2 with 0x34 0x12 gives
     * 0x1234.
     */
    public int readSizedUint(int size) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i = source.baseOffset;
        int offset = this.offset + i;
        byte[] values = source.buf;
        // i2 collects every byte above the first. The first byte is ORed in at the end for every
        // size.
        int i2 = 0;
        if (size != 1) {
            if (size == 2) {
                i2 = (values[offset + 1] & 255) << 8;
            } else if (size == 3) {
                i2 = ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16);
            } else if (size == 4) {
                byte b = values[offset + 3];
                // A four-byte value must keep its top bit clear, so the result is never negative.
                if (b >= 0) {
                    i2 = ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16);
                    i2 |= b << 24;
                } else {
                    // Thrown before offset moves. Example: bytes 0x00 0x00 0x00 0x80 are rejected.
                    throw new ParseException(null, "Encountered valid sized uint that is out of range at offset 0x%x", this.offset);
                }
            } else {
                // Sizes other than 1 to 4, including 0, are rejected.
                throw new ParseException(null, "Invalid size %d for sized uint at offset 0x%x", size, this.offset);
            }
        }
        int result = (values[offset] & 255) | i2;
        this.offset = (offset + size) - i;
        return result;
    }

    /**
     * Moves the sheet held in payload to the state stored in offset, and always returns true.
     */
    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior) this.payload).setState(offset);
        return true;
    }

    /**
     * Wraps the target in a ProfileLoader and passes both ints on to the holder's attach
     * unchanged.
     */
    public void bindTarget(BindingTarget target, int first, int second) {
        ((DbConnectionHolder) this.payload).attach(new ProfileLoader(target), first, second);
    }

    /**
     * Sums the values between two indices, reading across the chunks of 262144 entries.
     */
    public float sumRange(int i, int i2) {
        int i3 = 0;
        float[][] fArr = (float[][]) this.payload;
        // Each chunk is read as running totals from its own start, so the sum over [i, i2) is a
        // difference of two entries. With a single chunk, no splitting is needed.
        if (fArr.length == 1) {
            float[] fArr2 = fArr[0];
            // Entry k holds the sum of the first k values. Example: values 2, 3, 4 give totals 0,
            // 2, 5, 9, and the range [1, 3) is 9 - 2 = 7.
            return fArr2[i2] - fArr2[i];
        }
        // The first and last chunk indices. An i2 exactly on a chunk boundary still visits the
        // next chunk, where the clamped range is empty and adds nothing.
        int i4 = i / 262144;
        int i5 = i2 / 262144;
        float sumParagraphs = 0.0f;
        // Each chunk touched adds its clamped part of the range. Example: i = 262000 and i2 =
        // 262200 take entries 262000 to 262144 of chunk 0 and 0 to 56 of chunk 1.
        while (i4 <= i5) {
            int i6 = i4 * 262144;
            // The last chunk ends at the total size held in offset, not at a full 262144.
            int min = Math.min((i4 + 1) * 262144, this.offset);
            // i3 is saved here and restored at the end of the pass, so the clamped start is used
            // only within the one chunk.
            int i7 = i3;
            i3 = Math.max(i, i6);
            int min1 = Math.min(i2, min);
            if (i3 < min1) {
                float[] fArr3 = fArr[i4];
                // Subtracting i6 turns global indices into chunk-local ones. The extra slot in
                // each chunk lets min1 - i6 reach 262144.
                sumParagraphs += fArr3[min1 - i6] - fArr3[i3 - i6];
            }
            i3 = i7;
            i4++;
        }
        // In this path an empty or reversed range returns 0. The single-chunk path returns the
        // plain difference, which is negative for a reversed range.
        return sumParagraphs;
    }

    /**
     * Reads a little-endian int of the given size whose bytes fill the top of the value.
     */
    public int readSizedInt(int i) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i2 = source.baseOffset;
        int offset = this.offset + i2;
        byte[] values = source.buf;
        // Example: size 3 with bytes 0x56 0x34 0x12 gives 0x12345600. The last byte carries the
        // sign.
        int result = 0;
        if (i == 1) {
            // The single byte is not masked. Its sign-extended bits shift out past bit 31, and it
            // becomes the top byte.
            result = values[offset] << 24;
        } else if (i == 2) {
            result = values[offset + 1] << 24;
            result |= (values[offset] & 255) << 16;
        } else if (i == 3) {
            // For size 3 the bytes fill bits 8 to 31, leaving the low 8 bits zero.
            result = values[offset + 2] << 24;
            result |= (values[offset] & 255) << 8;
            result |= (values[offset + 1] & 255) << 16;
        } else if (i == 4) {
            result = values[offset + 3] << 24;
            result |= values[offset] & 255;
            result |= (values[offset + 1] & 255) << 8;
            result |= (values[offset + 2] & 255) << 16;
        } else {
            // Sizes outside 1 to 4 throw before offset is written back.
            throw new ParseException(null, "Invalid size %d for sized, right extended int at offset 0x%x", i, this.offset);
        }
        this.offset = (offset + i) - i2;
        return result;
    }

    @Override
    public int maxCharIndex() {
        // Under the kind 2 constructor this is shiftLeft, which was checked there to lie within
        // the text.
        return offset;
    }

    @Override
    public Resource compressBitmap(Resource resource, ImageOptions options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) payload, offset, byteArrayOutputStream);
        // The input resource is released once the compressed bytes are taken, so callers must not
        // use it afterwards. The returned resource holds a new byte array.
        resource.release();
        return new ByteArrayResource(byteArrayOutputStream.toByteArray());
    }

    public AppDialog buildDialog() {
        DialogParams params = (DialogParams) payload;
        // offset is the theme exactly as given to the constructor. The params' context already
        // wraps the theme resolved from it.
        AppDialog dialog = new AppDialog(params.context, offset);
        DialogController controller = dialog.controller;
        View view = params.customTitleView;
        // A custom title view takes the place of both the title and the icon.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence charSequence = params.title;
            if (charSequence != null) {
                // Each text is stored on the controller even when its view is null, so the value
                // is still set on the controller.
                controller.title = charSequence;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    // 0 is View.VISIBLE. The icon view is shown only when an icon is given.
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence2 = params.message;
        if (charSequence2 != null) {
            controller.message = charSequence2;
            TextView textView2 = controller.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        String positiveText = params.positiveButtonText;
        if (positiveText != null) {
            // -1 and -2 are the positive and negative button ids of DialogInterface.
            controller.setButton(-1, positiveText, params.positiveButtonListener);
        }
        String negativeText = params.negativeButtonText;
        if (negativeText != null) {
            controller.setButton(-2, negativeText, params.negativeButtonListener);
        }
        if (params.adapter != null) {
            // Inflated with a null parent, so the list view is attached nowhere yet. It is handed
            // to the controller below.
            AlertController.RecycleListView listView = (AlertController.RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int itemLayout = params.singleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter adapter = params.adapter;
            controller.adapter = adapter == null ? new ItemAdapter(params.context, itemLayout, android.R.id.text1, null) : adapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickHandler(params, controller));
            }
            if (params.singleChoice) {
                // 1 is single-choice mode.
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }
        View contentView = params.view;
        if (contentView != null) {
            controller.view = contentView;
            controller.viewSpacingSpecified = false;
        }
        // Cancelability comes from the params. The outside-touch setting is applied only when it
        // is true.
        dialog.setCancelable(params.cancelable);
        // Outside touches cancel only a cancelable dialog.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Any cancel listener is cleared. Only the dismiss listener from the params is installed.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(params.onDismissListener);
        KeyHandler keyHandler = params.onKeyListener;
        if (keyHandler != null) {
            dialog.setOnKeyListener(keyHandler);
        }
        return dialog;
    }

    public TypedValue createInitialLineage(TypedDelegate certificateSource, NodeOptions options) {
        // Only checked for emptiness here. The new lineage gets a list of its own.
        List output = (List) this.payload;
        // Only an empty lineage may receive a first node.
        if (!output.isEmpty()) {
            throw new IllegalStateException("SigningCertificateLineage already has its first node");
        }
        // The lookup serves as a check that the certificate's public key has an algorithm. get(0)
        // on an empty result throws IndexOutOfBoundsException, which is not turned into
        // IllegalArgumentException.
        try {
            // Turns a key without a usable signature algorithm into an IllegalArgumentException.
            SignatureAlgorithm algorithm = (SignatureAlgorithm) KeyAlgorithms.algorithmsFor(((X509Certificate) certificateSource.value).getPublicKey(), false).get(0);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("Algorithm associated with first signing certificate invalid on desired platform versions", e);
        }
        // The node carries only the certificate: its two other reference arguments are null and
        // its byte array is empty.
        LineageNode node = new LineageNode((X509Certificate) certificateSource.value, null, null, new byte[0], 23);
        // The new lineage holds one node in an immutable list, and this one is left unchanged.
        return new TypedValue(offset, Collections.singletonList(node), 8);
    }

    /**
     * Same decoding as readUnsignedLeb128, with an optional check that the value fits in 31 bits.
     */
    public int readUnsignedLeb128Checked(boolean allowOutOfRange) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int base = source.baseOffset;
        int offset = this.offset + base;
        byte[] values = source.buf;
        int i2 = offset + 1;
        byte b1 = values[offset];
        int i3 = b1 & 255;
        // A first byte of 127 or less is the whole value. Only five-byte values can be out of
        // range.
        if (i3 > 127) {
            int i4 = i2 + 1;
            byte b2 = values[i2];
            i3 = (b1 & 127) | ((b2 & 127) << 7);
            if ((b2 & 255) > 127) {
                i2 = i4 + 1;
                byte b3 = values[i4];
                i3 |= (b3 & 127) << 14;
                if ((b3 & 255) > 127) {
                    int i5 = i2 + 1;
                    byte b4 = values[i2];
                    i3 |= (b4 & 127) << 21;
                    if ((b4 & 255) > 127) {
                        i2 = i5 + 1;
                        byte b5 = values[i5];
                        if (b5 < 0) {
                            throw new ParseException(null, "Invalid uleb128 integer encountered at offset 0x%x", this.offset);
                        }
                        // Bit 3 of the fifth byte lands in bit 31. Unless allowOutOfRange is set,
                        // such a value is rejected rather than returned as a negative int. Bits 4
                        // to 6 are dropped either way.
                        if ((b5 & 15) > 7 && !allowOutOfRange) {
                            throw new ParseException(null, "Encountered valid uleb128 that is out of range at offset 0x%x", this.offset);
                        }
                        // Example: 0xFF 0xFF 0xFF 0xFF 0x07 gives 0x7FFFFFFF and passes. A fifth
                        // byte of 0x08 is rejected unless allowOutOfRange is set, and then it
                        // gives a negative int.
                        i3 |= b5 << 28;
                    } else {
                        i2 = i5;
                    }
                }
            } else {
                i2 = i4;
            }
        }
        this.offset = i2 - base;
        return i3;
    }

    /**
     * Reads a little-endian int of 1 to 4 bytes, sign-extended from its last byte. Example: size 2
     * with 0x00 0x80 gives -32768.
     */
    public int readSizedSignedInt(int i) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int base = source.baseOffset;
        int offset = this.offset + base;
        byte[] values = source.buf;
        int result = 0;
        // Each byte but the last is masked with 255. The last byte is left signed, so its sign
        // fills every higher bit.
        if (i == 1) {
            result = values[offset];
        } else if (i == 2) {
            result = (values[offset] & 255) | (values[offset + 1] << 8);
        } else if (i == 3) {
            result = (values[offset] & 255) | ((values[offset + 1] & 255) << 8);
            result |= values[offset + 2] << 16;
        } else if (i == 4) {
            result = (values[offset] & 255) | ((values[offset + 1] & 255) << 8);
            result |= (values[offset + 2] & 255) << 16;
            result |= values[offset + 3] << 24;
        } else {
            // Sizes outside 1 to 4, including 0, throw before offset moves.
            throw new ParseException(null, "Invalid size %d for sized int at offset 0x%x", i, this.offset);
        }
        this.offset = (offset + i) - base;
        return result;
    }

    @Override
    public int toByteOffset(int i) {
        RecognizerBase region = (RecognizerBase) this.payload;
        // Negative lengths are reported as 0.
        int i2 = region.regionStop(i) - region.regionStart(i);
        // Example: start 4 and stop 9 give 5.
        return i2 > 0 ? i2 : 0;
    }

    /**
     * Reads a little-endian long of 1 to 8 bytes, sign-extended from its last byte. Example: size
     * 3 with 0xFF 0xFF 0x7F gives 8388607.
     */
    public long readSizedSignedLong(int size) {
        ByteSourceProvider source = (ByteSourceProvider) this.payload;
        int i = source.baseOffset;
        int offset = this.offset + i;
        byte[] values = source.buf;
        long j;
        switch (size) {
            // Sizes 1 to 3 are built as int and then widened to long, which carries the sign from
            // the last byte up through bit 63.
            case 1:
                j = values[offset];
                break;
            case 2:
                j = (values[offset] & 255) | (values[offset + 1] << 8);
                break;
            case 3:
                j = (values[offset] & 255) | ((values[offset + 1] & 255) << 8) | (values[offset + 2] << 16);
                break;
            case 4:
                // From the fourth byte on, bytes are widened to long before shifting so that large
                // shifts do not wrap. The top byte is left signed so its sign spreads upward.
                j = ((values[offset] & 255) | ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16))
                        | (((long) values[offset + 3]) << 24);
                break;
            case 5:
                // Bytes below the last are masked: the low three as int and the fourth with 0xffL,
                // so none of them spreads a sign.
                j = (values[offset] & 255) | ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16)
                        | ((values[offset + 3] & 0xffL) << 24) | (((long) values[offset + 4]) << 32);
                break;
            case 6:
                j = (values[offset] & 255) | ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16)
                        | ((values[offset + 3] & 0xffL) << 24) | ((values[offset + 4] & 0xffL) << 32)
                        | (((long) values[offset + 5]) << 40);
                break;
            case 7:
                j = (values[offset] & 255) | ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16)
                        | ((values[offset + 3] & 0xffL) << 24) | ((values[offset + 4] & 0xffL) << 32)
                        | ((values[offset + 5] & 0xffL) << 40) | (((long) values[offset + 6]) << 48);
                break;
            case 8:
                j = (values[offset] & 255) | ((values[offset + 1] & 255) << 8) | ((values[offset + 2] & 255) << 16)
                        | ((values[offset + 3] & 0xffL) << 24) | ((values[offset + 4] & 0xffL) << 32)
                        | ((values[offset + 5] & 0xffL) << 40) | ((values[offset + 6] & 0xffL) << 48)
                        | (((long) values[offset + 7]) << 56);
                break;
            default:
                // Sizes outside 1 to 8 throw before offset moves.
                throw new ParseException(null, "Invalid size %d for sized long at offset 0x%x", size, this.offset);
        }
        this.offset = (offset + size) - i;
        return j;
    }

    @Override
    public int toCharOffset(int i) {
        int regionStart = ((RecognizerBase) this.payload).regionStart(i);
        // A negative start is reported as 0.
        return regionStart > 0 ? regionStart : 0;
    }

    /**
     * Returns a copy of the lineage up to and including the first node with the given certificate.
     * This lineage is left unchanged.
     */
    public TypedValue trimToCertificate(X509Certificate certificate) {
        List output = (List) this.payload;
        if (certificate == null) {
            throw new NullPointerException("x509Certificate == null");
        } else {
            // The search stops at the first match, so a certificate that appears twice trims at
            // its earlier position.
            for (int i = 0; i < output.size(); i++) {
                if (((LineageNode) output.get(i)).certificate.equals(certificate)) {
                    // offset is carried over unchanged to the new lineage.
                    return new TypedValue(offset, new ArrayList(output.subList(0, i + 1)), 8);
                }
            }
            throw new IllegalArgumentException("Certificate not found in SigningCertificateLineage");
        }
    }

    @Override
    public String toString() {
        // Only kind 14 has its own text. Every other kind falls back to Object.toString.
        if (this.kind != 14) {
            return super.toString();
        }
        return "OnigResult [indexInScanner=" + this.offset + ", region=" + ((RecognizerBase) this.payload) + "]";
    }

    public TypedValue(Object value, int offset, int kind) {
        this.kind = kind;
        this.payload = value;
        this.offset = offset;
    }

    /**
     * The marker only selects this overload. offset stays 0.
     */
    public TypedValue(Scope scope, byte marker) {
        // The Scope is stored directly, unlike the kind 16 constructor, which keeps a slice of the
        // Scope's buffer.
        this.kind = 18;
        this.payload = scope;
    }

    public TypedValue(RecognizerBase region) {
        this.kind = 14;
        this.payload = region;
        // offset starts at -1, and toString prints it as indexInScanner.
        this.offset = -1;
    }

    /**
     * Kind 13 sets JPEG at quality 100 for compressBitmap, and kind 12 leaves payload null. Any
     * other kind gets a 64-entry long array with logical length 0, so getLongAt rejects every
     * index until offset is raised.
     */
    public TypedValue(int kind, byte marker) {
        this.kind = kind;
        switch (kind) {
            case 12:
                return;
            case 13:
                this.payload = Bitmap.CompressFormat.JPEG;
                this.offset = 100;
                return;
            default:
                // getLongAt accepts indices below offset, so offset must stay at most 64 for this
                // array.
                this.payload = new long[64];
                return;
        }
    }

    public TypedValue(String text, int shiftLeft) {
        this.kind = 2;
        // The range check runs after the fields are set. A null text throws NullPointerException
        // at text.length().
        this.payload = text;
        this.offset = shiftLeft;
        // shiftLeft must lie within 0 to text.length(), both ends included.
        if (shiftLeft < 0 || shiftLeft > text.length()) {
            throw new IllegalArgumentException("invalid shiftLeft");
        }
    }

    public TypedValue(int size, int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                if (size < 0) {
                    throw new IllegalArgumentException(androidx.emoji2.text.Oo00000o_2.oOOo000o(size, "invalid size: "));
                } else {
                    this.offset = size;
                    // Values are kept in chunks of 262144 entries, each with one extra slot.
                    int chunkCount = (262143 + size) / 262144;
                    this.payload = new float[chunkCount][];
                    for (int i = 0; i < chunkCount; i++) {
                        ((float[][]) this.payload)[i] = new float[(i == chunkCount + -1 ? size - (chunkCount - 1) * 262144 : 262144) + 1];
                    }
                    return;
                }
            default:
                // Other kinds keep size in offset and leave payload null.
                this.offset = size;
                return;
        }
    }

    public TypedValue(DbConnectionHolder holder, int value) {
        // this(value, 3) stores value in offset, and payload is set afterwards.
        this(value, 3);
        this.payload = holder;
    }

    public TypedValue(Context context) {
        // The theme resolved with 0 is passed on, so offset holds that resolved id, and the
        // two-argument constructor resolves it once more.
        this(context, AppDialog.resolveTheme(context, 0));
    }

    public TypedValue(Context context, int theme) {
        // The dialog builder role. The params collect settings that buildDialog later copies into
        // the dialog and its controller.
        this.kind = 17;
        this.payload = new DialogParams(new ContextThemeWrapper(context, AppDialog.resolveTheme(context, theme)));
        // offset keeps the theme as given, and buildDialog passes it on to the dialog.
        this.offset = theme;
    }

    public TypedValue(Scope scope) {
        this.kind = 16;
        // slice() shares the content but starts in big-endian order, so the source order is
        // copied. offset counts whole 4-byte values left; for example, 10 bytes give 2.
        ByteBuffer buffer = scope.buffer().slice();
        this.payload = buffer;
        buffer.order(scope.buffer().order());
        this.offset = buffer.remaining() / 4;
    }
}
