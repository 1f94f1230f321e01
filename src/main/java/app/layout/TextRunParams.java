/*
 * Mutable state shared by the run visitors and SmoothValue: settle sets maxWidth to 0, after which
 * RunVisitor.visit returns false.
 */
package app.layout;

import app.sorting.Tag;

import app.grammar.TypedValue;

/** Layout mutable params */
public final class TextRunParams{
    public long startOffset = -1L;
    public Tag textPaint;
    public TypedValue ellipsizer;
    public boolean hasEllipsis;
    public int ellipsisStart;
    public float leadingMargin = 0;
    /**
     * Float.MAX_VALUE leaves the width unbounded until it is reset to zero.
     */
    public float maxWidth = Float.MAX_VALUE;
    public int breakIndex = -1;
    public float spacing = 0;
    public float lastWidth = -1;
    public int lastIndex = -1;
    public int lineCount;

    public TextDrawer glyphDrawer;

    public SmoothValue spanTracker;
}
