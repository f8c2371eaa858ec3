package unnamed

import android.view.View

/**
 * After the no-permission card is gone (kind 0: access granted, 1: background access missing): the
 * location-off card shows while location is off and hides once it is on.
 */
class AccessStateAction(val access: Any, val fragment: CoverageMapFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind but 0 is read as BackgroundAccessMissing; an access of the other type throws
        // ClassCastException.
        val enabled = if (kind == 0) (access as LocationAccessGranted).locationEnabled else (access as BackgroundAccessMissing).locationEnabled
        if (enabled) {
            // Does nothing once the fragment's binding is gone.
            fragment.binding?.layoutLocationDisabled?.card?.visibility = View.GONE
        } else {
            fragment.toggleNoPermissionCard()
        }
    }
}
