/*
 * Plain mutable holder for vertical extent and per-glyph advances.
 */
package app.layout;

/** Glyph metrics */
public final class GlyphMetrics{
    public float ascent;
    public float descent;
    public float[] advances;
    public int glyphCount;
}
