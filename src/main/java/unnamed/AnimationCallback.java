package unnamed;

/** Told when an animation that CircleAnimator started has ended. */
public interface AnimationCallback {
    /**
     * Also called after a cancel, since Animator ends a cancelled animation too.
     */
    void onAnimationEnd();
}
