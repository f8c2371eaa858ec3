package unnamed

import android.view.MenuItem

/** Told when the pointer enters or leaves an item of an options menu. */
interface MenuItemHoverListener {
    /**
     * Exit gets a plain MenuItem, while enter gets an OptionsMenuItem.
     */
    fun onItemHoverExit(menu: OptionsMenu, item: MenuItem)

    fun onItemHoverEnter(menu: OptionsMenu, item: OptionsMenuItem)
}
