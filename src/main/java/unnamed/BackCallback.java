/*
 * Handles back presses for several screens, chosen by kind, with first holding the screen itself.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;

import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/**
 * The screens' back handling: kind 0 leaves app performance, 2 closes the main screen's drawer (or
 * leaves), 3 leaves the test details, telling the caller (result 1) when the name was changed.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final Object first;
    public final int kind;

    public BackCallback(Object first, int kind) {
        // True registers the callback as enabled, so it takes the back press whenever it is added
        // to a dispatcher.
        super(true);
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0:
                ((AppPerformanceActivity) first).supportFinishAfterTransition();
                return;
            case 2: {
                MainActivity activity = (MainActivity) first;
                if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    activity.drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    activity.finish();
                }
                return;
            }
            // Any kind other than 0 and 2 comes here, not just 3, and first is cast to the test
            // details screen.
            default: {
                TestDetailsActivity activity = (TestDetailsActivity) first;
                // The result is set before finish so that the calling screen receives it: 1 when
                // the name changed, 0 when it did not.
                activity.setResult(activity.nameUpdated ? 1 : 0);
                activity.finish();
            }
        }
    }
}
