package unnamed

/** A state that a screen's view model posts for the screen to render. */
interface UiState
