package unnamed

/** The map tab's result filters: all results, the best or the worst of each place. */
enum class FilterType { ALL, BEST, WORST }
