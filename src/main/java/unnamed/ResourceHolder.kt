package unnamed

/**
 * Serves several roles by what it is given: the SDK's API settings (its client and settings store),
 * its API connections (kind 22), or the network and test resources that other measurements are
 * given.
 */
class ResourceHolder private constructor(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) {
    /**
     * Kind 0: first is the client, second the settings store.
     */
    constructor(configApi: ApiClient, settings: KeyValueStore) : this(0, configApi, settings, null)

    /**
     * Only the kind is given: all three slots are null, so apiConfig or settings would throw here.
     */
    constructor(kind: Int) : this(kind, null, null, null)

    constructor(network: NetworkInfoSource) : this(1, network, null, null)

    /**
     * The caller picks the kind. first is the network, second a holder, third the HTTP helper.
     */
    constructor(network: NetworkInfoSource, resource: ResourceHolder, http: HttpHelper, kind: Int) : this(kind, network, resource, http)

    /**
     * Kind 2: the device SDK, crash reporter and configuration.
     */
    constructor(deviceSdk: DeviceSdk, crashReporter: CrashReporter, config: ConfigRepository) : this(2, deviceSdk, crashReporter, config)

    /** As the API settings: the SDK's client. */
    fun apiConfig() = first as ApiClient

    /** As the API settings: the SDK's settings store. */
    fun settings() = second as KeyValueStore

    /**
     * As the API connections: posts the JSON body, with the given headers, to the URL (an HTTPS one
     * through SslConfiguredConnection); gives the answer's code and body.
     */
    fun post(url: String, body: String, headers: Map<String, String>): Pair<Int, String> {
        val settings = ConnectionSettings(url, "POST", 15000)
        // Only URLs that start with exactly "https:" get the SSL-configured connection. The check
        // is case-sensitive.
        val factory = if (url.startsWith("https:")) {
            SslConfiguredConnection(settings, emptyList<Any>(), CrashReporter(), CertificateProviderImpl())
        } else {
            ConnectionFactory(settings)
        }
        val connection = factory.openConnection()
        try {
            // Must be set before the output stream is opened, or the write fails.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            // For codes of 400 and above the body is on the error stream. A null stream gives an
            // empty body.
            val answer = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }
            return code to answer.orEmpty()
        } finally {
            // Disconnects in every case, also when writing or reading throws.
            connection.disconnect()
        }
    }
}
