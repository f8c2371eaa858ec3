/*
 * On each frame, copies the animator's current value into the slider's shadowOffset and redraws
 * the slider. The animator must produce Float values, or the cast throws.
 */
package unnamed;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.TimeSlider;

/** Shrinks a TimeSlider's thumb by the animated offset on each frame (kind 6). */
public final class SliderUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TimeSlider slider;
    public final int kind;

    public SliderUpdateListener(TimeSlider slider, int kind) {
        this.slider = slider;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        slider.shadowOffset = (Float) animation.getAnimatedValue();
        slider.invalidate();
    }
}
