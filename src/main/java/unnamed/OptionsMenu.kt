package unnamed

/** An options menu (a copy of AppCompat's menu builder): it can be closed, and knows its root menu. */
open class OptionsMenu {
    var isClosed = false
    var selectedItem: OptionsMenuItem? = null

    open fun rootMenu(): OptionsMenu = this

    /**
     * Only marks this menu closed; allMenusAreClosing is not read here.
     */
    open fun close(allMenusAreClosing: Boolean) {
        isClosed = true
    }

    fun performItemAction(item: OptionsMenuItem) {
        selectedItem = item
    }
}
