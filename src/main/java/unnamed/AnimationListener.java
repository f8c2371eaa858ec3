package unnamed;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.customviews.SmoothProgressBar;

/**
 * Applies a colour transition on each animation frame, picked by mode: 1 sets a Meteor's colour,
 * 2 tints a SmoothProgressBar's progress drawable (its colour field already holds the target).
 */
public final class AnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object first;
    public final ColorTransition transition;
    public final int mode;

    public AnimationListener(Object first, ColorTransition transition, int mode) {
        this.first = first;
        this.transition = transition;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated fraction is interpolated, so an easing curve shapes the colour change too.
        int color = transition.colorAt(animation.getAnimatedFraction());
        // Any mode other than 1 is taken as the progress bar; a first of the wrong type throws
        // ClassCastException.
        if (mode == 1) {
            ((Meteor) first).setColor(color);
        } else {
            SmoothProgressBar bar = (SmoothProgressBar) first;
            // mutate keeps the filter off other bars that share this drawable's state.
            bar.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // Redraws so that the new tint shows on this frame.
            bar.invalidate();
        }
    }
}
