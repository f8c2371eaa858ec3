package unnamed

/** An item of an options menu, with its id. */
class OptionsMenuItem(val itemId: Int)
