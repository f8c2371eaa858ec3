package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.AnimationListener;
import unnamed.ColorTransition;

public class SmoothProgressBar extends ProgressBar {

    public int animationDuration = 900;
    public int color = 0;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Update the color of the progress bar.
     * The {@link ColorTransition} animates from the previous color to the new
     * one. The duration of this animation can be configured in the
     * {@link #setColorChangeAnimationDuration(int)} call.
     *
     * @param newColor The color to transition to
     */
    public final void animateColor(int newColor) {
        // Skipping an equal color avoids starting an animation that would change nothing.
        if (newColor == color) {
            return;
        }
        final ColorTransition colorTransition = new ColorTransition(color, newColor);
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new AnimationListener(this, colorTransition, 2));
        animator.start();
        // The target is stored at once, so a following call transitions from it rather than from
        // the displayed in-between color.
        color = newColor;
    }

    /**
     * set color
     *
     * @param newColor The color used as a filter on the progress drawable.
     */
    public void setColor(int newColor) {
        if (newColor == color) {
            return;
        }
        color = newColor;
        // mutate keeps the filter from altering other progress bars that share the same drawable
        // state.
        this.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        invalidate();

    }

    /**
     * Set the length of the fading animation used from switching from one color
     * to another
     *
     * @param animationTime The time in ms needed for this color change animation
     */
    public void setColorChangeAnimationDuration(int animationTime) {
        if (animationTime == animationDuration) {
            return;
        }
        animationDuration = animationTime;
    }

}
