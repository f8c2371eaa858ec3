package unnamed

/** The grade of a measurement or of an app's expected experience, by its value (0 best, 3 poor; 4 rocket). */
enum class Performance(val value: Int) {
    AWESOME(0),
    VERY_GOOD(1),
    OK(2),
    POOR(3),
    /**
     * ROCKET is decided apart from the 0 to 3 grades, by its own threshold.
     */
    ROCKET(4),
}
