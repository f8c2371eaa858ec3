package unnamed

import org.json.JSONArray

/** How the SDK picks its test servers: latency thresholds per network generation, the method and the server lists. */
class ServerSelectionConfig(
    @JvmField val latencyThreshold: Int,
    @JvmField val latencyThreshold2g: Int,
    @JvmField val latencyThreshold2gp: Int,
    @JvmField val latencyThreshold3g: Int,
    @JvmField val latencyThreshold3gp: Int,
    @JvmField val latencyThreshold4g: Int,
    @JvmField val latencyThreshold5g: Int,
    @JvmField val selectionMethod: String,
    @JvmField val downloadServers: List<Any?>,
    @JvmField val uploadServers: List<Any?>,
    @JvmField val latencyServers: List<Any?>,
)

/** The settings of a packet (UDP) test. */
class PacketTestConfig(
    @JvmField val testServers: List<Any?>,
    @JvmField val packetSizeBytes: Int,
    @JvmField val packetCount: Int,
    @JvmField val timeoutMs: Long,
    @JvmField val packetDelayMs: Int,
    @JvmField val port: Int,
    @JvmField val defaultTestServer: String,
    @JvmField val randomizePayload: Boolean,
    @JvmField val verificationVersion: Int,
    @JvmField val verificationPacketsToSend: Int,
    @JvmField val verificationPacketsSpacing: Int,
    @JvmField val verificationPacketEncryption: Int,
)

/** Maps server lists to and from JSON arrays. */
open class ServerListMapper {
    /**
     * Servers go in as they are, one array element each.
     */
    fun toJsonArray(servers: List<Any?>) = JSONArray(servers)

    /**
     * Elements come back as read from JSON, not mapped to other types.
     */
    fun fromJsonArray(array: JSONArray): List<Any?> = (0 until array.length()).map { array.get(it) }

    /**
     * Test servers are read like any other server list.
     */
    fun parseTestServers(array: JSONArray) = fromJsonArray(array)
}

/** Maps a configuration to and from JSON. */
interface ConfigMapper {
    /** A task's configuration overrides, kept as the JSON they were read from. */
    fun fromJson(json: org.json.JSONObject, source: ConfigSource, strict: Boolean): Any? = json
}

/** Holds the store that app metadata is written to. */
class ConfigHolder(@JvmField val store: Any?)

/**
 * A source of data, with its weight (TypedComparator type 0 puts the heavier first): peek reads ahead
 * of its position into a target array without moving it.
 */
abstract class DataSource {
    @JvmField var weight = 0
    /**
     * Reads ahead into target; the source's read position stays where it was.
     */
    abstract fun peek(targetOffset: Int, length: Int, target: ByteArray)
    abstract fun advancePeek(length: Int)
    abstract fun resetPeek()
}

/** Takes the result of a read. */
interface ResultHandler

/** A source of cached values. */
interface CacheSource
