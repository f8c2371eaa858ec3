package unnamed

/** Counts the changes of network type seen each time it is asked during a test. */
class ConnectionSwitcher(private val networkStateRepository: NetworkInfoSource, telephonyFactory: TelephonyFactory) {
    /**
     * The type at construction is the baseline, so the first call counts changes since then.
     */
    private var lastType = networkStateRepository.networkType()
    private var switches = 0

    @Synchronized
    fun switchCount(): Int {
        val type = networkStateRepository.networkType()
        // Only changes seen at a call are counted, so a switch and back between calls is missed.
        if (type != lastType) {
            switches++
            lastType = type
        }
        return switches
    }
}

/** What a ConnectionSwitcher is built from. */
class ConnectionSwitcherFactory(val networkStateRepository: NetworkInfoSource, val telephonyFactory: TelephonyFactory)
