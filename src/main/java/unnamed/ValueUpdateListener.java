/*
 * Bridges a ValueAnimator to a Circle view by copying each frame's animated value into the circle
 * and requesting a redraw.
 */
package unnamed;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.Circle;

/** Writes each animated angle into a Circle and redraws it (kind 1). */
public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Circle circle;
    public final int kind;

    public ValueUpdateListener(Circle circle, int kind) {
        this.circle = circle;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, because any other type fails this cast.
        circle.value = (Float) animation.getAnimatedValue();
        circle.postInvalidate();
    }
}
