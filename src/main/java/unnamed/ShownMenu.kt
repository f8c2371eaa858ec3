package unnamed

/** A menu that a cascading popup is showing. */
class ShownMenu(val menu: OptionsMenu)
