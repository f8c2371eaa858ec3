package unnamed

/** Told when an options menu closes or opens a submenu (a copy of AppCompat's menu presenter callback). */
interface MenuPresenterCallback {
    fun onCloseMenu(menu: OptionsMenu, allMenusAreClosing: Boolean)

    /**
     * True means the callback has handled the submenu itself.
     */
    fun onOpenSubMenu(subMenu: OptionsMenu): Boolean
}
