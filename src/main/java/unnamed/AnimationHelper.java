package unnamed;

import android.view.View;

/** Readies a view before its animator starts. */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    /** Shows the view, fully opaque, and tags it with the threads' tracker that it animates for. */
    public static void prepare(View view, ThreadTracker performance) {
        // The tag replaces any tag the view had before.
        view.setTag(performance);
        // Alpha is reset so that a view left faded by an earlier animation starts fully visible.
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }
}
