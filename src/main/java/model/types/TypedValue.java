package model.types;

import base.AbstractTypedValue;

import typing.TypeEntry;

public final class TypedValue extends AbstractTypedValue implements ElementInfo {

    public final int kind;
    public final Object value;

    public TypedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String getType() {
        // Kinds 0 and 1 must hold a String. Any other kind must hold a TypeEntry, otherwise
        // ClassCastException.
        switch (kind) {
            case 0:
                return (String) value;
            case 1:
                return (String) value;
            default:
                return ((TypeEntry) value).descriptor;
        }
    }
}
