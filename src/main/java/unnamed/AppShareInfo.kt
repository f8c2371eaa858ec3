package unnamed

/** An app shown on the share card: its name, icon drawable name and expected grade. */
class AppShareInfo(val name: String, val iconPath: String, val performance: Performance)
