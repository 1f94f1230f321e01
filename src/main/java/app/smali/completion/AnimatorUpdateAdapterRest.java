/*
 * Dispatches every animation frame on type: 1 invalidates the parent of a spinner holder's view, 2
 * steps a bouncing circle by its velocities and phase step, 3 fades a drawable's paint, 4 sets a
 * view's alpha, and any other value sets an interpolated progress. The constructor shown always
 * picks type 1, with the profile installer adapter as target.
 */
package app.smali.completion;

import app.profile.ProfileInstallerAdapter;

import android.animation.ValueAnimator;
import android.view.View;

import com.tellalia.httpinterceptor.ui.custom.SpinningFadeCircle;

import bounce.BounceCircle;

import fade.FadeDrawable;

import spinner.SpinnerHolder;

import alpha.AlphaView;
import alpha.FadeView;

import interpolation.InterpolatedAnimator;

/**
 * Kinds of AnimatorUpdateAdapter that no job of the app reaches: those of animated views that are
 * not in the program. Moved out of it unchanged; this file is left out of the build (see the
 * README).
 */
final class AnimatorUpdateAdapterRest {
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (type) {
            case 1:
                ((View) ((SpinnerHolder) ((ProfileInstallerAdapter) target).holder).view.getParent()).invalidate();
                return;
            case 2: {
                BounceCircle bounceCircle = (BounceCircle) target;
                // Advances by fixed steps per frame and ignores the animated value, so motion
                // speed follows the frame rate.
                bounceCircle.x += bounceCircle.velocityX;
                bounceCircle.y += bounceCircle.velocityY;
                bounceCircle.phase += bounceCircle.phaseStep;
                bounceCircle.invalidate();
                return;
            }
            case 3: {
                FadeDrawable drawable = (FadeDrawable) target;
                // The cast needs a float animator; one that animates ints would throw
                // ClassCastException here.
                float value = (Float) valueAnimator.getAnimatedValue();
                // Maps 0..1 to alpha 0..255, e.g. 0.5 gives 127.
                drawable.paint.setAlpha((int) (255.0F * value));
                // Kept unscaled, while the paint holds the same value times 255, truncated.
                drawable.fraction = value;
                return;
            }
            case 4: {
                AlphaView view = (FadeView) target;
                float value = (Float) valueAnimator.getAnimatedValue();
                // Applied to the content view, not the target, so the target's own alpha is left
                // as it was.
                view.contentView.setAlpha(value);
                return;
            }
            default: {
                InterpolatedAnimator interpolated = (InterpolatedAnimator) target;
                // Applies the target's own interpolator to the raw fraction instead of using
                // getAnimatedValue.
                interpolated.state.progress = interpolated.interpolator.getInterpolation(interpolated.animator.getAnimatedFraction());
                return;
            }
        }
    }

    public AnimatorUpdateAdapter(ProfileInstallerAdapter profileInstallerAdapter, View view) {
        // Only type 1 can be built here, so frames of adapters made this way always take the first
        // branch.
        this.type = 1;
        this.target = profileInstallerAdapter;
    }
}
