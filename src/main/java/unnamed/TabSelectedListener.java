/*
 * Sends an analytics event with the picked tab's title each time a tab becomes selected;
 * unselecting or reselecting a tab sends nothing.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/** Records which of the main screen's tabs the user picks. */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;
    public final List<TabEntry> tabs;

    public TabSelectedListener(MainActivity activity, List<TabEntry> tabs) {
        this.activity = activity;
        this.tabs = tabs;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab's position indexes the entry list, so the tabs must follow the list's order; a
        // position past the list's end throws.
        AnalyticsTracker.INSTANCE.trackEvent("main_activity", "tab_selected", tabs.get(tab.getPosition()).title);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
