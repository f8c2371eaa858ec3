package unnamed

/**
 * Run when the pointer has rested on a menu item (kind 0): closes the menu shown after the hovered
 * one, then performs the hovered item's action.
 */
class HoverRunnable(
    val kind: Int,
    val first: Any?,
    val next: ShownMenu?,
    val item: OptionsMenuItem,
    val menu: OptionsMenu,
) : Runnable {
    override fun run() {
        // With no next menu, only the hovered item's action runs.
        next?.menu?.close(false)
        menu.performItemAction(item)
    }
}
