package unnamed

/** What the map tab renders: its info cards, its result markers or its top stats. */
sealed class MapState : UiState
