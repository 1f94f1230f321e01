package app.smali.completion;

public final class RingBuffer {
    public float[] values;
    public float[] sums;
    public float peakValue;
    public float[] buffer;
    public int count;
    public int capacity;
    public int bufferSize;
    public float average;
    public int bufferLength;
    public long lastTime;
    public int head;

    /** Maps a position counted from {@code back} slots behind the head to an index in the ring. */
    public final int indexAt(final int offset, final int back) {
        int i;
        // Capacity is added until the index is non-negative, so back may exceed head. For example,
        // head 1, back 3, capacity 4 gives 2, then offset 1 yields 3.
        for (i = this.head - back; i < 0; i += this.capacity) {}
        return (i + offset) % this.capacity;
    }

    /** Allocates the scratch buffer when it is missing or smaller than four floats per gap. */
    public final void ensureCapacity(final int points) {
        // One or zero points give a size of 0.
        final int max = Math.max(0, points - 1);
        final int size = max * 4;
        final float[] buffer = this.buffer;
        if (buffer == null || size > this.bufferLength) {
            this.buffer = new float[size];
            this.bufferLength = size;
        }
    }
}
