/*
 * Builds ActivityOptions by forwarding to the platform's static factories: one shared-element
 * scene transition, one with several view and name pairs, or a task launched behind the current
 * one. Callers pass the returned options when starting an activity.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Pair;
import android.view.View;

public abstract class ActivityTransitions {
    public static ActivityOptions makeSceneTransition(Activity activity, View view, String sharedElementName) {
        return ActivityOptions.makeSceneTransitionAnimation(activity, view, sharedElementName);
    }

    @SafeVarargs
    public static ActivityOptions makeSceneTransitionWithPairs(Activity activity, Pair<View, String>... sharedElements) {
        return ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements);
    }

    public static ActivityOptions makeTaskLaunchBehind() {
        return ActivityOptions.makeTaskLaunchBehind();
    }
}
