/*
 * Measures HTTP latency to each configured server for one task. start() spreads the servers over
 * at most threadCount threads. Each thread takes the next index from a shared counter and writes
 * that server's result into its own slot. After joining all threads, start() stores the results as
 * JSON under the task id, where the download job reads them, and reports the lowest non-negative
 * mean.
 */
package com.raltatia.sdk.data.job

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import unnamed.Clock
import unnamed.ConnectionRepository
import unnamed.ConnectionSwitcherFactory
import unnamed.Endpoint
import unnamed.EventRecorder
import unnamed.EventTarget
import unnamed.LatencyResult
import unnamed.LatencyResultItem
import unnamed.LatencyResultItemMapper
import unnamed.NetworkInfoSource
import unnamed.NetworkStateDetector
import unnamed.ServiceStateDetector
import unnamed.SpeedTestConfig
import unnamed.SpeedTestConfigMapper
import unnamed.StringHelper
import unnamed.JobIdFactory
import unnamed.TelephonyFactory
import unnamed.TestEventListener
import unnamed.TestFactory

/**
 * The latency job: timed HTTP requests to each latency server of the task, on the configured
 * threads; the mean of each server's answered requests is kept for the task's download and upload
 * jobs, which pick their server by it.
 */
class LatencyJob(
    context: Context,
    private val testFactory: TestFactory,
    networkStateRepository: NetworkInfoSource,
    telephonyFactory: TelephonyFactory,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: LatencyResultItemMapper,
    private val sharedJobDataRepository: EventTarget,
    dateTimeRepository: Clock,
    connectionSwitcherFactory: ConnectionSwitcherFactory,
    serviceStateDetector: ServiceStateDetector,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    connectionRepository: ConnectionRepository,
    jobIdFactory: JobIdFactory,
    taskName: String
) : TestEventListener(
    jobIdFactory,
    eventRecorder,
    dateTimeRepository,
    continuousNetworkDetector,
    serviceStateDetector,
    connectionRepository,
    TimeUnit.MILLISECONDS,
    taskName
) {
    override val name: String = "LATENCY"
    override val tag: String = "LatencyJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        val config = speedTestConfigMapper.mapLatencyConfig(taskConfig.testConfig.latencyConfig)
        val servers = config.servers
        // One slot per server, so threads never write the same index and the results keep the
        // server order.
        val items = arrayOfNulls<LatencyResultItem>(servers.size)
        // Each thread measures the next server not yet taken.
        val next = AtomicInteger()
        // Uses the smaller of threadCount and the server count. A threadCount of 0 or an empty
        // server list starts no thread, which leaves an empty result.
        val threads = (0 until minOf(config.threadCount, servers.size)).map { index ->
            testFactory.threadFactory.newThread {
                while (true) {
                    val i = next.getAndIncrement()
                    if (i >= servers.size) break
                    items[i] = measure(servers[i], config)
                }
            }.also {
                it.name = StringHelper.indexedName(index, "LATENCY-THREAD-")
                it.start()
            }
        }
        // The slots are read only after every thread has ended.
        threads.forEach { it.join() }
        val results = items.filterNotNull()
        // The same lock that DownloadSpeedJob takes when it reads this map.
        synchronized(sharedJobDataRepository.latencyResults) {
            sharedJobDataRepository.latencyResults[taskId] = results.map { latencyResultItemMapper.toJson(it) }
        }
        // A mean of -1.0 marks a server that answered no request, so it is left out. With no
        // server left, the best name is empty and the latency is -1.0.
        val best = results.filter { it.latencyMs >= 0 }.minByOrNull { it.latencyMs }
        onJobListener?.onJobResult(
            name,
            LatencyResult(
                resultId, taskId, taskName, name, dataEndpoint, System.currentTimeMillis(),
                best?.serverName ?: "", best?.latencyMs ?: -1.0, results, events
            )
        )
        onFinish(taskId)
    }

    /** The server's mean time in ms of the configured count of requests, over those answered in time. */
    private fun measure(server: Endpoint, config: SpeedTestConfig): LatencyResultItem {
        val times = ArrayList<Double>()
        // At least one request is made, even when latencyCount is 0 or negative. The sleep comes
        // between requests, never before the first.
        for (request in 0 until maxOf(config.latencyCount, 1)) {
            if (request > 0) Thread.sleep(config.monitorIntervalMs)
            try {
                // Timed from opening the connection to reading the whole body. Nanoseconds divided
                // by 1e6 give ms, so 45,300,000 ns becomes 45.3.
                val start = System.nanoTime()
                val connection = URL(server.url).openConnection() as HttpURLConnection
                // The timeout in ms is cut to an Int and used for both the connect and read
                // timeouts.
                connection.connectTimeout = config.testTimeoutMs.toInt()
                connection.readTimeout = config.testTimeoutMs.toInt()
                connection.useCaches = false
                connection.inputStream.use { it.readBytes() }
                times.add((System.nanoTime() - start) / 1e6)
            } catch (e: Exception) {
                // not answered in time
            }
        }
        // The last field is the number of answered requests. The mean is -1.0 when there were
        // none.
        return LatencyResultItem(server.id, server.url, if (times.isEmpty()) -1.0 else times.average(), times.size)
    }
}
