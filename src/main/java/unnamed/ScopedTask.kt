package unnamed

/**
 * A step run in a coroutine scope: kind 2 posts a map view model's info (permission, GPS) again;
 * kind 3 is a new session's id (MultiModeHandler mode 2), which goes to the log: no one here subscribes to sessions.
 */
class ScopedTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) {
    fun run() {
        if (kind == 3) {
            android.util.Log.d("SessionLifecycleClient", "Session changed: $first")
            return
        }
        // Every kind but 3 needs first to be a MapViewModel, or the cast throws.
        val viewModel = first as MapViewModel
        // Info is refreshed first, so the posted state carries current values.
        viewModel.updateInfo()
        viewModel.state.post(InfoState(viewModel.info))
    }
}
