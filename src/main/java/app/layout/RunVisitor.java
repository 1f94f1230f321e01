package app.layout;

import app.smali.completion.ViewPosition;

import java.util.ArrayList;

/** Run measurer that lays out runs without a canvas */
public final class RunVisitor implements LineVisitor{
    public final RunLayouter measurer;
    public final TextRunParams params;
    public float accumulated;

    /** Creates RunVisitor */
    public RunVisitor(RunLayouter line, TextRunParams p){
        measurer = line;
        params = p;
        accumulated = 0;
    }

    /**
     * Measures the specified {@code run}
     * @return {@code true} if {@code params.maxWidth} is not 0 after measuring,
     * otherwise {@code false}
     */
    @Override public boolean visit(ArrayList run, boolean isRTL, ViewPosition index){
        // The null canvas measures without drawing. The running width is passed in so each run
        // starts where the previous one ended.
        accumulated += RunLayouter.layoutRun(measurer, run, isRTL, index, null, accumulated, params);
        // SmoothValue.settle sets maxWidth to 0 on a comparator mismatch, which makes this return
        // false.
        return params.maxWidth != 0;
    }
}
