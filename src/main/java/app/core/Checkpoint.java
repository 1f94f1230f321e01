package app.core;

/**
 * Represents a position in the rope, used to optimize node traversal during get/set.
 */
public final class Checkpoint {
    
    /**
     * Global index of the node's first value; stale once an insert or removal happens at or before
     * it.
     */
    public int offset;
    public RopeNode node;
    
}
