package unnamed

/** A one-off effect that a screen's view model posts for the screen to carry out. */
interface UiEffect
