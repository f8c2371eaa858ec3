package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** Links a tab layout to a ViewPager2: one tab per page, each configured by the strategy. */
public final class TabsMediator {
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final TabLayoutMediator.TabConfigurationStrategy strategy;
    public boolean attached;
    public RecyclerView.Adapter<?> adapter;

    public TabsMediator(TabLayout tabLayout, ViewPager2 viewPager, TabLayoutMediator.TabConfigurationStrategy strategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.strategy = strategy;
    }

    /** Builds the tabs again from the adapter's pages and selects the pager's current one. */
    public void populateTabs() {
        // Old tabs go first, so with no adapter the layout is left empty.
        tabLayout.removeAllTabs();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            strategy.onConfigureTab(tab, i);
            // Tabs are added unselected, so adding fires no selection. The current tab is selected
            // once, after all of them exist.
            tabLayout.addTab(tab, false);
        }
        // With no pages there is no tab to select.
        if (adapter.getItemCount() > 0) {
            // The pager's item is clamped to the last tab: item 5 with 3 tabs selects tab 2.
            int current = Math.min(viewPager.getCurrentItem(), tabLayout.getTabCount() - 1);
            if (current != tabLayout.getSelectedTabPosition()) {
                tabLayout.selectTab(tabLayout.getTabAt(current));
            }
        }
    }
}
