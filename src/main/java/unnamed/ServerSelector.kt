package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Random

/** Picks a speed test's server: the one of its list with the lowest latency that the latency job measured. */
class ServerSelector(
    context: Context,
    telephonyManager: TelephonyManager?,
    deviceInfoProvider: Any?,
    private val testConfig: SpeedTestConfig,
    private val latencyResults: List<LatencyResultItem>,
    signalInfoProvider: Any?,
    connectionInfoProvider: Any?,
    networkGenerationChecker: NetworkGenerationChecker,
) {
    /**
     * Ids in config order; selectServer takes such a list and skips negative latencies as not
     * measured.
     */
    val serverNames: List<String> = testConfig.servers.map { it.id }
    val random = Random()
    var selectedServer = ""

    /** The name of the listed server with the lowest measured latency, "invalid-server-name" when none was measured. */
    fun selectServer(serverNames: List<String>): String =
        latencyResults.filter { it.latencyMs >= 0 && it.serverName in serverNames }.minByOrNull { it.latencyMs }?.serverName
            ?: "invalid-server-name"

    /** The URL of the named server of this test's list, empty when it has none. */
    fun buildUrl(serverName: String, type: TestType): String = testConfig.servers.firstOrNull { it.id == serverName }?.url ?: ""
}
