/*
 * Holds layout and speed settings for a column grid and builds one ring buffer per column to track
 * per-row values. The constructor clamps its inputs first, and every array size comes from the
 * clamped column and row counts. The glyph array has one slot per column, but no glyphs are
 * created here.
 */
package app.smali.completion;

import app.effect.ElectronMarker;

public final class FlowConfig {
    public final float paddingLeft;
    public final float paddingTop;
    public final int columnCount;
    public final int rowCount;
    public final RingBuffer[] segments;
    public final float lineSpacing;
    public final int maxLines;
    public final float speedFactor;
    public final float minScale;
    public final float spacing;
    public final int maxWidth;
    public final ElectronMarker[] glyphs;
    public final float textSize;

    public FlowConfig(final float paddingLeft, final float paddingTop, final float spacing, final float lineSpacing, final int columnCount, final float textSize, final int rowCount, final float speedFactor, final int maxWidth, final float minScale, final int maxLines) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.spacing = spacing;
        this.lineSpacing = lineSpacing;
        // Clamped to at least 1 so both per-column arrays get a slot; a column count of 0 or less
        // becomes 1.
        this.columnCount = Math.max(1, columnCount);
        this.textSize = textSize;
        this.rowCount = Math.max(1, rowCount);
        // Floors the speed at 0.1 and, below, the scale at 0.2; larger values pass through
        // unchanged.
        this.speedFactor = Math.max(0.1f, speedFactor);
        this.maxWidth = maxWidth;
        this.minScale = Math.max(0.2f, minScale);
        this.maxLines = maxLines;
        this.glyphs = new ElectronMarker[this.columnCount];
        this.segments = new RingBuffer[this.columnCount];
        for (int i = 0; i < this.columnCount; ++i) {
            final RingBuffer[] segments = this.segments;
            int rows = this.rowCount;
            final RingBuffer segment = new RingBuffer();
            // NaN marks average and peak as not yet computed, and count and head start at zero.
            segment.average = Float.NaN;
            segment.peakValue = Float.NaN;
            segment.lastTime = 0L;
            if (rows < 1) {
                rows = 1;
            }
            segment.capacity = rows;
            segment.bufferSize = rows;
            segment.values = new float[rows];
            segment.sums = new float[rows];
            segment.count = 0;
            segment.head = 0;
            // Sizes the scratch buffer at four floats per gap between rows; for example, 5 rows
            // gives 4 gaps and 16 floats.
            segment.ensureCapacity(rows);
            segments[i] = segment;
        }
    }
}
