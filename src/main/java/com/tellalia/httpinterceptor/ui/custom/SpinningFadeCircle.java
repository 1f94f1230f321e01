/*
 * Draws eight dots evenly spaced on a circle and turns them: a repeating one-second linear
 * animator carries progress from 0 to 1, and onDraw places each dot at its share of the circle
 * plus that turn. The animator runs only while the view is visible.
 */
package com.tellalia.httpinterceptor.ui.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.smali.completion.AnimatorUpdateAdapter;

/** The loading spinner: eight dots on a circle that turn, each fainter than the one ahead of it. */
public class SpinningFadeCircle extends View {
    private static final int DOTS = 8;

    /** The turn, from 0 to 1, set by the animator through AnimatorUpdateAdapter kind 0. */
    public float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public SpinningFadeCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatorUpdateAdapter(0, this));
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Turns only while it can be seen.
        if (isVisible) {
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots fit inside the smaller side: in a 100×80 view the radius is 40 and each dot 8,
        // so dot centres lie 32 from the middle and never cross the edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dot = radius / 5f;
        for (int i = 0; i < DOTS; i++) {
            // The progress term turns every dot by the same fraction of a circle; at progress 0.5
            // dot 0 sits at angle π, opposite its start.
            double angle = 2 * Math.PI * ((double) i / DOTS + progress);
            // Alpha grows with the index, from 255*1/8 = 31 for the first dot to 255 for the last,
            // which makes the fading tail.
            paint.setAlpha(255 * (i + 1) / DOTS);
            canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * (radius - dot),
                    getHeight() / 2f + (float) Math.sin(angle) * (radius - dot), dot, paint);
        }
    }
}
