/*
 * On each page change of the main screen's pager, records the previous and new tab on the
 * activity, then pauses the fragment left and resumes the fragment shown.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/** The main screen's page changes (kind 2): the tab left is paused and the tab shown resumed. */
public final class PagerPageCallback extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;
    public final int kind;

    public PagerPageCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        // lastTab must be saved before selectedTab is overwritten, because the pause below looks
        // up the old tab's fragment.
        activity.lastTab = activity.selectedTab;
        activity.selectedTab = position;
        TabFragment left = activity.getFragmentForTab(activity.lastTab);
        if (left != null && left != activity.getFragmentForTab(position)) {
            left.onTabPaused();
        }
        TabFragment shown = activity.getFragmentForTab(position);
        if (shown != null && position != activity.lastTab) {
            shown.onTabResumed();
        }
    }
}
