/*
 * Supplies the app-performance ViewPager with one fragment per entry of the activity's
 * performanceItems, giving each the entry's summary, the activity's latest result and its page
 * index.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/** The app-performance pager's pages, one per performance item of the activity. */
public final class PerformancePagerAdapter extends FragmentPagerAdapter {
    public final AppPerformanceActivity activity;

    public PerformancePagerAdapter(AppPerformanceActivity activity, FragmentManager fm) {
        // With this behavior only the current page's fragment reaches the resumed state; the
        // others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A list that isn't set yet counts as zero pages.
        return activity.performanceItems == null ? 0 : activity.performanceItems.size();
    }

    /** The app's card, graded against the activity's latest result. */
    @Override
    public Fragment getItem(int position) {
        AppPerformanceFragment fragment = new AppPerformanceFragment();
        fragment.performanceSummary = ((PerformanceItem) activity.performanceItems.get(position)).summary;
        fragment.speedTestRecord = activity.latestResult;
        fragment.transitionIndex = position;
        return fragment;
    }
}
