package unnamed

/** The coverage filter was left with no network type. */
class NetworkTypeNotSelected private constructor() : CoverageMapState() {
    companion object {
        /**
         * One shared instance serves everywhere, since this state carries no data.
         */
        @JvmField
        val INSTANCE = NetworkTypeNotSelected()
    }
}
