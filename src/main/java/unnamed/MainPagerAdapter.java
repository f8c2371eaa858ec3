/*
 * Builds the main screen's pager pages. ViewPager2's FragmentStateAdapter asks getItemCount for
 * the page count and calls createFragment when a page needs a fragment; the position picks which
 * one.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The main screen's four tabs: speed test, map, coverage and history. */
public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 each get their own tab. Any other position, including 3, gets the
        // history tab.
        switch (position) {
            case 0:
                return new SpeedTestFragment();
            case 1:
                return new MapFragment();
            case 2:
                return new CoverageMapFragment();
            default:
                return new HistoryFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
