package app.decode;

import app.dispatch.ValueMapper;
import app.log.ClassLogger;

import jadx.core.dex.attributes.AFlag;
import jadx.core.dex.attributes.AType;
import jadx.core.dex.attributes.nodes.AnonymousClassAttr;
import jadx.core.dex.attributes.nodes.InlinedAttr;
import jadx.core.dex.nodes.ClassNode;
import jadx.core.dex.nodes.FieldNode;
import jadx.core.dex.nodes.MethodNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class ClassWrapper {

    static {
        ClassLogger.getLogger(ClassWrapper.class);
    }

    /**
     * Only the root constructor sets this; nested wrappers leave it null and reach the context
     * through outer.
     */
    public final Decompiler context;
    public final ClassNode classNode;
    public final ClassWrapper outer;

    /**
     * Set at the start of loadMembers; getCode reads it under the wrapper lock, so members load at
     * most once through that path.
     */
    public boolean loaded;

    public ClassWrapper(ClassNode cls, ClassWrapper outerClass) {
        this.context = null;
        this.classNode = cls;
        this.outer = outerClass;
    }

    public ClassWrapper(ClassNode cls, Decompiler context) {
        this.context = context;
        this.classNode = cls;
        this.outer = null;
    }

    /**
     * Anonymous-class links take precedence over inlined links, and outer is followed only when
     * neither exists; the recursion stops at the first wrapper with no next step, and that wrapper
     * is returned.
     */
    public final ClassWrapper getTopLevel() {
        ClassWrapper next;
        // anonymous and inlined classes belong to the class they were declared in
        AnonymousClassAttr anonymousAttr = this.classNode.get(AType.ANONYMOUS_CLASS);
        if (anonymousAttr != null) {
            next = this.getRootContext().wrapClass(anonymousAttr.getOuterCls());
        } else {
            InlinedAttr inlinedAttr = this.classNode.get(AType.INLINED);
            if (inlinedAttr != null) {
                next = this.getRootContext().wrapClass(inlinedAttr.getInlineCls());
            } else {
                next = this.outer;
            }
        }
        return (next != null) ? next.getTopLevel() : this;
    }

    @Override
    public final boolean equals(Object obj) {
        // Wrappers built separately for the same class node compare equal, which matches hashCode.
        return (this == obj) || obj instanceof ClassWrapper && this.classNode.equals(((ClassWrapper) obj).classNode);
    }

    @Override
    public final int hashCode() {
        return this.classNode.hashCode();
    }

    public final void loadMembers() {
        // The flag is set before any member work, so getCode will not start another load of this
        // wrapper.
        this.loaded = true;
        final Decompiler root = this.getRootContext();

        int innerCount = this.classNode.getInnerClasses().size();
        if (innerCount != 0) {
            ArrayList innerClasses = new ArrayList(innerCount);
            for (ClassNode innerClass : this.classNode.getInnerClasses()) {
                // Inner classes flagged DONT_GENERATE are skipped, but the inlined classes below
                // are wrapped whatever their flags.
                if (!innerClass.contains(AFlag.DONT_GENERATE)) {
                    ClassWrapper innerClassWrapper = root.wrapClass(innerClass);
                    innerClassWrapper.loadMembers();
                    innerClasses.add(innerClassWrapper);
                }
            }
            Collections.unmodifiableList(innerClasses);
        }

        int inlinedCount = this.classNode.getInlinedClasses().size();
        if (inlinedCount != 0) {
            ArrayList solid = new ArrayList(inlinedCount);
            for (ClassNode inlinedClass : this.classNode.getInlinedClasses()) {
                ClassWrapper inlinedCls = root.wrapClass(inlinedClass);
                inlinedCls.loadMembers();
                solid.add(inlinedCls);
            }
            Collections.unmodifiableList(solid);
        }

        int fieldCount = this.classNode.getFields().size();
        if (fieldCount != 0) {
            ArrayList fields = new ArrayList(fieldCount);
            for (FieldNode f : this.classNode.getFields()) {
                if (!f.contains(AFlag.DONT_GENERATE)) {
                    FieldJavaNode javaFieldNode;
                    // The check and the creation happen together under the root lock, so
                    // concurrent loads attach a single FieldJavaNode to each field and later loads
                    // reuse it.
                    synchronized (root) {
                        javaFieldNode = f.getJavaNode();
                        if (javaFieldNode == null) {
                            root.wrapClass(f.getParentClass());
                            javaFieldNode = new FieldJavaNode(f);
                            f.setJavaNode(javaFieldNode);
                        }
                    }
                    fields.add(javaFieldNode);
                }
            }
            Collections.unmodifiableList(fields);
        }

        int methodCount = this.classNode.getMethods().size();
        if (methodCount != 0) {
            ArrayList methods = new ArrayList(methodCount);
            for (MethodNode m : this.classNode.getMethods()) {
                if (!m.contains(AFlag.DONT_GENERATE)) {
                    MethodKey javaMethodNode;
                    // The same create-once rule as for fields gives each method node exactly one
                    // MethodKey.
                    synchronized (root) {
                        javaMethodNode = m.getJavaNode();
                        if (javaMethodNode == null) {
                            root.wrapClass(m.getParentClass());
                            javaMethodNode = new MethodKey(m);
                            m.setJavaNode(javaMethodNode);
                        }
                    }
                    methods.add(javaMethodNode);
                }
            }
            // Methods are ordered by the key a ValueMapper extracts, while fields and classes keep
            // the node order.
            methods.sort(Comparator.comparing(new ValueMapper(12)));
            Collections.unmodifiableList(methods);
        }
    }

    public final Decompiler getRootContext() {
        // The recursion ends at the wrapper without an outer, and that wrapper's context is
        // returned.
        return this.outer != null ? this.outer.getRootContext() : this.context;
    }

    public final String getCode() {
        FilterType resText = null;
        synchronized (this) {
            if (!this.loaded) {
                if (!this.classNode.getState().isProcessComplete()) {
                    resText = this.classNode.decompile();
                }
                this.loadMembers();
            }
        }
        return (resText != null ? resText : this.classNode.decompile()).getCodeText();
    }

    @Override
    public final String toString() {
        return this.classNode.getFullName();
    }
}
