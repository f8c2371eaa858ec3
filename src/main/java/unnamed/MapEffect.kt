package unnamed

/** What the map tab's view model asks the tab to do once. */
sealed class MapEffect : UiEffect
