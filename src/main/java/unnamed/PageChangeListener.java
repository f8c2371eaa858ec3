package unnamed;

import androidx.viewpager.widget.ViewPager;

import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/** On a new page of the app-performance pager, the circles are updated for that page's app. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final AppPerformanceActivity activity;

    public PageChangeListener(AppPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Removing first leaves at most one pending update, so fast swipes do not queue several
        // runs.
        activity.handler.removeCallbacks(activity.updateRunnable);
        activity.handler.post(activity.updateRunnable);
    }
}
