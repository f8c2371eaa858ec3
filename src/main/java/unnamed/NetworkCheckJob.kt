package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * The network check: after the configured wait it checks, as its ConnectivityCheckConfig says, that
 * the active network is connected and that each configured endpoint answers UrlChecker's HTTP HEAD
 * request ("network_check": {"check", "endpoints"}, read by ConfigJsonMapper). An endpoint that
 * can't be reached is the job's error.
 */
class NetworkCheckJob(
    private val jobServices: Context,
    private val dateTimeRepository: Clock,
    private val networkStateRepository: NetworkInfoSource,
    @Suppress("UNUSED_PARAMETER") networkCapability: StatusProvider,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    /** The network's type and state, the endpoints' HEAD checks, and whether the network passed the check. */
    data class Result(
        val resultId: Long, val taskName: String, val jobName: String, val time: Long, val networkType: Int, val detailedState: String,
        val checks: List<CheckResult>, val connected: Boolean,
    )

    override fun getName() = "NETWORK_CHECK"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // A missing tests section or network_check object gives an empty config, so every default
        // below applies.
        val json = taskConfig?.tests?.optJSONObject("network_check") ?: JSONObject()
        val mapper = ConfigJsonMapper(CrashReporter(), 0)
        // The default config applies when "check" is missing.
        val check = mapper.parseCheckConfig(json.optJSONObject("check"), ConnectivityCheckConfig(0, true, true))
        val endpoints = json.optJSONArray("endpoints") ?: JSONArray()
        // Blocks this thread for the configured wait before the network is read.
        Thread.sleep(check.checkAfterMs)
        @Suppress("DEPRECATION")
        val state = jobServices.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.detailedState
        val checker = UrlChecker(ThreadTracker(), null, Executors.defaultThreadFactory())
        // With response codes turned off, no endpoint is contacted and the list is empty.
        // Endpoints that don't parse are skipped.
        val checks = if (!check.checkResponseCode) emptyList() else (0 until endpoints.length())
            .mapNotNull { mapper.parseEndpoint(endpoints.optJSONObject(it)) }
            .map { checker.performCheck(CheckResult(it.url), it) }
        val failed = checks.firstOrNull { it.error != null }
        // One failed endpoint ends the job with an error and no result. Only the first failure's
        // url and error are reported.
        if (failed != null) {
            onJobListener?.onJobError(getName(), "${failed.url}: ${failed.error}")
            return
        }
        @Suppress("DEPRECATION")
        val connected = (!check.checkDetailedStateConnected || state == NetworkInfo.DetailedState.CONNECTED) &&
            checks.all { it.responseCode in 200..399 }
        onJobListener?.onJobResult(
            getName(),
            Result(resultId, taskName, getName(), dateTimeRepository.currentTimeMillis(), networkStateRepository.networkType(), state.toString(), checks, connected),
        )
    }
}
