package unnamed

import org.json.JSONObject

/** Reads the crash reporter's settings from their JSON. */
interface SettingsParser {
    /**
     * The clock comes in with each call, so a parser holds no time source of its own.
     */
    fun parseSettings(timeProvider: SystemCompat, json: JSONObject): AppSettings
}
