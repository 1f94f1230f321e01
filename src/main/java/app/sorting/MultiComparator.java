/*
 * One Comparator class whose mode field selects among many unrelated orderings. These cover spans,
 * map entries keyed by ResourceKey, byte arrays, indexed items, named entries, item groups,
 * completion items and positioned tags, while other modes hand off to static methods elsewhere.
 * compare casts both arguments to the type its mode expects, so an instance must only be given
 * objects of that type or a ClassCastException follows. Modes 0 and 1 back BlockLine.BY_END and
 * BlockLine.BY_START.
 */
package app.sorting;

import app.resources.ResourceKey;

import app.keys.SortKeys;

import app.items.IndexedItem;

import app.highlight.ScopeDefinition;

import app.groups.ItemGroup;
import app.groups.NamedEntry;

import com.bumptech.glide.O00O00Oo_2;
import com.reandroid.apk.xmlencoder.EncodeUtil;
import com.reandroid.archive.InputSource;
import com.reandroid.arsc.item.StringItem;
import com.reandroid.arsc.pool.StringPool;
import com.reandroid.dex.common.DexUtils;
import com.reandroid.dex.common.SectionItem;
import com.reandroid.dex.dexopt.ProfileDirectory;
import com.reandroid.dex.ins.ExtraLine;
import com.reandroid.dex.ins.InsSparseSwitchData;
import com.reandroid.dex.pool.DexSectionPool;
import com.reandroid.dex.sections.Section;
import com.reandroid.dex.sections.SectionList;
import com.reandroid.dex.smali.formatters.SequentialLabelFactory;
import com.reandroid.utils.CompareUtil;
import com.reandroid.utils.StringsUtil;
import com.reandroid.utils.io.FileIterator;
import com.reandroid.utils.io.FileUtil;
import com.reandroid.xml.SpanAttributesEncoder;
import com.reandroid.xml.StyleAttribute;

import jadx.core.xmlgen.ManifestAttributes;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.tasks.PendingTask;
import app.tasks.PendingJob;

import app.checks.Preconditions;

import app.batch.CompletionItem;
import app.batch.CompletionItemHolder;
import app.batch.CompletionKind;
import app.batch.MatchKind;

import app.positions.Positioned;

public final class MultiComparator implements Comparator {
    /**
     * Set once in the constructor and never changed, so a different ordering needs a separate
     * instance.
     */
    public final int mode;
    public MultiComparator(int mode) {
        this.mode = mode;
    }
    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 0: {
                BlockLine line1 = (BlockLine) a;
                BlockLine line2 = (BlockLine) b;
                int result = Integer.compare(line1.endLine, line2.endLine);
                if (result == 0) {
                    return Integer.compare(line1.endColumn, line2.endColumn);
                }
                return result;
            }
            case 1: {
                BlockLine line1 = (BlockLine) a;
                BlockLine line2 = (BlockLine) b;
                // Same two-level order as mode 0, but on the start line and then the start column.
                int result = Integer.compare(line1.startLine, line2.startLine);
                if (result == 0) {
                    return Integer.compare(line1.startColumn, line2.startColumn);
                }
                return result;
            }
            case 2: {
                Map.Entry entry1 = (Map.Entry) a;
                Map.Entry entry2 = (Map.Entry) b;
                ResourceKey key1 = (ResourceKey) entry1.getKey();
                ResourceKey key2 = (ResourceKey) entry2.getKey();
                // Only the keys are compared and the entry values are ignored, so entries with
                // equal keys tie.
                return ResourceKey.COMPARATOR.compare(key1, key2);
            }
            case 3: {
                // This and several later modes only cast both arguments and pass them to a static
                // method of another class, which decides the order.
                return DexSectionPool.oooOo0O0((SectionItem) a, (SectionItem) b);
            }
            case 4: {
                byte[] bytes1 = (byte[]) a;
                byte[] bytes2 = (byte[]) b;
                // A shorter array always sorts first whatever its content; only arrays of equal
                // length are compared element by element.
                if (bytes1.length == bytes2.length) {
                    for (int i = 0; i < bytes1.length; i++) {
                        // Bytes are signed, so 0x80 (-128) sorts before 0x01. The subtraction
                        // cannot overflow because both values lie in -128..127.
                        int byte1 = bytes1[i];
                        int byte2 = bytes2[i];
                        if (byte1 != byte2) {
                            return byte1 - byte2;
                        }
                    }
                    return 0;
                }
                // Example: lengths 2 and 5 give -3, so the 2-byte array comes first.
                return bytes1.length - bytes2.length;
            }
            case 5: {
                // Ascending by index, returned as the raw difference rather than -1, 0 or 1.
                return ((IndexedItem) a).index - ((IndexedItem) b).index;
            }
            case 6: {
                return ((ScopeDefinition) a).flags - ((ScopeDefinition) b).flags;
            }
            case 7: {
                NamedEntry entry1 = (NamedEntry) a;
                NamedEntry entry2 = (NamedEntry) b;
                // result starts at -1 and is normalised from compareTo to -1, 0 or 1. Names decide
                // first, then key through SortKeys.compare, then order.
                int result = -1;
                int compareTo = entry1.name.compareTo(entry2.name);
                if (compareTo >= 0) {
                    if (compareTo > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
                if (result == 0) {
                    result = SortKeys.compare(entry1.key, entry2.key);
                    if (result == 0) {
                        // Last tiebreak is order ascending: 2 and 5 give -3.
                        result = entry1.order - entry2.order;
                    }
                }
                return result;
            }
            case 8: {
                ItemGroup group1 = (ItemGroup) a;
                ItemGroup group2 = (ItemGroup) b;
                // Groups with the larger declared size sort first. Only when declared sizes tie
                // are the item lists examined.
                int size1 = group1.size;
                int size2 = group2.size;
                if (size1 == size2) {
                    List list1 = group1.items;
                    List list2 = group2.items;
                    // Actual list lengths overwrite size1 and size2 here, with a null list
                    // counting as 0, and they feed the final return if they differ.
                    if (list1 == null) {
                        size1 = 0;
                    } else {
                        size1 = list1.size();
                    }
                    if (list2 == null) {
                        size2 = 0;
                    } else {
                        size2 = list2.size();
                    }
                    if (size1 == size2) {
                        int i;
                        i = 0;
                        while (i < size1) {
                            String item1 = (String) list1.get(i);
                            String item2 = (String) list2.get(i);
                            int length1 = item1.length();
                            int length2 = item2.length();
                            if (length1 != length2) {
                                // Longer string first: lengths 4 and 7 give 3, so the group
                                // holding the 7-character item sorts first.
                                return length2 - length1;
                            }
                            i = i + 1;
                        }
                    }
                }
                // Descending by size: sizes 3 and 5 give 2, placing the larger group first. The
                // result is 0 when sizes and every item length match.
                return size2 - size1;
            }
            case 9: {
                return StringPool.OooOoOo0((StringItem) a, (StringItem) b);
            }
            case 10: {
                // The raw objects are passed through uncast, leaving any type checks to
                // DexUtils.compareDex.
                return DexUtils.compareDex(a, b);
            }
            case 11: {
                return ProfileDirectory.oooOo0O0((InputSource) a, (InputSource) b);
            }
            case 12: {
                return ((ExtraLine) a).compareExtraLine((ExtraLine) b);
            }
            case 13: {
                return InsSparseSwitchData.o0oO0oOO((com.reandroid.arsc.item.IntegerItem) a, (com.reandroid.arsc.item.IntegerItem) b);
            }
            case 14: {
                return SectionList.ooOO00oo((Section) a, (Section) b);
            }
            case 15: {
                return CompareUtil.compare((String) a, (String) b);
            }
            case 16: {
                return StringsUtil.compareToString(a, b);
            }
            case 17: {
                return SpanAttributesEncoder.oooOo0O0((StyleAttribute) a, (StyleAttribute) b);
            }
            case 18: {
                return ManifestAttributes.oooOo0O0((Long) a, (Long) b);
            }
            case 19: {
                return SequentialLabelFactory.oooOo0O0((String) a, (String) b);
            }
            case 20: {
                // Natural String order, case-sensitive, by UTF-16 code units.
                return ((String) a).compareTo((String) b);
            }
            case 21: {
                PendingTask task1 = (PendingTask) a;
                PendingTask task2 = (PendingTask) b;
                // these items cannot be ordered
                throw new NullPointerException();
            }
            case 22: {
                PendingJob job1 = (PendingJob) a;
                PendingJob job2 = (PendingJob) b;
                // these items cannot be ordered
                throw new NullPointerException();
            }
            case 23: {
                return InputSource.compareSortOrAlias((InputSource) a, (InputSource) b);
            }
            case 24: {
                CompletionItem item1 = (CompletionItem) a;
                CompletionItem item2 = (CompletionItem) b;
                Preconditions.checkNotNull(item1);
                Preconditions.checkNotNull(item2);
                CompletionKind kind1 = item1.kind;
                CompletionKind kind2 = item2.kind;
                // snippets always go last
                if (kind1 != kind2) {
                    if (kind1 == CompletionKind.Snippet) {
                        return 1;
                    }
                    if (kind2 == CompletionKind.Snippet) {
                        return -1;
                    }
                }
                CompletionItemHolder holder1 = item1.holder;
                MatchKind match1;
                int priority1;
                // A missing holder or matchKind counts as priority 0.
                if (holder1 != null && (match1 = holder1.matchKind) != null) {
                    priority1 = match1.priority;
                } else {
                    priority1 = 0;
                }
                CompletionItemHolder holder2 = item2.holder;
                MatchKind match2;
                int priority2;
                if (holder2 != null && (match2 = holder2.matchKind) != null) {
                    priority2 = match2.priority;
                } else {
                    priority2 = 0;
                }
                // Higher priority sorts first. On equal priority, labels run through
                // O00O00Oo_2.ooOO00oo are compared ascending, and equal labels fall to kind value.
                if (priority1 >= priority2) {
                    if (priority1 > priority2) {
                        return -1;
                    }
                    String label1 = O00O00Oo_2.ooOO00oo(item1.label);
                    String label2 = O00O00Oo_2.ooOO00oo(item2.label);
                    if (label1.compareTo(label2) < 0) {
                        return -1;
                    }
                    if (label1.compareTo(label2) <= 0) {
                        CompletionKind otherKind = item2.kind;
                        int value2 = otherKind != null ? otherKind.value : 0;
                        CompletionKind ownKind = item1.kind;
                        // Larger kind value sorts first, a null kind counting as 0. Example: item1
                        // value 2 and item2 value 5 give 3, so item2 comes first.
                        return value2 - (ownKind != null ? ownKind.value : 0);
                    }
                }
                // Reached when priority1 is lower or label1 is greater; both place item1 after
                // item2.
                return 1;
            }
            case 25: {
                Tag tag1 = (Tag) a;
                Tag tag2 = (Tag) b;
                // Nulls sort before any tag, and two nulls tie.
                boolean isNull1 = tag1 == null;
                boolean isNull2 = tag2 == null;
                if (isNull1 && isNull2) {
                    return 0;
                }
                if (isNull1) {
                    return -1;
                }
                if (isNull2) {
                    return 1;
                }
                // Non-null tags are cast to Positioned, so each must also implement it. They are
                // ordered by position ascending.
                return Integer.compare(((Positioned) tag1).position, ((Positioned) tag2).position);
            }
            case 26: {
                return FileIterator.oooOo0O0((File) a, (File) b);
            }
            case 27: {
                return FileUtil.oooOo0O0((File) a, (File) b);
            }
            // Any mode not listed above, including negatives and values above 27, lands here and
            // expects File arguments.
            default: {
                return EncodeUtil.oooOo0O0((File) a, (File) b);
            }
        }
    }
}
