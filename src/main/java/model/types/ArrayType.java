/*
 * Immutable array descriptor holding a dimension count and an element descriptor. Because
 * ElementInfo extends FontCallback, getElementType returns the stored element without any
 * conversion.
 */
package model.types;

import base.AbstractArrayType;

import reference.FontCallback;

public final class ArrayType extends AbstractArrayType implements ElementInfo {

    public final int dimensions;
    public final ElementInfo elementType;

    public ArrayType(int dimensions, ElementInfo elementType) {
        this.dimensions = dimensions;
        this.elementType = elementType;
    }

    @Override
    public FontCallback getElementType() {
        return elementType;
    }

    @Override
    public int getDimensions() {
        return dimensions;
    }
}
