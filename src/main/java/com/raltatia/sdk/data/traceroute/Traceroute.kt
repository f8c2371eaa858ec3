package com.raltatia.sdk.data.traceroute

import java.io.IOException
import unnamed.TracerouteConfig

/**
 * The traceroute of the SDK's traceroute job, as an app can trace without raw sockets: one ping
 * process per hop, with the hop's TTL, sendRequestNumberTimes requests and up to maxWaitResponseMs
 * for an answer. The address that answers (a router's "Time to live exceeded", or the host's reply)
 * is the hop, with the round-trip times that ping measured; the trace ends at the host or after
 * maxHops.
 */
class Traceroute {
    /** One hop: its TTL, the address that answered (null when none did in time), ping's round-trip times (ms) and whether it is the host. */
    data class Hop(val ttl: Int, val address: String?, val timesMs: List<Double>, val reached: Boolean)

    /** The hops to the host; IOException when ping can't run or can't reach the host at all (an unknown host, no route). */
    fun trace(host: String, config: TracerouteConfig): List<Hop> {
        val hops = ArrayList<Hop>()
        /**
         * A maxHops below 1 gives no hops.
         */
        for (ttl in 1..config.maxHops) {
            val hop = ping(host, ttl, config)
            hops.add(hop)
            if (hop.reached) break
        }
        return hops
    }

    private fun ping(host: String, ttl: Int, config: TracerouteConfig): Hop {
        // The wait is rounded up to whole seconds, at least 1. For example, 1500 ms gives 2 and 0
        // gives 1.
        val waitSeconds = maxOf(1L, (config.maxWaitResponseMs + 999) / 1000)
        val process = ProcessBuilder("ping", "-c", maxOf(1, config.sendRequestNumberTimes).toString(), "-t", ttl.toString(),
            "-W", waitSeconds.toString(), host).redirectErrorStream(true).start()
        // The output is read to the end before waitFor, so a full pipe cannot block ping.
        val output = process.inputStream.bufferedReader().use { it.readLines() }
        // ping exits with 0 when the host replied, 1 when it did not (a router may have), 2 on an error
        if (process.waitFor() > 1) throw IOException(output.lastOrNull { it.isNotBlank() } ?: "ping failed")
        var address: String? = null
        val times = ArrayList<Double>()
        var reached = false
        for (line in output) {
            val from = FROM.find(line) ?: continue
            address = from.groupValues[1]
            // Only the host's replies carry a time. A router's "Time to live exceeded" line gives
            // the address alone. The last matching line's address is kept.
            TIME.find(line)?.let {
                times.add(it.groupValues[1].toDouble())
                reached = true
            }
        }
        return Hop(ttl, address, times, reached)
    }

    private companion object {
        /** The answering address of a reply line ("64 bytes from 1.2.3.4: ...", "From name (1.2.3.4) icmp_seq=1 Time to live exceeded"). */
        val FROM = Regex("""[Ff]rom (?:\S+ \()?([0-9a-fA-F.:]*[0-9a-fA-F])\)?:? """)
        val TIME = Regex("""time=([0-9.]+) ms""")
    }
}
