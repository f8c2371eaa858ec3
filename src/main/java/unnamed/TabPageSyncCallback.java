/*
 * Keeps the tab strip's selection in step with the pager whenever a page becomes selected.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/** Selects the tab of the page that the pager shows. */
public final class TabPageSyncCallback extends ViewPager2.OnPageChangeCallback {
    public final TabLayout tabLayout;

    public TabPageSyncCallback(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // Skips a tab that is already selected, and any page index at or past the tab count, for
        // which getTabAt would give null.
        if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
            tabLayout.selectTab(tabLayout.getTabAt(position));
        }
    }
}
