package unnamed

/** Presents a toolbar's options menu and tells its callback when a menu closes or a submenu opens. */
class ToolbarMenuPresenter(val menu: OptionsMenu?) {
    var callback: MenuPresenterCallback? = null
    /**
     * Starts at 0 before any submenu id is stored.
     */
    var openSubMenuId = 0
}
