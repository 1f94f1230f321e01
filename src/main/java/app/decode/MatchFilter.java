/*
 * Implements a predicate whose behaviour is picked by an integer kind given at construction. Each
 * kind casts the tested object to its own type and compares it with the stored string. A few kinds
 * compare directly: a class's full name, a cache entry's label and detail, or a record's
 * descriptor type name. Most kinds hand the value and the argument to static helpers in other
 * classes. Kind 14 builds a kind-15 filter to test nested records, so those two kinds work as a
 * pair. Both fields are final and set once in the constructor.
 */
package app.decode;

import app.hook.reflect.ClassData;
import app.hook.reflect.ElementList;
import app.hook.reflect.PluginRecord;

import com.reandroid.apk.ResFile;
import com.reandroid.archive.InputSource;
import com.reandroid.archive.ZipEntryMap;
import com.reandroid.arsc.item.ResXmlString;
import com.reandroid.arsc.item.StringItem;
import com.reandroid.arsc.pool.ResXmlStringPool;
import com.reandroid.arsc.pool.StringPool;
import com.reandroid.arsc.value.Entry;
import com.reandroid.dex.dexopt.ProfileBody;
import com.reandroid.dex.key.AnnotationElementKey;
import com.reandroid.dex.key.AnnotationItemKey;
import com.reandroid.dex.model.DexFileSourceSet;
import com.reandroid.utils.io.FileIterator;
import com.reandroid.xml.XMLElement;
import com.reandroid.xml.XMLNodeTree;

import com.tellalia.httpinterceptor.models.DexCacheEntry;
import com.tellalia.httpinterceptor.xposed.dex.FilterType;

import jadx.core.dex.nodes.ClassNode;
import jadx.core.dex.nodes.RootNode;
import jadx.core.plugins.JadxPluginManager;
import jadx.core.plugins.JadxPluginsData;
import jadx.core.plugins.PluginContext;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Because Predicate is used raw, test accepts any Object and each branch casts it, so pairing a
 * kind with the wrong argument type throws ClassCastException.
 */
public final class MatchFilter implements Predicate {
    /**
     * Selects the branch in test. Values 0 to 18 have their own case, and any other value,
     * negative ones included, falls to the default file check.
     */
    public final int kind;
    /**
     * The string each branch compares against or hands to its helper; case 1 treats null as
     * matching every entry.
     */
    public final String value;

    public MatchFilter(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override  // java.util.function.Predicate
    public final boolean test(Object arg) {
        switch(this.kind) {
            case 0: {
                return ((ClassNode)arg).getClassInfo().getFullName().equals(this.value);
            }
            case 1: {
                // Map entries are tested by their value only, and the key is ignored.
                DexCacheEntry cacheEntry = (DexCacheEntry)((Map.Entry)arg).getValue();
                String query = this.value;
                // A null or all-whitespace query matches every entry, because the loop then never
                // reaches the contains check and execution falls through to true.
                if(query != null) {
                    int length = query.length();
                    int codePoint;
                    // Only a query with non-whitespace content filters entries
                    for(int index = 0; index < length; index += Character.charCount(codePoint)) {
                        codePoint = query.codePointAt(index);
                        if(!Character.isWhitespace(codePoint)) {
                            // The whole untrimmed query is matched case-insensitively. For query "
                            // Foo", the first non-whitespace code point is at index 1, but " foo"
                            // is what gets searched, so label "my foo" matches while "foobar" does
                            // not unless its detail does.
                            boolean inLabel = cacheEntry.label.toLowerCase().contains(query.toLowerCase());
                            boolean inDetail = cacheEntry.detail.toLowerCase().contains(query.toLowerCase());
                            if(!inLabel && !inDetail) {
                                return false;
                            }
                            // The check runs once, at the first non-whitespace code point, so the
                            // loop only decides whether the query is blank.
                            break;
                        }
                    }
                }
                return true;
            }
            case 2: {
                // Kinds 2 to 13 pass the value and the cast argument to static helpers and return
                // their result unchanged.
                return JadxPluginManager.O00O00Oo(this.value, ((PluginContext)arg));
            }
            case 3: {
                return JadxPluginManager.OoO0o0oO(this.value, ((PluginContext)arg));
            }
            case 4: {
                return JadxPluginsData.oooOo0O0(this.value, ((PluginContext)arg));
            }
            case 5: {
                return JadxPluginsData.O00O00Oo(this.value, ((PluginContext)arg));
            }
            case 6: {
                return ResFile.oooOo0O0(this.value, ((Entry)arg));
            }
            case 7: {
                return ResFile.ooOO00oo(this.value, ((Entry)arg));
            }
            case 8: {
                return ResXmlStringPool.oooo00OO(this.value, ((ResXmlString)arg));
            }
            case 9: {
                return StringPool.ooOO00oo(this.value, ((StringItem)arg));
            }
            case 10: {
                return ProfileBody.ooOO00oo(this.value, ((String)arg));
            }
            case 11: {
                return AnnotationItemKey.ooOO00oo(this.value, ((AnnotationElementKey)arg));
            }
            case 12: {
                return DexFileSourceSet.oooOo0O0(this.value, ((InputSource)arg));
            }
            case 13: {
                return XMLNodeTree.oooOo0O0(this.value, ((XMLElement)arg));
            }
            case 14: {
                // Keeps the records that FilterType(5) accepts. The class can match only when
                // exactly one record passes; zero or several give false.
                List list = (List)((ClassData)arg).getRecords().stream().filter(new FilterType(5)).collect(Collectors.toList());
                if(list.size() == 1) {
                    // A kind-15 filter with the same value tests that record's children, so one
                    // child with a matching descriptor type name is enough.
                    return ((ElementList)((PluginRecord)list.get(0)).children.getValue()).stream().anyMatch(new MatchFilter(this.value, 15));
                }
                return false;
            }
            case 15: {
                // Records without a descriptor never match, and Objects.equals lets a null type
                // name or value compare without throwing.
                if(((PluginRecord)arg).getDescriptor() != null) {
                    return Objects.equals(((PluginRecord)arg).getDescriptor().getType().name, this.value);
                }
                return false;
            }
            case 16: {
                // Kinds 16 to 18 delegate to static helpers in the same way as kinds 2 to 13.
                return RootNode.OooOoOo0(this.value, (((String)arg)));
            }
            case 17: {
                return ZipEntryMap.OoO0o0oO(this.value, (InputSource) arg);
            }
            case 18: {
                return ZipEntryMap.ooOO00oo(this.value, (InputSource) arg);
            }
            default: {
                String value = this.value;
                // The argument order is reversed here: the File goes first and the value second.
                return FileIterator.ooOO00oo((File) arg, value);
            }
        }
    }
}
