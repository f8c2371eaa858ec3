package unnamed

/** What the coverage tab's view model asks the tab to do once. */
abstract class CoverageMapEvent
