/*
 * Value wrapper for a type descriptor: the constructor stores FilterType's normalized form, equals
 * and hashCode both use only that form, and toString renders it readable, so two spellings that
 * normalize alike act as one map key.
 */
package app.descriptor;

import app.reflect.FilterType;
import runtime.Preconditions;

public final class TypeDescriptor {
    public final String internalName;

    public TypeDescriptor(String descriptor) {
        Preconditions.checkParameterNotNull(descriptor, "descriptor");
        // Kept in normalized form so equality ignores spelling differences.
        internalName = FilterType.normalize(descriptor);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TypeDescriptor)) {
            return false;
        }
        String internalName = ((TypeDescriptor) o).internalName;
        return Preconditions.areEqual(this.internalName, internalName);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since both read only internalName.
        return internalName.hashCode();
    }

    @Override
    public final String toString() {
        return FilterType.toReadableName(internalName);
    }
}
