package unnamed

import android.view.MenuItem

/** A submenu: an options menu opened from an item of its parent menu. */
class SubOptionsMenu(val parentMenu: OptionsMenu, val item: MenuItem) : OptionsMenu() {
    /**
     * Each submenu asks its parent, so a nested one reaches the menu at the top.
     */
    override fun rootMenu(): OptionsMenu = parentMenu.rootMenu()
}
