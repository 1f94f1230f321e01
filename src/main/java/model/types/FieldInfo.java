/*
 * Immutable field descriptor holding declaring class, name and type strings; fromField builds one
 * from any FieldRef.
 */
package model.types;

import base.AbstractField;

import reference.FieldRef;

public final class FieldInfo extends AbstractField implements ElementInfo {

    public final String declaringClass;
    public final String name;
    public final String type;

    public FieldInfo(String declaringClass, String name, String type) {
        this.declaringClass = declaringClass;
        this.name = name;
        this.type = type;
    }

    /**
     * 转换方法
     */
    public static FieldInfo fromField(FieldRef field) {
        // An existing FieldInfo is returned as the same instance rather than copied; any other
        // FieldRef is read once through its three getters into a new object.
        if (field instanceof FieldInfo) {
            return (FieldInfo) field;
        }
        return new FieldInfo(
                field.getDeclaringClass(),
                field.getName(),
                field.getType()
        );
    }

    @Override
    public String getDeclaringClass() {
        return declaringClass;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }
}
