/*
 * Holds a count field and a raw ArrayList of items, with no methods.
 */
package app.flatbuffers.match;

import java.util.ArrayList;

import app.support2.CompatUtils;

public final class ObjectVectorPacker extends CompatUtils {
    public int count;
    public ArrayList items;

    public ObjectVectorPacker() {
        super(0);
    }
}
