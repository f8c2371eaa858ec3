package unnamed

/** Told whether the user accepted or refused a permission rationale shown by PermissionManager. */
interface HostListener {
    /**
     * Called once the user accepts the rationale that was shown.
     */
    fun onRationaleAccepted()

    fun onRationaleDenied()
}
