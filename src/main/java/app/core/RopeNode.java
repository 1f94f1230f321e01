package app.core;

/**
 * Represents a single node in the {@link IntRope} that stores values and tracks their count and maximum value.
 */
public final class RopeNode {

    public final IntRope owner;

    public final int[] values;
    public int count;

    public RopeNode next;

    public int maxValue;

    public RopeNode(IntRope owner) {
        this.owner = owner;
        // Five slots beyond maxNodeSize let insert add one value before it splits the node.
        values = new int[owner.maxNodeSize + 5];
        count = 0;
    }

    public final void updateMax() {
        // Starting at 0 means an empty node, or one holding only negative values, reports 0.
        int max = 0;

        for (int i = 0; i < count; i++)
            max = Math.max(max, values[i]);

        maxValue = max;
    }    
    
}
