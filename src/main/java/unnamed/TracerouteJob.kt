/*
 * Runs one network measurement per start call, on the caller's thread, and passes its result or
 * error to the job listener before finishing the job. The constructor decides which measurement
 * runs: the traceroute form keeps a Traceroute and the shared job data, and the UDP form keeps the
 * test definitions. The UDP path writes a sequence number into each payload. It sends the packets
 * over one connected socket and drains echoes between sends, so each echo is matched back to its
 * own send time.
 */
package unnamed

import android.content.Context
import com.raltatia.sdk.data.traceroute.Traceroute
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * The UDP and traceroute jobs, by the form JobFactory builds. UDP sends the configured packets to
 * the test server of the lowest priority (TypedComparator type 21; the default server when none
 * is listed) on the configured port, spaced by the packet delay, and counts the echoes that come
 * back in time, with each one's round trip. TRACEROUTE traces the configured endpoints (or the
 * host that the task's speed jobs used) with Traceroute. An address that can't be reached, or a
 * closed port, is the job's error.
 */
class TracerouteJob private constructor(
    private val testDefinitions: TestDefinitions?,
    private val traceroute: Traceroute?,
    private val sharedJobDataRepository: SharedJobDataStore?,
    dateTimeRepository: Clock,
    jobIdFactory: JobIdFactory,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    serviceStateDetector: ServiceStateDetector,
    connectionRepository: ConnectionRepository,
    taskName: String,
) : TestEventListener(
    jobIdFactory, eventRecorder, dateTimeRepository, continuousNetworkDetector, serviceStateDetector, connectionRepository,
    TimeUnit.MILLISECONDS, taskName,
) {
    /** The UDP form. */
    constructor(
        @Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") testFactory: TestFactory,
        dateTimeRepository: Clock, testDefinitions: TestDefinitions, jobIdFactory: JobIdFactory, eventRecorder: EventRecorder,
        continuousNetworkDetector: NetworkStateDetector, serviceStateDetector: ServiceStateDetector,
        @Suppress("UNUSED_PARAMETER") locationRepository: LocationTracker, connectionRepository: ConnectionRepository, taskName: String,
    ) : this(testDefinitions, null, null, dateTimeRepository, jobIdFactory, eventRecorder, continuousNetworkDetector, serviceStateDetector,
        connectionRepository, taskName)

    /** The traceroute form. */
    constructor(
        dateTimeRepository: Clock, traceroute: Traceroute, eventRecorder: EventRecorder, continuousNetworkDetector: NetworkStateDetector,
        serviceStateDetector: ServiceStateDetector, sharedJobDataRepository: SharedJobDataStore, @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
        connectionRepository: ConnectionRepository, jobIdFactory: JobIdFactory, taskName: String,
    ) : this(null, traceroute, sharedJobDataRepository, dateTimeRepository, jobIdFactory, eventRecorder, continuousNetworkDetector,
        serviceStateDetector, connectionRepository, taskName)

    /** A UDP test's result: the server, the packets sent, echoed and lost, each packet's round trip (ms, -1 when lost) and their mean. */
    data class UdpResult(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long, val serverName: String,
        val host: String, val port: Int, val packetSizeBytes: Int, val packetsSent: Int, val packetsReceived: Int, val packetsLost: Int,
        val delaysMs: List<Double>, val meanDelayMs: Double, val events: List<String>,
    )

    /** A traceroute's result: the hops to each endpoint. */
    data class TraceResult(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long,
        val routes: Map<String, List<Traceroute.Hop>>, val events: List<String>,
    )

    /**
     * Chosen by which constructor ran: only the traceroute form passes a non-null Traceroute.
     */
    override val name = if (traceroute != null) "TRACEROUTE" else "UDP"
    override val tag = "TracerouteJob"

    /**
     * Only IOException becomes a job error; any other exception leaves start without reaching
     * onFinish.
     */
    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        try {
            // testDefinitions is non-null here, because the only form that leaves traceroute null
            // always passes definitions.
            onJobListener?.onJobResult(name, if (traceroute != null) trace(traceroute) else udp(testDefinitions!!.of(taskConfig, "udp")))
        } catch (e: IOException) {
            onJobListener?.onJobError(name, e.toString())
        }
        onFinish(taskId)
    }

    private fun trace(traceroute: Traceroute): TraceResult {
        // A missing traceroute block falls back to an empty object, so every setting takes its
        // default: max_hops 30, send_request_number_times 1, waits of 0 to 1000 ms.
        val json = taskConfig.tests.optJSONObject("traceroute") ?: JSONObject()
        val config = TracerouteConfig(
            JsonUtils.toStringList(json.optJSONArray("endpoints") ?: JSONArray()), json.optInt("max_hops", 30),
            json.optInt("send_request_number_times", 1), json.optLong("min_wait_response_ms", 0), json.optLong("max_wait_response_ms", 1000),
        )
        // With no configured endpoints, the host stored for this task is used; listOfNotNull turns
        // a missing host into an empty list, which the next line reports as the job's error.
        val endpoints = config.endpoints.ifEmpty { listOfNotNull(sharedJobDataRepository!!.getHost(taskId)) }
        if (endpoints.isEmpty()) throw IOException("No traceroute endpoint")
        // associateWith traces the endpoints one after another in list order; a repeated endpoint
        // is traced again but keeps a single map entry.
        return TraceResult(resultId, taskId, taskName, name, System.currentTimeMillis(), endpoints.associateWith { traceroute.trace(it, config) }, events)
    }

    private fun udp(json: JSONObject): UdpResult {
        val config = CircleAnimator(ServerListMapper(), CrashReporter()).parseTestConfig(
            json, PacketTestConfig(emptyList(), 64, 10, 2000, 100, 0, "", false, 0, 0, 0, 0),
        )
        // Entries that aren't objects are skipped, and a missing priority reads as 0. The sort is
        // ascending and stable, so of priorities 5, 1, 1 the first listed 1 wins.
        val server = config.testServers.filterIsInstance<JSONObject>()
            .map { ServerCandidate(ServerInfo(it.optString("id"), it.optString("host")).apply { priority = it.optInt("priority") }) }
            .sortedWith(TypedComparator(21)).firstOrNull()?.server ?: ServerInfo(config.defaultTestServer, config.defaultTestServer)
        if (server.url.isEmpty()) throw IOException("No UDP test server")
        val count = config.packetCount
        // Both arrays are indexed by sequence number; -1 in delays marks a packet with no echo,
        // and it stays in the result as the lost marker.
        val sentAt = LongArray(count)
        val delays = DoubleArray(count) { -1.0 }
        var received = 0
        DatagramSocket().use { socket ->
            // connected, so that a closed port's ICMP answer fails the receive
            socket.connect(InetAddress.getByName(server.url), config.port)
            // The packet is at least 4 bytes so the int sequence number fits: a configured size of
            // 2 sends 4-byte packets, while the result still reports 2.
            val size = maxOf(4, config.packetSizeBytes)
            val echo = DatagramPacket(ByteArray(size), size)
            // Waits until the deadline passes or every packet is echoed. The remaining time is
            // floored to whole ms, and the wait stops below 1 ms because a soTimeout of 0 would
            // block without limit.
            fun receiveUntil(deadline: Long) {
                while (received < count) {
                    val leftMs = (deadline - System.nanoTime()) / 1_000_000
                    if (leftMs <= 0) return
                    socket.soTimeout = leftMs.toInt()
                    try {
                        socket.receive(echo)
                    } catch (e: SocketTimeoutException) {
                        return
                    }
                    // The first 4 bytes, read big-endian as putInt wrote them, carry the sequence
                    // number.
                    val sequence = ByteBuffer.wrap(echo.data).int
                    // Out-of-range numbers and repeated echoes are ignored, so received never
                    // exceeds count.
                    if (sequence in 0 until count && delays[sequence] < 0) {
                        // Nanoseconds to ms: a round trip of 12,500,000 ns gives 12.5.
                        delays[sequence] = (System.nanoTime() - sentAt[sequence]) / 1e6
                        received++
                    }
                }
            }
            // Each send is followed by a wait until packetDelayMs after it, which spaces the sends
            // by about that delay; with a delay of 0 the packets go back to back.
            for (sequence in 0 until count) {
                val payload = ByteArray(size).also { if (config.randomizePayload) Random.nextBytes(it) }
                ByteBuffer.wrap(payload).putInt(sequence)
                sentAt[sequence] = System.nanoTime()
                socket.send(DatagramPacket(payload, size))
                receiveUntil(sentAt[sequence] + config.packetDelayMs * 1_000_000L)
            }
            // A last wait of timeoutMs after the final send catches late echoes, and it returns
            // early once all of them are in.
            receiveUntil(System.nanoTime() + config.timeoutMs * 1_000_000)
        }
        // The mean counts only echoed packets: delays 10.0, -1.0, 20.0 give 2 received, 1 lost and
        // a mean of 15.0. With no echoes the average is NaN, which is reported as -1.0.
        return UdpResult(
            resultId, taskId, taskName, name, System.currentTimeMillis(), server.name, server.url, config.port, config.packetSizeBytes,
            count, received, count - received, delays.toList(), delays.filter { it >= 0 }.average().takeIf { !it.isNaN() } ?: -1.0, events,
        )
    }
}
