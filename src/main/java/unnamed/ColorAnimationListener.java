/*
 * On every animation frame, takes the animator's fraction and sets the transition's colour at that
 * fraction on the circle. For example, halfway from 0xFF000000 to 0xFFFFFFFF, each colour channel
 * becomes 0 + round(255 × 0.5) = 128, so the circle shows 0xFF808080.
 */
package unnamed;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.Circle;

/** Sets a Circle's colour along a colour transition on each animation frame (kind 0). */
public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Circle circle;
    public final ColorTransition transition;
    public final int kind;

    public ColorAnimationListener(Circle circle, ColorTransition transition, int kind) {
        this.circle = circle;
        this.transition = transition;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated fraction has already passed through the interpolator, so the colour follows
        // the animation's easing.
        circle.setColor(transition.colorAt(animation.getAnimatedFraction()));
    }
}
