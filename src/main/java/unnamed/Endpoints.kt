package unnamed

/**
 * The SDK's server endpoints: the addresses of its configuration and results servers, from its
 * settings. Made without settings, it is the source of the registration info fields.
 */
class Endpoints(private val resourceHolder: ResourceHolder?) {
    /**
     * Without a resource holder, configUrl and resultsUrl throw, so only source is of use.
     */
    constructor() : this(null)

    var source: Any? = null

    /**
     * Null when the setting is absent.
     */
    fun configUrl() = resourceHolder!!.settings().getString(CONFIG_URL, null)

    fun resultsUrl() = resourceHolder!!.settings().getString(RESULTS_URL, null)

    companion object {
        /** The settings that hold the servers' addresses. */
        const val CONFIG_URL = "sdk_config_url"
        const val RESULTS_URL = "sdk_results_url"
    }
}
