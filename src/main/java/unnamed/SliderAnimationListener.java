package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import meteor.test.and.grade.internet.connection.speed.customviews.TimeSlider;

/** At the end of a TimeSlider's move, puts the full thumb on the new entry and tells the slider's listener. */
public final class SliderAnimationListener extends AnimatorListenerAdapter {
    public final TimeSlider slider;
    public final int index;

    public SliderAnimationListener(TimeSlider slider, int index) {
        this.slider = slider;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Lands exactly on the entry's point, whatever the last frame left.
        slider.thumbX = slider.points[index].x;
        slider.shadowOffset = 0;
        slider.invalidate();
        // Also reached when the move is cancelled, since a cancelled animator ends too; the
        // listener gets the index fixed at construction.
        if (slider.onTimeSliderValueChangeListener != null) {
            slider.onTimeSliderValueChangeListener.onTimeSliderValueChange(index);
        }
    }
}
