package unnamed

import android.content.Context
import java.io.IOException
import org.json.JSONObject

/**
 * Fetches the SDK's configuration from its server (the address in the setting sdk_config_url) and
 * applies the answer with ConfigBuilder: an answer with the configuration's hash unchanged applies no
 * new tasks, and one that can't be read keeps the current configuration. The request tells the
 * server the SDK's key, the hash of the configuration it has, the app and the device.
 */
class ConfigUpdater(
    @Suppress("UNUSED_PARAMETER") resourceHolder: ResourceHolder,
    private val configApi: ApiClient,
    private val endpoints: Endpoints,
    private val configRepository: ConfigRepository,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    private val deviceHardware: DeviceHardware,
    @Suppress("UNUSED_PARAMETER") info: DeviceHardware,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") dependencyVersion: DependencyVersion,
    @Suppress("UNUSED_PARAMETER") hardware: DeviceHardware,
    @Suppress("UNUSED_PARAMETER") wifiRepository: Any?,
    @Suppress("UNUSED_PARAMETER") telephonyFactory: TelephonyFactory,
    @Suppress("UNUSED_PARAMETER") serviceStateDetectorFactory: ServiceStateDetectorFactory?,
    private val crashReporter: CrashReporter,
    private val connections: ResourceHolder,
    @Suppress("UNUSED_PARAMETER") preferencesStore: KeyValueStore,
    @Suppress("UNUSED_PARAMETER") locationRepository: LocationTracker,
    @Suppress("UNUSED_PARAMETER") jsonConverter: JsonConverter,
    @Suppress("UNUSED_PARAMETER") stateProvider: StateProvider,
) {
    /**
     * Built on the first update, so the session's parser and repositories are fetched only then.
     */
    private val builder by lazy {
        val session = configRepository.services
        ConfigBuilder().apply {
            manufacturer = configRepository
            installationUuid = session.configParser()
            model = session.taskRepository()
            userInfo = session.taskRepository()
            buildVersion = TaskCleaner(session)
            // Each applied configuration is reported by its id and hash through the crash
            // reporter.
            deviceInfo = ConfigListener { crashReporter.report("SDK configuration ${it.configId} (${it.configHash}) applied") }
            applicationInfo = ExcludedDevicesStore(context)
            platform = crashReporter
        }
    }

    /** Asks the configuration server for the configuration and applies its answer. */
    @Throws(IOException::class)
    fun update() {
        // Without a configured URL, nothing is sent and IOException is thrown.
        val url = endpoints.configUrl() ?: throw IOException("No configuration server is set (${Endpoints.CONFIG_URL})")
        // JSONObject.put drops a key whose value is null, so a missing value leaves its field out
        // of the request.
        val request = JSONObject().put("sdk_key", configApi.config.key).put("config_hash", configRepository.config.configHash)
            .put("package", context.packageName).put("manufacturer", deviceHardware.manufacturer())
            .put("model", deviceHardware.model()).put("os", OsVersion.sdkInt())
        val (code, answer) = connections.post(url, request.toString(), emptyMap())
        // Only 200 is accepted. Any other code, even another 2xx, throws, and the answer is not
        // applied.
        if (code != 200) throw IOException("The configuration server answered $code")
        builder.applyConfig(answer)
    }

    /**
     * configOverridesToJson turns null or anything that is not a JSONObject into a new empty
     * object.
     */
    companion object {
        /** A task's configuration overrides as JSON; none gives an empty object. */
        @JvmStatic
        fun configOverridesToJson(mapper: ConfigMapper, overrides: Any?) = overrides as? JSONObject ?: JSONObject()
    }
}
