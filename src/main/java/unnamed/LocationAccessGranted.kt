package unnamed

/** Location access: held in the foreground and the background; locationEnabled tells whether location is on. */
class LocationAccessGranted(val locationEnabled: Boolean)
