/*
 * Converts between a live tree of class, method and field nodes and saved DexTreeSaved records,
 * and loads saved tabs from bytes. decode guesses the text encoding, builds a matching token
 * parser, binds the input to a list of DexTreeSaved records and maps each one through
 * TreeTabMapper mode 1, which restores the roots with fromSavedNode. toSavedNode walks a tree
 * depth-first and stores each node's kind name, descriptor and hook flag, plus a caller descriptor
 * when the bridge cannot find the member directly. fromSavedNode looks members up again, falls
 * back to the caller's invoked members, and drops any node it cannot resolve along with its
 * subtree.
 */
package com.tellalia.httpinterceptor.utils.dex;

import descriptors.FieldDescriptor;
import errors.ErrorReports;
import factory.ParserFactory;
import factory.ValueCodec;
import flags.EncodingFlags;
import flatdata.FlatBuffersBuilder;
import internal.InternalErrors;
import matchers.MemberMatcher;
import matchers.TextMatcher;
import operators.StreamOperator;
import parser.ReaderTokenParser;
import parser.TokenParser;
import parser.Utf8TokenParser;
import query.MethodQuery;
import reactive.ItemStream;
import records.MemberKind;
import app.hook.records.MemberNode;
import app.hook.reflect.DexMethodData;
import app.hook.reflect.ElementList;
import app.hook.reflect.PluginRecord;
import app.hook.reflect.ReflectionMethod;
import signs.DescriptorUtils;
import symbols.ByteSymbolTable;
import symbols.CharSymbolTable;
import symbols.SymbolTableInfo;
import textio.ReadContext;
import textio.Utf32Reader;
import tree.ResponseNode;
import types.TypeResolver;
import app.util.AppUtils;
import util.JsonBinder;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.luckypray.dexkit.DexKitBridge;

public abstract class DexTreeCodec {
    /**
     * Shared binder whose factory settings, root symbol tables and type resolver are used by each
     * decode call; each call makes its own child symbol tables from these roots.
     */
    public static final JsonBinder nullChecker = new JsonBinder();

    /**
     * Never throws: any failure, including a parse or binding error, is printed and turns into an
     * empty list; otherwise it returns the list collected from the mapped stream.
     */
    public static List decode(DexKitBridge kit, byte[] bin) {
        try {
            JsonBinder binder = nullChecker;
            // The anonymous subclass keeps the full generic type, so the element type DexTreeSaved
            // survives erasure and reaches the type resolver.
            TypeReference<List<DexTreeSaved>> reference = new TypeReference<List<DexTreeSaved>>() {};
            JsonBinder.checkNotNull(bin, "src");
            ParserFactory factory = binder.factory;
            ReadContext context = factory.createContext(factory.contentReference(bin), true);
            int length = bin.length;
            int parserFeatures = factory.parserFeatures;
            ValueCodec codec = factory.codec;
            ByteSymbolTable byteSymbols = factory.byteSymbols;
            CharSymbolTable charSymbols = factory.charSymbols;
            int factoryFeatures = factory.factoryFeatures;
            // Number of byte order mark bytes to skip before parsing; it stays 0 unless a mark is
            // found.
            int bomLength = 0;
            // encodings: 1 single byte, 2/3 two byte BE/LE, 4/5 four byte BE/LE
            int encoding;

            // guess the encoding from a byte order mark or the zero bytes of the first code units
            if (EncodingFlags.isEnabled(5, factoryFeatures)) {
                // Each break out of this block leaves the single-byte encoding set and skips the
                // unit-size mapping at the block's end.
                detect:
                {
                    boolean bigEndian;
                    int unitSize;

                    // Short input: fewer than 2 bytes is read as single byte; otherwise a zero
                    // among the first two bytes picks a two-byte layout, e.g. 00 7B gives pair
                    // 0x007B with a zero high byte, so big-endian, while 7B 00 gives
                    // little-endian.
                    if (length < 4) {
                        if (length < 2) {
                            encoding = 1;
                            break detect;
                        }
                        int pair = (bin[0] & 0xff) << 8 | bin[1] & 0xff;
                        if ((pair & 0xff00) == 0) {
                            bigEndian = true;
                        } else if ((pair & 0xff) == 0) {
                            bigEndian = false;
                        } else {
                            encoding = 1;
                            break detect;
                        }
                        unitSize = 2;
                    } else {
                        // bin[0] needs no mask because shifting its sign-extended value left by 24
                        // pushes the extra bits out; e.g. bytes FE FF 00 41 give quad 0xFEFF0041
                        // and high 0xFEFF.
                        int quad = bin[0] << 24 | (bin[1] & 0xff) << 16 | (bin[2] & 0xff) << 8 | bin[3] & 0xff;
                        int high = quad >>> 16;

                        // Four-byte marks are tested before two-byte ones because FF FE 00 00 also
                        // has high 0xFFFE; tested in this order, it becomes four-byte
                        // little-endian with 4 bytes skipped.
                        if (quad == 0xFEFF0000) {
                            ErrorReports.unsupportedLayout("3412");
                            throw null;
                        }
                        if (quad == 0xFFFE0000) {
                            bigEndian = false;
                            bomLength = 4;
                            unitSize = 4;
                        } else if (quad == 0xFEFF) {
                            bigEndian = true;
                            bomLength = 4;
                            unitSize = 4;
                        } else if (quad == 0xFFFE) {
                            ErrorReports.unsupportedLayout("2143");
                            throw null;
                        } else if (high == 0xFEFF) {
                            bigEndian = true;
                            bomLength = 2;
                            unitSize = 2;
                        } else if (high == 0xFFFE) {
                            bigEndian = false;
                            bomLength = 2;
                            unitSize = 2;
                        } else if (quad >>> 8 == 0xEFBBBF) {
                            unitSize = 1;
                            bigEndian = true;
                            bomLength = 3;
                        } else if (quad >> 8 == 0) {
                            bigEndian = true;
                            unitSize = 4;
                        } else if ((quad & 0xFFFFFF) == 0) {
                            bigEndian = false;
                            unitSize = 4;
                        } else if ((quad & 0xFF00FFFF) == 0) {
                            ErrorReports.unsupportedLayout("3412");
                            throw null;
                        } else if ((quad & 0xFFFF00FF) == 0) {
                            ErrorReports.unsupportedLayout("2143");
                            throw null;
                        } else if ((high & 0xff00) == 0) {
                            bigEndian = true;
                            unitSize = 2;
                        } else if ((high & 0xff) == 0) {
                            bigEndian = false;
                            unitSize = 2;
                        } else {
                            encoding = 1;
                            break detect;
                        }
                    }

                    // Maps unit size and byte order to the codes listed above, e.g. unitSize 4
                    // with bigEndian false gives 5.
                    if (unitSize == 1) {
                        encoding = 1;
                    } else if (unitSize == 2) {
                        encoding = bigEndian ? 2 : 3;
                    } else if (unitSize == 4) {
                        encoding = bigEndian ? 4 : 5;
                    } else {
                        int internalCode = InternalErrors.code;
                        throw new RuntimeException("Internal error: this code path should never get executed");
                    }
                }
                // Stored on the context because the reader branch below takes the encoding from
                // context.encoding, not from the local variable.
                context.encoding = encoding;
            } else {
                // Detection is disabled, so the input is treated as single byte and nothing is
                // skipped.
                encoding = 1;
                bomLength = 0;
            }

            TokenParser parser;
            // The byte-level parser is used only for single-byte input with feature 2 on; it reads
            // the array directly, starting after any skipped mark, with a fresh child of the
            // shared byte symbol table.
            if (encoding == 1 && EncodingFlags.isEnabled(2, factoryFeatures)) {
                int seed = byteSymbols.seed;
                SymbolTableInfo tableInfo = (SymbolTableInfo) byteSymbols.tableInfo.get();
                boolean intern = EncodingFlags.isEnabled(1, factoryFeatures);
                boolean failOnOverflow = EncodingFlags.isEnabled(3, factoryFeatures);
                ByteSymbolTable childSymbols = new ByteSymbolTable(byteSymbols, seed, tableInfo, intern, failOnOverflow);
                parser = new Utf8TokenParser(context, parserFeatures, codec, childSymbols, bin, bomLength, length, bomLength, false);
            } else {
                // Otherwise the bytes are turned into characters: a 32-bit width uses Utf32Reader,
                // 8 and 16-bit widths use a JDK reader for the charset name, and any other width
                // is an internal error.
                int contextEncoding = context.encoding;
                int bits = EncodingFlags.bitWidth(contextEncoding);
                String charsetName = EncodingFlags.javaName(contextEncoding);
                Reader reader;

                if (bits != 8 && bits != 16) {
                    if (bits != 32) {
                        int internalCode = InternalErrors.code;
                        throw new RuntimeException("Internal error: this code path should never get executed");
                    }
                    boolean bigEndian = EncodingFlags.isBigEndian(context.encoding);
                    reader = new Utf32Reader(context, bin, bomLength, length, bigEndian);
                } else {
                    int remaining = length - bomLength;
                    // Inputs of at most 8192 bytes after the mark are decoded into one String;
                    // larger inputs are read through a streaming reader.
                    if (remaining <= 8192) {
                        String text = new String(bin, bomLength, remaining, charsetName);
                        reader = new StringReader(text);
                    } else {
                        // ByteArrayInputStream caps offset plus count at the array length, so
                        // passing length still covers exactly the bytes from bomLength to the end.
                        ByteArrayInputStream stream = new ByteArrayInputStream(bin, bomLength, length);
                        reader = new InputStreamReader(stream, charsetName);
                    }
                }
                // Character parsers get a child of the shared char symbol table, so each call
                // works with its own table.
                CharSymbolTable childSymbols = charSymbols.makeChild();
                parser = new ReaderTokenParser(context, parserFeatures, reader, codec, childSymbols);
            }

            TypeResolver typeResolver = binder.typeResolver;
            // Binds the whole input as List<DexTreeSaved> and closes the parser, then streams the
            // records.
            ItemStream saved = ItemStream.fromIterable((List) binder.readAndClose(parser,
                    typeResolver.resolve(null, reference.getType(), TypeResolver.EMPTY_BINDINGS)));
            // Mapper mode 1 restores each record as a tab through fromSavedNode, and blockingGet
            // waits until the mapped items are collected into a list.
            TreeTabMapper mapper = new TreeTabMapper(kit, 1);
            return (List) new StreamOperator(saved, mapper, 2).toList().blockingGet();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached only after a caught failure.
        return new ArrayList<>();
    }

    /**
     * Recursive at every level and requires a MemberNode each time; it throws
     * IllegalStateException when a class, method or field node lacks its data, while a node of the
     * fourth kind without method data is saved with an empty descriptor.
     */
    public static DexTreeSaved.Node toSavedNode(ResponseNode treeNode) {
        if (!(treeNode instanceof MemberNode)) {
            throw new IllegalStateException("TreeNode.value must be MemberItem, but was: " + treeNode);
        }
        DexTreeSaved.Node node = new DexTreeSaved.Node();
        String descriptor;
        MemberNode memberNode = (MemberNode) treeNode;

        // The enum constant's name is stored; fromSavedNode reads it back with MemberKind.valueOf,
        // which throws for a name it does not know.
        node.type = memberNode.getMemberType().name();

        // member type ordinals: 0 class, 1 method, 2 field
        switch (memberNode.getMemberType().ordinal()) {
            case 0:
                DexMethodData classData = memberNode.getClassData();
                if (classData == null) {
                    throw new IllegalStateException("CLASS node has null ClassData");
                }
                descriptor = classData.descriptor;
                break;
            case 1:
                PluginRecord methodData = memberNode.getMethodData();
                if (methodData == null) {
                    throw new IllegalStateException("METHOD node has null MethodData");
                }
                descriptor = methodData.descriptor;
                break;
            case 2:
                ReflectionMethod fieldData = memberNode.getFieldData();
                if (fieldData == null) {
                    throw new IllegalStateException("FIELD node has null FieldData");
                }
                descriptor = fieldData.descriptor;
                break;
            case 3:
                PluginRecord data = memberNode.getMethodData();
                descriptor = data == null ? "" : data.descriptor;
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        node.descriptor = descriptor;
        node.hookEnabled = memberNode.isHookEnabled();

        // Read again for the caller search; only classes and methods get a caller descriptor, and
        // fields and the fourth kind never get one.
        PluginRecord methodData = memberNode.getMethodData();
        DexMethodData classData = memberNode.getClassData();
        String reachableCallerDescriptor = memberNode.getReachableCallerDescriptor();

        switch (memberNode.getMemberType().ordinal()) {
            case 0:
                // A caller descriptor is saved only when the bridge cannot find the class by its
                // own descriptor, and a descriptor already on the node is used instead of a new
                // search.
                if (classData.bridge.getClassData(classData.descriptor) == null) {
                    if (reachableCallerDescriptor != null) {
                        node.reachableCallerDescriptor = memberNode.getReachableCallerDescriptor();
                    } else {
                        // fall back to the first method found by a query on this class's type
                        MethodQuery query = MethodQuery.create();
                        MemberMatcher matcher = new MemberMatcher();
                        MemberMatcher typeMemberMatcher = new MemberMatcher();
                        TextMatcher typeMatcher = new TextMatcher();
                        // The type name derived from the descriptor is the text to match; the
                        // first method found becomes the caller, and an empty result leaves the
                        // caller unset.
                        TextMatcher.setValue(typeMatcher, DescriptorUtils.toTypeName(classData.descriptor), 6);
                        typeMemberMatcher.typeMatcher = typeMatcher;
                        matcher.add(typeMemberMatcher);
                        query.matcher = matcher;
                        ElementList found = classData.bridge.findMethod(query);
                        if (!found.isEmpty()) {
                            node.reachableCallerDescriptor = ((PluginRecord) found.get(0)).descriptor;
                        }
                    }
                }
                break;
            case 1:
                // The same rule applies to methods: the caller is saved only when the method's own
                // descriptor no longer resolves, and the fallback is the first of its callers, if
                // it has any.
                if (methodData.bridge.getMethodData(methodData.descriptor) == null) {
                    if (reachableCallerDescriptor != null) {
                        node.reachableCallerDescriptor = memberNode.getReachableCallerDescriptor();
                    } else {
                        ElementList callers = (ElementList) methodData.callers.getValue();
                        if (!callers.isEmpty()) {
                            node.reachableCallerDescriptor = ((PluginRecord) callers.get(0)).descriptor;
                        }
                    }
                }
                break;
        }

        // Children are saved recursively in list order, using one stack frame per tree level.
        List<ResponseNode> children = treeNode.getChildren();

        node.children = new ArrayList<>(children.size());
        for (ResponseNode childTreeNode : children) {
            DexTreeSaved.Node child = toSavedNode(childTreeNode);
            node.children.add(child);
        }
        return node;
    }

    /**
     * Reverse of toSavedNode: returns null when the member cannot be found, and because parents
     * skip null children, a lost node also drops its whole subtree.
     */
    public static MemberNode fromSavedNode(DexKitBridge kit, DexTreeSaved.Node node) {
        MemberKind kind = MemberKind.valueOf(node.type);
        com.garvivik.xremoteprefs.LogTimers.start("node");
        MemberNode result;
        switch (kind.ordinal()) {
            case 0:
                // Looks up the saved descriptor directly first; the caller descriptor is used only
                // when that lookup fails.
                DexMethodData targetClassData = kit.getClassData(node.descriptor);
                if (targetClassData != null) {
                    result = AppUtils.wrap(targetClassData);
                } else {
                    String reachableCallerDescriptor = node.reachableCallerDescriptor;

                    if (reachableCallerDescriptor != null) {
                        PluginRecord pluginRecord = kit.getMethodData(reachableCallerDescriptor);

                        if (pluginRecord != null) {
                            // Searches the members the saved caller invokes, mapped to class data
                            // with nulls dropped by MethodFilterPredicate mode 1, and takes the
                            // first one that NodeMatchPredicate accepts for this node.
                            DexMethodData foundClass = (DexMethodData) ((ElementList) pluginRecord.invokes.getValue()).stream()
                                    .map(new DexMapper(0))
                                    .filter(new MethodFilterPredicate(1))
                                    .filter(new NodeMatchPredicate(node, 0))
                                    .findFirst().orElse(null);

                            if (foundClass != null) {
                                result = AppUtils.wrap(foundClass);
                                // The caller descriptor is kept on the restored node, so a later
                                // toSavedNode reuses it instead of searching again.
                                result.setReachableCallerDescriptor(node.reachableCallerDescriptor);
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                }
                break;
            // The fourth kind holds method data too, and is resolved as a method.
            case 1:
            case 3:
                // Methods and the fourth kind also try a direct lookup first, then fall back to
                // the first member invoked by the saved caller that NodeMatchPredicate accepts.
                PluginRecord targetMethodData = kit.getMethodData(node.descriptor);
                if (targetMethodData != null) {
                    result = AppUtils.wrap(targetMethodData);
                } else {
                    String reachableCallerDescriptor = node.reachableCallerDescriptor;

                    if (reachableCallerDescriptor != null) {
                        PluginRecord pluginRecord = kit.getMethodData(reachableCallerDescriptor);

                        if (pluginRecord != null) {
                            PluginRecord method = (PluginRecord) ((ElementList) pluginRecord.invokes.getValue()).stream()
                                    .filter(new NodeMatchPredicate(node, 1))
                                    .findFirst()
                                    .orElse(null);

                            if (method != null) {
                                result = AppUtils.wrap(method);
                                result.setReachableCallerDescriptor(node.reachableCallerDescriptor);
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                }
                break;
            case 2:
                String clsDescriptor = node.descriptor;
                // checks the descriptor; the instance itself is not needed
                new FieldDescriptor(clsDescriptor);
                // The field's raw bytes come from the bridge for this descriptor; null bytes mean
                // the field is not found and the node resolves to null.
                byte[] bytes = DexKitBridge.Ooo0O0oO(kit.O0O0O0oo(), clsDescriptor);
                ReflectionMethod fieldData;

                if (bytes != null) {
                    ByteBuffer buffer = ByteBuffer.wrap(bytes);

                    FlatBuffersBuilder builder = new FlatBuffersBuilder();
                    // The builder starts at the buffer's position plus an offset read from the
                    // buffer in little-endian order, and the field data is built from that
                    // builder.
                    int rootOffset = androidx.emoji2.text.Oo00000o_2.OoO0o0oO(buffer, ByteOrder.LITTLE_ENDIAN);

                    builder.init(buffer, buffer.position() + rootOffset);
                    fieldData = com.bumptech.glide.o0oO0oOO_2.oOOo000o(kit, builder);
                } else {
                    fieldData = null;
                }

                if (fieldData != null) {
                    result = AppUtils.wrap(fieldData);
                } else {
                    result = null;
                }
                break;
            default:
                result = null;
        }

        // The node is unresolved, so its caller drops it: either a parent in this method or
        // TreeTabMapper.
        if (result == null) {
            return null;
        }

        // The saved kind and the hook flag are restored on every resolved node before its
        // children are attached.
        result.setMemberType(kind);
        result.setHookEnabled(node.hookEnabled);

        // Children are restored in saved order and unresolved ones are skipped, so the result can
        // have fewer children than the saved node.
        for (DexTreeSaved.Node child : node.children) {
            MemberNode childNode = fromSavedNode(kit, child);
            if (childNode != null) {
                result.addChild(childNode);
            }
        }
        return result;
    }
}
