/*
 * Sets each tab's text to the title of the entry at the same position in the tab entry list.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/** Gives each tab its title from the tab entries (kind 21). */
public final class TabTitleProvider implements TabLayoutMediator.TabConfigurationStrategy {
    public final List<TabEntry> tabs;
    public final int kind;

    public TabTitleProvider(List<TabEntry> tabs, int kind) {
        this.tabs = tabs;
        this.kind = kind;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The mediator calls this once for each page, so the list needs at least as many entries
        // as the pager has pages.
        tab.setText(tabs.get(position).title);
    }
}
