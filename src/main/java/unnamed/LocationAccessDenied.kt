package unnamed

/** Location access: the location permissions are not held. */
class LocationAccessDenied private constructor() {
    /**
     * One shared instance; the private constructor keeps any other from being made.
     */
    companion object {
        @JvmField
        val INSTANCE = LocationAccessDenied()
    }
}
