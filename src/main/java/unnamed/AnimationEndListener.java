package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells its callback when an animation has ended (kind 0: a width animation, 1: a move); made
 * without arguments it tells no one, and replaces the listener an animator had before.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationCallback callback;
    public final int kind;

    public AnimationEndListener() {
        // With no callback, the ending passes silently; kind -1 matches neither kind.
        this(null, -1);
    }

    public AnimationEndListener(AnimationCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a null callback skips the call.
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}
