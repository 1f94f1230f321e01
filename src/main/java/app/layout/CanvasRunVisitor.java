package app.layout;

import android.graphics.Canvas;

import app.smali.completion.ViewPosition;

import java.util.ArrayList;

/** Run visitor that lays out runs on a canvas */
public final class CanvasRunVisitor implements LineVisitor{
    public final RunLayouter measurer;
    public final Canvas canvas;
    public final TextRunParams params;
    public final float maxWidth;
    /** horizontal width */
    public float accumulated;
    /** Whether the accumulated width is still below {@code maxWidth} */
    public boolean fitsWidth;

    /** Creates CanvasRunVisitor */
    public CanvasRunVisitor(RunLayouter line, Canvas canvas, TextRunParams p, float w){
        measurer = line;
        this.canvas = canvas;
        params = p;
        maxWidth = w;
        accumulated = 0;
        fitsWidth = true;
    }

    /**
     * Lays out the specified {@code run} on the canvas
     * @return {@code true} if the accumulated width is less than
     * {@code maxWidth}, otherwise {@code false}
     */
    @Override public boolean visit(ArrayList run, boolean isRTL, ViewPosition index){
        accumulated += RunLayouter.layoutRun(measurer, run, isRTL, index, canvas, accumulated, params);
        // Strict less-than means exactly reaching maxWidth fails: 60 + 40 with maxWidth 100
        // returns false. This uses its own maxWidth, not params.maxWidth.
        fitsWidth = accumulated < maxWidth;
        return fitsWidth;
    }
}
