package unnamed

/** The coverage map's configuration, from the stored settings: 5G shown, colour-blind tiles and the tile server's URL. */
class RemoteConfigHolder(val preferences: AppPreferences) {
    /**
     * Returns this holder itself, so callers keep reading the live stored settings.
     */
    fun config(): RemoteConfigHolder = this

    /**
     * On unless stored otherwise: with no choice saved, 5G coverage is shown.
     */
    val fiveGEnabled: Boolean get() = preferences.preferences.getBoolean("pref_coverage_5g_enabled", true)

    /**
     * Off unless the user turned it on.
     */
    val colorBlindMap: Boolean get() = preferences.preferences.getBoolean("pref_coverage_color_blind", false)

    /** The coverage tile server; with none set, the map shows no coverage tiles. */
    val coverageUrl: String? get() = preferences.preferences.getString("pref_coverage_url", null)
}
