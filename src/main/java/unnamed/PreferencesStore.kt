package unnamed

import android.content.SharedPreferences

/** The SDK's settings store over its shared preferences. */
class PreferencesStore(private val prefs: SharedPreferences) {
    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /** Stores the time of the last configuration update from the server, per configuration name. */
    fun setLastServerUpdateTime(name: String, time: Long) = prefs.edit().putLong(name, time).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()
}

/** The SDK's settings store, as its jobs name it. */
typealias KeyValueRepository = PreferencesStore
