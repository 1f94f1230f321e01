/*
 * Builds a tree of class-matching criteria and writes it into a FlatBuffers table. The setters and
 * add methods fill optional children: a name StringMatcher, a nested ClassMatcher, three DebugLog
 * groups and a list of alternative name matchers. Each group is created on first use and then
 * appended to. serialize recurses through the children, writing each one first and keeping its
 * offset, then stores those offsets in a nine-slot table.
 */
package app.dex.builder;

import buffers.FlatBufferBuilder;
import collections.FieldAccessType;
import collections.ListUtils;
import java.util.ArrayList;
import java.util.List;
import app.flatbuffers.match.IntegerMatcher;
import app.flatbuffers.match.StringMatcher;
import app.support2.CompatUtils;

public final class ClassMatcher extends CompatUtils {
    /**
     * Created lazily by addExtends, addImplements and addTypeMatch respectively and reused
     * afterwards, so repeated calls accumulate in one group.
     */
    public DebugLog extendsMatch;
    public DebugLog implementsMatch;

    public DebugLog typeMatch;
    public IntegerMatcher nameMatch;

    public ClassMatcher classMatch;
    public StringMatcher match;
    /**
     * Holds StringMatcher elements; serialize casts each one back, so any other element type fails
     * there with a ClassCastException.
     */
    public List alternatives;

    // Bit 2 of flags selects match type 5, otherwise match type 1 is used.
    public static void applyClassName(ClassMatcher matcher, String className, int flags) {
        // For example flags 6 gives 6 & 2 = 2, so type 5; flags 4 gives 0, so type 1.
        matcher.setClassName((flags & 2) != 0 ? 5 : 1, className, false);
    }

    public static void applyClassMatch(ClassMatcher methodSpec, String className) {
        ClassMatcher m = new ClassMatcher();
        m.match = new StringMatcher(5, className, false);
        methodSpec.classMatch = m;
    }

    /**
     * The list is created on the first call and kept, so each call appends one more case-sensitive
     * type-1 name matcher.
     */
    public static void applyAlternative(ClassMatcher methodSpec, String memberName, int matchType) {
        StringMatcher matcher = new StringMatcher(1, memberName, false);
        List alternatives = methodSpec.alternatives;
        if (alternatives == null) {
            alternatives = new ArrayList();
        }
        methodSpec.alternatives = alternatives;
        alternatives.add(matcher);
    }

    public final void setClassName(int matchType, String className, boolean ignoreCase) {
        match = new StringMatcher(matchType, className, ignoreCase);
    }

    /**
     * Children are written before startTable because a FlatBuffers table cannot be started while
     * another is being built; an absent child leaves its offset at 0.
     */
    public final int serialize(FlatBufferBuilder fbb) {
        int alternatives = 0;
        if (this.match != null) {
            alternatives = this.match.match(fbb);
        }
        int names = 0;
        if (nameMatch != null) {
            names = nameMatch.serialize(fbb);
        }
        int methodSpec = 0;
        if (classMatch != null) {
            methodSpec = classMatch.serialize(fbb);
        }
        int typeMatchIndex = 0;
        if (extendsMatch != null) {
            typeMatchIndex = extendsMatch.serialize(fbb);
        }
        int methodMatchIndex = 0;
        if (implementsMatch != null) {
            methodMatchIndex = implementsMatch.serialize(fbb);
        }
        int annotationMatchIndex = 0;
        if (typeMatch != null) {
            annotationMatchIndex = typeMatch.serialize(fbb);
        }
        int altIdx;
        if (this.alternatives != null) {
            // Alternative offsets keep list order and go out as one vector of tables.
            List<Integer> result = new ArrayList<>(FieldAccessType.collectionSize(this.alternatives));
            for (Object alt : this.alternatives) {
                result.add(((StringMatcher) alt).match(fbb));
            }
            altIdx = fbb.createVectorOfTables(ListUtils.toIntArray(result));
        } else {
            altIdx = 0;
        }
        // Slots 0 and 5 are written as 0; match goes to slot 1, nameMatch 2, classMatch 3,
        // extendsMatch 4, implementsMatch 6, typeMatch 7 and the alternatives vector 8.
        fbb.startTable(9);
        fbb.addOffset(8, altIdx);
        fbb.addOffset(7, annotationMatchIndex);
        fbb.addOffset(6, methodMatchIndex);
        fbb.addOffset(5, 0);
        fbb.addOffset(4, typeMatchIndex);
        fbb.addOffset(3, methodSpec);
        fbb.addOffset(2, names);
        fbb.addOffset(1, alternatives);
        fbb.addOffset(0, 0);
        int endIndex = fbb.endTable();
        fbb.finish(endIndex);
        return endIndex;
    }

    public final void addTypeMatch(MethodBuilder spec) {
        DebugLog debugLog;
        if (typeMatch == null) {
            debugLog = new DebugLog(2);
        } else {
            debugLog = typeMatch;
        }
        typeMatch = debugLog;
        debugLog.addMethod(spec);
    }

    public final void addExtends(String typeName) {
        DebugLog debugLog;
        if (extendsMatch == null) {
            debugLog = new DebugLog(1);
        } else {
            debugLog = extendsMatch;
        }
        extendsMatch = debugLog;

        // Each supertype name becomes its own ClassMatcher with a type-5 case-sensitive name
        // matcher.
        ClassMatcher classMatcher = new ClassMatcher();
        classMatcher.setClassName(5, typeName, false);
        List<ClassMatcher> typeMatchers = debugLog.matcher;
        if (typeMatchers == null) {
            typeMatchers = new ArrayList<>();
        }
        debugLog.matcher = typeMatchers;
        typeMatchers.add(classMatcher);
    }

    public final void addImplements(Class<?> cls) {
        DebugLog debugLog;
        if (implementsMatch == null) {
            debugLog = new DebugLog(0);
        } else {
            debugLog = implementsMatch;
        }
        implementsMatch = debugLog;
        TypeMatcher typeMatcher = new TypeMatcher();
        typeMatcher.setType(cls);
        debugLog.addInterface(typeMatcher);
    }

    public final void setClassMatch(String className) {
        applyClassMatch(this, className);
    }

    public final void addAlternative(String memberName) {
        applyAlternative(this, memberName, 4);
    }

    public ClassMatcher() {
        super(0);
    }
}
