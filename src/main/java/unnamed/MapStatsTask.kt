package unnamed

/** A map view model's step, run in its scope; kind 2 posts the map's info (permission, GPS) again. */
class MapStatsTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) {
    fun run() {
        val viewModel = first as MapViewModel
        viewModel.updateInfo()
        viewModel.state.post(InfoState(viewModel.info))
    }
}
