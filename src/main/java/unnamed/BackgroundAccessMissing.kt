package unnamed

/** Location access: held in the foreground only; locationEnabled tells whether location is on. */
class BackgroundAccessMissing(val locationEnabled: Boolean)
