package unnamed;

import android.app.Activity;

/** Window transitions of a screen with shared elements: the enter transition waits for the first layout. */
public final class TransitionHelper {
    private TransitionHelper() {
    }

    public static void setup(Activity activity) {
        // The caller must later call startPostponedEnterTransition, or the transition stays
        // postponed.
        activity.postponeEnterTransition();
    }
}
