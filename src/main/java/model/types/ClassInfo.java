package model.types;

import java.util.Collections;
import java.util.List;

import base.AbstractArrayType;
import base.AbstractClassInfo;
import base.AbstractSignature;

public final class ClassInfo extends AbstractClassInfo implements ElementInfo {

    public final String className;
    public final ArrayType componentType;

    public final String sourceName;
    public final MethodSignature signature;
    public final List members;

    public ClassInfo(String className, ArrayType componentType, String sourceName, MethodSignature signature, List members) {
        this.className = className;
        this.componentType = componentType;
        this.sourceName = sourceName;
        this.signature = signature;
        // A null members list becomes an empty list, so getMembers never returns null. A non-null
        // list is wrapped as a read-only view, so the caller's later edits remain visible.
        this.members = members == null ? Collections.emptyList() : Collections.unmodifiableList(members);
    }

    @Override
    public AbstractSignature getSignature() {
        return signature;
    }

    @Override
    public List getMembers() {
        return members;
    }

    @Override
    public AbstractArrayType getComponentType() {
        return componentType;
    }

    @Override
    public String getName() {
        return className;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }
}
