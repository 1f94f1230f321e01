/*
 * Routes ValueAnimator frames by an integer type chosen at construction: type 0 casts the target
 * to SpinningFadeCircle, stores the animated Float as its progress and invalidates it to trigger a
 * redraw, while any other type ignores the frame.
 */
package app.smali.completion;

import android.animation.ValueAnimator;

import com.tellalia.httpinterceptor.ui.custom.SpinningFadeCircle;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public AnimatorUpdateAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0: {
                SpinningFadeCircle circle = (SpinningFadeCircle) target;
                circle.progress = (Float) valueAnimator.getAnimatedValue();
                circle.invalidate();
                return;
            }
        }
    }
}
