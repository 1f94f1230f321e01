package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A rope of integers split into linked nodes, supporting indexed access, insertion
 * and range removal. Each node tracks the maximum of its values.
 */
public final class IntRope {
    
    public final ReentrantLock lock = new ReentrantLock();
    
    /**
     * Nodes unlinked by removeRange, reused when insert splits a node so their arrays are not
     * reallocated.
     */
    public final ArrayList nodePool = new ArrayList();
    /**
     * Shortcuts into the node chain, capped at 8, with the most recently used first.
     */
    public final ArrayList checkpoints;

    public RopeNode head;
    
    /**
     * A node splits once its count exceeds this.
     */
    public final int maxNodeSize = 1000;
    
    public int size = 0;
    
    /**
     * Results of the last seekNode call: offset within the node and the node itself; read them
     * right after the call.
     */
    public int scratchOffset;
    public RopeNode scratchIndex;

    public int firstMarker;
    public int secondMarker;

    public int modCount = 0;
    
    /**
     * Initializes the rope with a single empty head node.
     */
    public IntRope() {
        head = new RopeNode(this);
        checkpoints = new ArrayList(10);
    }
    
    /**
     * Sets the value at the given index if it exists and finds the proper node using {@link #seekNode} method.
     * 
     * @param index The index of the value to set
     * @param value The new value
     * @throws ArrayIndexOutOfBoundsException if index is invalid
     */
    public final void set(int index, int value) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException("index = " + index + ", length = " + size);

        seekNode(index);

        RopeNode node = ((RopeNode) scratchIndex);
        int localOffset = ((int) scratchOffset);

        int oldValue = node.values[localOffset];
        
        node.values[localOffset] = value;

        // If the old maximum shrank, another value may now be larger, so rescan; values {3, 9}
        // with 9 set to 2 give max 3.
        if (oldValue == node.maxValue) {
            if (value >= oldValue) {
                node.maxValue = value;
            } else
                node.updateMax();
        } else {
            if (value > node.maxValue)
                node.maxValue = value;
        }

        modCount++;
    }
    
    /**
     * Returns the value at the given index if it exists and finds the proper node using {@link #seekNode} method.
     * 
     * @param index The index of the value to retrieve
     * @throws ArrayIndexOutOfBoundsException if the index is invalid
     * @return The value at the specified index
     */
    public final int get(int index) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException("index = " + index + ", length = " + size);

        seekNode(index);

        RopeNode node = ((RopeNode) scratchIndex);
        int localOffset = ((int) scratchOffset);

        return node.values[localOffset];
    }
    
    /**
     * Removes values in the specified range from the rope by iterating through the nodes,
     * unlinking fully covered nodes and shifting the remaining values of partly covered ones.
     * 
     * @param index The starting index of the range to remove
     * @param switchOnNullIndex The ending index of the range to remove
     * @throws IndexOutOfBoundsException if the range is invalid
     */
    public final void removeRange(int index, int switchOnNullIndex) {
        // The end bound is exclusive; an empty range with equal bounds is accepted.
        if (switchOnNullIndex > size || index < 0 || index > switchOnNullIndex)
            throw new IndexOutOfBoundsException();

        // checkpoints at or after the removed range no longer point to valid positions
        for (int i = 0; i < checkpoints.size(); i++) {
            Checkpoint cp = (Checkpoint) checkpoints.get(i);
            if (cp.offset >= index) {
                checkpoints.remove(i);
                i--;
            }
        }
        
        RopeNode previousNode = null;
        RopeNode node = head;

        // Skip whole nodes before the range, shifting both bounds into the current node's
        // coordinates. An empty range at the end stops past the tail, where nothing is removed.
        while (node != null && index >= node.count) {
            index -= node.count;
            switchOnNullIndex -= node.count;
            previousNode = node;
            node = node.next;
        }
        
        int remainingToRemove = switchOnNullIndex - index;
        int totalRemoved = remainingToRemove;

        while (remainingToRemove > 0) {
            // Whole node covered: non-head nodes are unlinked into the pool; the head stays linked
            // with count 0. previousNode stays put so a following covered node unlinks from it
            // too.
            if (index == 0 && remainingToRemove >= node.count) {
                if (previousNode != null) {
                    previousNode.next = node.next;
                    
                    nodePool.add(node);
                }
                
                remainingToRemove -= node.count;
                node.count = 0;
                node.maxValue = 0;
                
                node = node.next;
                continue;
            }
            
            // Partly covered node: shift its tail left over the gap; count 10, index 3, removing 4
            // moves values 7..9 to 3..5 and leaves 6.
            int removeCount = Math.min(node.count - index, remainingToRemove);

            System.arraycopy(node.values, index + removeCount, node.values, index, node.count - index - removeCount);

            node.count -= removeCount;
            node.updateMax();
            remainingToRemove -= removeCount;

            previousNode = node;
            node = node.next;
            // Nodes after the first partial one are covered from their start.
            index = 0;
        }
        
        size -= totalRemoved;
    }
    
    /**
     * Finds the node that contains the value at the specified index.
     * It first checks the closest checkpoint to optimize search time, then traverses the nodes
     * until the correct node is found based on the offset. The node and the offset within it
     * are stored in the scratch fields.
     * 
     * @param index The index of the value to find
     */
    public final void seekNode(int index) {
        int offset = index;
        RopeNode node = head;
        int steps = 0;
        int checkpointIndex = -1;

        // Use the nearest checkpoint strictly below index; one at or after index is ignored.
        for (int i = 0; i < checkpoints.size(); i++) {
            Checkpoint cp = (Checkpoint) checkpoints.get(i);
            if (cp.offset < index) {
                int distance = index - cp.offset;
                if (distance < offset) {
                    offset = distance;
                    node = cp.node;
                    checkpointIndex = i;
                }
            }
        }
        // Move the used checkpoint to the front so trimming from the end keeps it.
        if (checkpointIndex != -1)
            Collections.swap(checkpoints, 0, checkpointIndex);

        // Stops at the tail even when offset equals its count, which is the append position insert
        // relies on.
        while (offset >= node.count) {
            if (node.next == null)
                break;
            offset -= node.count;
            node = node.next;
            steps++;
        }

        // After a walk of 30 or more nodes, record the found node's start, index minus offset.
        if (steps >= 30) {
            Checkpoint cp = new Checkpoint();
            cp.offset = index - offset;
            cp.node = node;
            checkpoints.add(cp);
        }

        // At most one checkpoint is added per call, so dropping one keeps the list at 8.
        if (checkpoints.size() > 8)
            checkpoints.remove(checkpoints.size() - 1);

        scratchOffset = offset;
        scratchIndex = node;
    }
    
    /**
     * Inserts a new value at the specified index and splits the node if it exceeds the maximum node size.
     * 
     * @param index The index where the value should be inserted
     * @param value The new value to insert
     * @throws ArrayIndexOutOfBoundsException if the index is invalid 
     */
    public final void insert(int index, int value) {
        if (index < 0 || index > size)
            throw new ArrayIndexOutOfBoundsException("index = " + index + ", length = " + size);

        seekNode(index);

        // Checkpoints at or after index would be off by one after the shift, so drop them; earlier
        // ones keep valid node starts.
        for (int i = 0; i < checkpoints.size(); i++) {
            Checkpoint cp = (Checkpoint) checkpoints.get(i);
            if (cp.offset >= index) {
                checkpoints.remove(i);
                i--;
            }
        }

        RopeNode node = ((RopeNode) scratchIndex);
        int offset = ((int) scratchOffset);

        while (offset > node.count && node.next != null) {
            offset -= node.count;
            node = node.next;
        }

        // Shift the rest right by one; offset equal to count simply appends.
        System.arraycopy(node.values, offset, node.values, offset + 1, node.count - offset);

        node.values[offset] = value;
        node.count++;

        if (value > node.maxValue)
            node.maxValue = value;

        size++;

        if (node.count > maxNodeSize) {
            RopeNode next = node.next;
            IntRope owner = node.owner;
            // With 1000, the node keeps 750 of its 1001 values and the new node takes 251.
            final int splitSize = owner.maxNodeSize * 3 / 4;
            
            // Reuse a pooled node when available; only its first count values matter, so old
            // contents are harmless.
            RopeNode node2 = (owner.nodePool.isEmpty()) ? new RopeNode(owner) : (RopeNode) owner.nodePool.remove(owner.nodePool.size() - 1);
            
            System.arraycopy(node.values, splitSize, node2.values, 0, node.count - splitSize);
            node2.count = node.count - splitSize;

            node.count = splitSize;
            node.next = node2;
            
            node2.next = next;

            node.updateMax();
            node2.updateMax();
        }

        modCount++;
    }
    
}
