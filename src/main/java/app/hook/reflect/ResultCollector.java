/*
 * Looks up DexKit results for ids held in a ClassData query. compute picks a branch by kind,
 * encodes each raw id together with groupId into a long, and passes the long array with
 * bridge.O0O0O0oo() to a static DexKitBridge method. The returned bytes are read as a FlatBuffer:
 * the root offset is read little-endian, and each child table is turned into a result object and
 * collected. Kinds 0, 1 and 2 read the typeIds, fieldIds and methodIds lists. Any other kind looks
 * up the single classId and returns null when it is absent.
 */
package app.hook.reflect;

import app.ids.CheckedListener;

import app.functions.Computable;

import androidx.emoji2.text.Oo00000o_2;

import com.bumptech.glide.O00O00Oo_2;
import com.bumptech.glide.KeyboardUtils;
import com.bumptech.glide.o0oO0oOO_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.schema.FlatBufferReader;

import app.runtime.Preconditions;
import app.runtime.ResultBase;

import app.collections.ListUtils;

import org.luckypray.dexkit.DexKitBridge;

public final class ResultCollector extends ResultBase implements Computable {

    /**
     * Values 0, 1 and 2 select the id list; any other value takes the classId branch in compute.
     */
    public final int kind;

    public final DexKitBridge bridge;

    public final int groupId;

    public final ClassData query;

    /**
     * This constructor fixes kind at 3, which falls to the default branch, so it resolves only
     * query.classId.
     */
    public ResultCollector(ClassData query, DexKitBridge bridge, int groupId) {
        super(0);
        this.kind = 3;
        this.query = query;
        this.bridge = bridge;
        this.groupId = groupId;
    }

    public ResultCollector(DexKitBridge bridge, ClassData query, int groupId, int indexType) {
        super(0);
        this.kind = indexType;
        this.bridge = bridge;
        this.query = query;
        this.groupId = groupId;
    }

    @Override
    public final Object compute() {
        int kind = this.kind;
        int groupId = this.groupId;
        DexKitBridge bridge = this.bridge;
        ClassData query = this.query;

        switch (kind) {
            case 0: {
                ArrayList<Object> baseIds = query.typeIds;
                // The list is presized to the id count, and one encoded long is produced per id in
                // list order.
                ArrayList<Object> encoded = new ArrayList<>(baseIds.size());
                for (Object item : baseIds) {
                    // intValue narrows each Number, so a Long outside int range is truncated
                    // before encoding.
                    encoded.add(CheckedListener.encode(groupId, ((Number) item).intValue()));
                }
                long[] ids = ListUtils.toLongArray(encoded);
                byte[] raw = DexKitBridge.OOoOO000(bridge.O0O0O0oo(), ids);
                ByteBuffer buf = ByteBuffer.wrap(raw);
                Preconditions.checkNotNull(buf, "wrap(res)");
                FlatBufferReader r = new FlatBufferReader();
                // The reader is placed at the root offset relative to buf.position(), which is 0
                // for a freshly wrapped array.
                int rootOffset = Oo00000o_2.OoO0o0oO(buf, ByteOrder.LITTLE_ENDIAN);
                r.init(buf, buf.position() + rootOffset);
                FilterVector result = new FilterVector();
                int o = r.offset(4);
                // An offset of 0 is treated as an absent vector. The loop then runs zero times and
                // an empty FilterVector is returned.
                int len = o != 0 ? r.vectorLength(o) : 0;
                for (int i = 0; i < len; i++) {
                    FlatBufferReader obj = r.tableAt(i);
                    Preconditions.checkNotNull(obj);
                    result.add(o0oO0oOO_2.oOOo000o(bridge, obj));
                }
                return result;
            }
            case 1: {
                ArrayList<Object> baseIds = query.fieldIds;
                ArrayList<Object> encoded = new ArrayList<>(baseIds.size());
                for (Object item : baseIds) {
                    encoded.add(CheckedListener.encode(groupId, ((Number) item).intValue()));
                }
                long[] ids = ListUtils.toLongArray(encoded);
                // This branch and the default branch call the same bridge method and read items
                // the same way. They differ only in how many ids they send and what they return.
                byte[] raw = DexKitBridge.oOOo000o(bridge.O0O0O0oo(), ids);
                ByteBuffer buf = ByteBuffer.wrap(raw);
                Preconditions.checkNotNull(buf, "wrap(res)");
                FlatBufferReader r = new FlatBufferReader();
                int rootOffset = Oo00000o_2.OoO0o0oO(buf, ByteOrder.LITTLE_ENDIAN);
                r.init(buf, buf.position() + rootOffset);
                ItemCollection result = new ItemCollection();
                // The item count comes from the reader, not from the number of ids sent, so the
                // result can differ in size from fieldIds.
                int count = r.count();
                for (int i = 0; i < count; i++) {
                    FlatBufferReader obj = r.itemAt(i);
                    Preconditions.checkNotNull(obj);
                    result.add(KeyboardUtils.readMethodData(bridge, obj));
                }
                return result;
            }
            case 2: {
                ArrayList<Object> baseIds = query.methodIds;
                ArrayList<Object> encoded = new ArrayList<>(baseIds.size());
                for (Object item : baseIds) {
                    encoded.add(CheckedListener.encode(groupId, ((Number) item).intValue()));
                }
                long[] ids = ListUtils.toLongArray(encoded);
                byte[] raw = DexKitBridge.o0Ooo0o0(bridge.O0O0O0oo(), ids);
                ByteBuffer buf = ByteBuffer.wrap(raw);
                Preconditions.checkNotNull(buf, "wrap(res)");
                FlatBufferReader r = new FlatBufferReader();
                int rootOffset = Oo00000o_2.OoO0o0oO(buf, ByteOrder.LITTLE_ENDIAN);
                r.init(buf, buf.position() + rootOffset);
                ElementList result = new ElementList();
                int size = r.size();
                for (int i = 0; i < size; i++) {
                    FlatBufferReader obj = r.entryAt(i);
                    Preconditions.checkNotNull(obj);
                    result.add(O00O00Oo_2.OOoOO000(bridge, obj));
                }
                return result;
            }
            default: {
                Number classId = query.classId;
                ItemCollection liveQuerResult;
                if (classId != null) {
                    // A one-element array: the single class id is encoded with the same groupId as
                    // the list branches.
                    long[] ids = new long[]{CheckedListener.encode(groupId, ((Number) classId).intValue())};
                    byte[] rawBytes = DexKitBridge.oOOo000o(bridge.O0O0O0oo(), ids);
                    ByteBuffer buf = ByteBuffer.wrap(rawBytes);
                    Preconditions.checkNotNull(buf, "wrap(res)");
                    FlatBufferReader reader = new FlatBufferReader();
                    int rootOffset = Oo00000o_2.OoO0o0oO(buf, ByteOrder.LITTLE_ENDIAN);
                    reader.init(buf, buf.position() + rootOffset);
                    liveQuerResult = new ItemCollection();
                    int size = reader.count();
                    for (int i = 0; i < size; i++) {
                        FlatBufferReader child = reader.itemAt(i);
                        Preconditions.checkNotNull(child);
                        liveQuerResult.add(KeyboardUtils.readMethodData(bridge, child));
                    }
                } else {
                    liveQuerResult = null;
                }
                // The collected items are built into one object and cast to ClassData. A null
                // classId skips the bridge call entirely and returns null.
                return liveQuerResult != null ? (ClassData) liveQuerResult.build() : null;
            }
        }
    }
}
