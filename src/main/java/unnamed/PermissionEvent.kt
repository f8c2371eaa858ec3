/*
 * Defines a fixed set of named coverage-tab events as shared instances; the private constructor
 * keeps these seven the only ones, so they compare by identity.
 */
package unnamed

/** The coverage tab's permission and settings events. */
class PermissionEvent private constructor(val name: String) : CoverageMapEvent() {
    /**
     * Prints the event's name, for example OPEN_SETTINGS.
     */
    override fun toString() = name

    companion object {
        @JvmField val REQUEST_LOCATION = PermissionEvent("REQUEST_LOCATION")
        @JvmField val SHOW_BACKGROUND_DIALOG = PermissionEvent("SHOW_BACKGROUND_DIALOG")
        @JvmField val DISMISS_BACKGROUND_DIALOG = PermissionEvent("DISMISS_BACKGROUND_DIALOG")
        @JvmField val OPEN_SETTINGS = PermissionEvent("OPEN_SETTINGS")
        @JvmField val OPEN_SETTINGS_AND_DISMISS = PermissionEvent("OPEN_SETTINGS_AND_DISMISS")
        @JvmField val REQUEST_BACKGROUND_LOCATION = PermissionEvent("REQUEST_BACKGROUND_LOCATION")
        @JvmField val BACKGROUND_LOCATION_GRANTED = PermissionEvent("BACKGROUND_LOCATION_GRANTED")
    }
}
