/*
 * Packs many unrelated roles into one class: the kind tag names a role, each constructor sets kind
 * and fills the untyped first and second slots with that role's state, and each method casts those
 * slots to the types it expects. Roles include a MediaCodec wrapper, an int position table, a
 * backend-factory lookup driven by manifest metadata, JSON mapping of server configs, a WebVTT
 * parser with CSS style blocks, a pooled callback-flag map, view animations and a Wi-Fi lock.
 * Calling a method on an instance built for another role makes its casts throw ClassCastException,
 * unless the slots it reads happen to be null. Several roles replace a slot after construction, so
 * their live state is kept in first or second.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.wifi.WifiManager
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.ServiceState
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.reflect.KClass

class CircleAnimator : InstanceCreator, ScanSource, CodecWrapper, JobCreator, CodecResult, Callbacks, SubtitleParser {
    /**
     * Role tag, fixed by whichever constructor ran. Among the methods, only toString branches on
     * it; every other method trusts that the slots already hold the types it casts to.
     */
    @JvmField
    val kind: Int
    /**
     * Primary slot. Depending on kind it holds a MediaCodec, Context, Interpolator, mapper, map or
     * byte buffer. ensureCapacity may also create or replace an IntArray here.
     */
    var first: Any? = null
    @JvmField
    var second: Any? = null

    /**
     * The kind number picks the preset. 0x18 builds the callback map and sparse list used by
     * putCallback, removeCallback, clearActive and removeEntry. 0x1A builds the byte reader and
     * CSS parser used by parse. 0x1D builds the two listener maps read by notifyListeners. Any
     * other number gets two fresh AtomicInteger counters.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            0x18 -> {
                first = IndexedArrayMap()
                second = LongSparseList()
            }
            0x1A -> {
                first = ByteReader()
                second = WebvttCssParser()
            }
            0x1D -> {
                // The maps have weak keys, so an entry disappears once nothing else references its
                // key. Each map is wrapped by synchronizedMap, which is also the lock that
                // notifyListeners takes while copying it.
                first = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                second = Collections.synchronizedMap(WeakHashMap<Any, Any>())
            }
            else -> {
                first = AtomicInteger()
                second = AtomicInteger()
            }
        }
    }

    /**
     * Leaves both slots null, for roles that fill them lazily. For example, ensureCapacity creates
     * the int table on its first call only when first is null.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") unused: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 22 keeps the data source and logger as given. The signature differs from the kind 2
     * constructor only by the second parameter's type.
     */
    constructor(first: DataSource, second: LoggerHolder) {
        this.kind = 22
        this.first = first
        this.second = second
    }

    /**
     * Kind 2 stores the source and result handler unchanged.
     */
    constructor(source: DataSource, handler: ResultHandler) {
        this.kind = 2
        this.first = source
        this.second = handler
    }

    /**
     * Kind 0 builds a ServiceStateParser from the component bag, which toSnapshot later drives.
     * Each component is cast, so a component of the wrong type fails here at construction rather
     * than at parse time.
     */
    constructor(context: TelephonyContext, components: ParserComponents) {
        this.kind = 0
        this.first = context
        this.second = ServiceStateParser(
            components.reader as ServiceStateReader,
            components.sdkChecker as SdkChecker,
            components.mapper as NetworkTypeMapper,
            components.cache as StateCache
        )
    }

    /**
     * Kind 15 stores the holder and a metadata string, which run() writes to the holder's store.
     */
    constructor(holder: ConfigHolder, metadata: String) {
        this.kind = 15
        this.first = holder
        this.second = metadata
    }

    /**
     * Kind 3 starts with an empty list in second. recordEvent, trimCoreEntries and trimEntries
     * append to that list and trim it.
     */
    constructor(clock: Clock) {
        this.kind = 3
        this.first = clock
        this.second = ArrayList<Any>()
    }

    /**
     * Kind 1. create() resolves instances of this class through this provider.
     */
    constructor(type: KClass<*>, provider: ProviderFactory) {
        this.kind = 1
        this.first = type
        this.second = provider
    }

    /**
     * The marker byte is never read. It only gives this overload a signature distinct from the
     * two-argument one, which selects kind 14 instead of 19.
     */
    constructor(mapper: ServerListMapper, logger: LoggerHolder, @Suppress("UNUSED_PARAMETER") marker: Byte) {
        this.kind = 19
        this.first = mapper
        this.second = logger
    }

    constructor(mapper: ConfigMapper, logger: LoggerHolder) {
        this.kind = 21
        this.first = mapper
        this.second = logger
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(mapper: ServerListMapper, logger: LoggerHolder) {
        kind = 14
        first = mapper
        second = logger
    }

    /**
     * Kind 5 keeps the frame sources for trimFrames, with a Dispatchable as the last-resort
     * trimmer.
     */
    constructor(sources: Array<ScanSource>) {
        kind = 5
        first = sources
        second = Dispatchable()
    }

    /**
     * Kind 11 fills only second, so first stays null.
     */
    constructor(row: GoalRow) {
        kind = 11
        second = row
    }

    /**
     * Kind 10 pairs the source with a synchronized HashMap cache.
     */
    constructor(source: CacheSource) {
        kind = 10
        second = Collections.synchronizedMap(HashMap<Any, Any>())
        first = source
    }

    /**
     * Kind 20 loads the accelerate-decelerate interpolator that animateTo and animateWidth read
     * from first. Any other kind stores the context. In that case second stays null, which
     * getBackendFactory and updateWifiLock treat as not loaded yet.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            20 -> first = AnimationUtils.loadInterpolator(context, android.R.interpolator.accelerate_decelerate)
            27 -> first = context
            else -> {
                second = null
                first = context
            }
        }
    }

    /**
     * Kind 18 wraps a codec. On API 35 and above with an owner, the codec is added to the owner's
     * codec set when the owner has no loudness controller or the controller accepts it. checkState
     * receives false when the codec was already in the set. release() undoes this registration
     * under the same conditions.
     */
    constructor(codec: MediaCodec, owner: CodecOwner?) {
        kind = 18
        first = codec
        second = owner
        if (Build.VERSION.SDK_INT >= 35 && owner != null) {
            val controller = owner.loudnessController as LoudnessCodecController?
            if (controller == null || controller.addMediaCodec(codec)) {
                Checks.checkState((owner.codecs as HashSet<Any>).add(codec))
            }
        }
    }

    constructor(handler: Handler?, listener: EventListener?) {
        kind = 23
        // A handler is required only when a listener is given, because !! throws when the listener
        // is present without one. A null listener leaves first null, which turns post() into a
        // no-op.
        first = if (listener != null) handler!! else null
        second = listener
    }

    /**
     * Kind 7 allocates the destination buffer. readInto uses offsets[0] as the running write
     * cursor into it.
     */
    constructor(source: SizedSource, offsets: IntArray) {
        kind = 7
        first = Buffers.allocateFor(source)
        second = offsets
    }

    /**
     * Kind 0x1C compiles the regex once at construction, so an invalid pattern throws here. second
     * stays null.
     */
    constructor(pattern: String) {
        kind = 0x1C
        first = Pattern.compile(pattern)
    }

    /**
     * Keeps an int table in first, with -1 marking unset slots. The first call allocates
     * max(position, 10) + 1 entries, so position 3 gives 11 slots and position 40 gives 41. Later
     * growth copies the old values and fills only the new tail with -1.
     */
    fun ensureCapacity(position: Int) {
        val values = first as IntArray?
        if (values == null) {
            val created = IntArray(Math.max(position, 10) + 1)
            first = created
            Arrays.fill(created, -1)
            return
        }
        if (position >= values.size) {
            // Double the size until the position fits.
            var newSize = values.size
            while (newSize <= position) {
                // Trace: with 11 slots and position 30, newSize goes 22 and then 44, and the loop
                // stops once newSize exceeds the position.
                newSize *= 2
            }
            val grown = IntArray(newSize)
            first = grown
            System.arraycopy(values, 0, grown, 0, values.size)
            Arrays.fill(grown, values.size, grown.size, -1)
        }
    }

    /**
     * Opens a gap of shift unset slots at index and moves every later value right. Values pushed
     * past the end are dropped. Segments at or after index move by shift, while those before it
     * keep their position. Nothing happens when the table is absent or index is past its end.
     */
    fun shiftRight(index: Int, shift: Int) {
        (first as IntArray?) ?: return
        // first is re-read after ensureCapacity because that call may replace the array; a
        // reference taken earlier would point at the old, shorter copy.
        if (index < (first as IntArray).size) {
            ensureCapacity(index + shift)
            // Trace: with 11 slots, index 2 and shift 3, the values at 2..7 move to 5..10 and
            // slots 2..4 become -1. A segment at position 4 then moves to 7.
            System.arraycopy(first, index, first, index + shift, (first as IntArray).size - index - shift)
            Arrays.fill(first as IntArray, index, index + shift, -1)
            (second as ArrayList<Any>?)?.let {
                for (eventIndex in it.indices.reversed()) {
                    val entry = (second as ArrayList<Any>)[eventIndex] as ChannelSegment
                    val position = entry.position
                    if (position >= index) entry.position = position + shift
                }
            }
        }
    }

    /**
     * Deletes shift slots starting at index. The tail moves left and the last shift slots become
     * -1. Segments inside [index, index + shift) are dropped, and later ones move down by shift.
     */
    fun removeRange(index: Int, shift: Int) {
        (first as IntArray?) ?: return
        if (index < (first as IntArray).size) {
            ensureCapacity(index + shift)
            System.arraycopy(first, index + shift, first, index, (first as IntArray).size - index - shift)
            Arrays.fill(first as IntArray, (first as IntArray).size - shift, (first as IntArray).size, -1)
            (second as ArrayList<Any>?)?.let {
                // The loop walks the list backwards so that removeAt does not shift the indices
                // still to be visited.
                for (eventIndex in it.indices.reversed()) {
                    val entry = (second as ArrayList<Any>)[eventIndex] as ChannelSegment
                    val position = entry.position
                    // Trace: with index 2 and shift 3, a segment at 3 is removed, one at 7 becomes
                    // 4, and one at 1 is left alone.
                    if (position >= index) {
                        if (position < index + shift) {
                            (second as ArrayList<Any>).removeAt(eventIndex)
                        } else {
                            entry.position = position - shift
                        }
                    }
                }
            }
        }
    }

    override fun getOutputBuffer(index: Int): ByteBuffer? = (first as MediaCodec).getOutputBuffer(index)

    /**
     * Uses a zero timeout, so it returns at once. A negative result means no input buffer is free
     * right now.
     */
    override fun dequeueInputBufferIndex() = (first as MediaCodec).dequeueInputBuffer(0L)

    override fun getInputBuffer(index: Int): ByteBuffer? = (first as MediaCodec).getInputBuffer(index)

    override fun getOutputFormat(): MediaFormat = (first as MediaCodec).outputFormat

    /**
     * The buffer data always starts at offset 0. The parameter named offset is passed in the size
     * position.
     */
    override fun queueInputBuffer(index: Int, offset: Int, presentationTimeUs: Long, flags: Int) {
        (first as MediaCodec).queueInputBuffer(index, 0, offset, presentationTimeUs, flags)
    }

    override fun queueSecureInputBuffer(index: Int, info: CryptoInfo, presentationTimeUs: Long, flags: Int) {
        (first as MediaCodec).queueSecureInputBuffer(index, 0, info.platformInfo, presentationTimeUs, flags)
    }

    override fun flush() = (first as MediaCodec).flush()

    override fun detachOutputSurface() {
        (first as MediaCodec).detachOutputSurface()
    }

    /**
     * Arrays of at most 1024 frames come back unchanged. Otherwise only the source at index 0 is
     * consulted, and it receives the original array. If its result still exceeds 1024, the
     * Dispatchable in second trims that result. Example: 3000 frames trimmed to 1500 by the source
     * still go on to the Dispatchable.
     */
    override fun trimFrames(e: Array<StackTraceElement>): Array<StackTraceElement> {
        if (e.size <= 1024) return e
        val sources = first as Array<ScanSource>
        var result = e
        for (i in 0 until 1) {
            val frame = sources[i]
            if (result.size <= 1024) break
            result = frame.trimFrames(e)
        }
        return if (result.size > 1024) (second as Dispatchable).trimFrames(result) else result
    }

    /**
     * Always reports version 1.
     */
    override fun getVersion() = 1

    /**
     * On first use, reads the meta-data of the TransportBackendDiscovery service entry and builds
     * a map from backend name to factory class name, then caches it in second. Because even an
     * empty map is cached, the package lookup runs at most once while second stays non-null. Each
     * lookup then instantiates the mapped class through its no-argument constructor. An unknown
     * id, or any of the caught reflection failures, yields null; the failures are logged.
     */
    fun getBackendFactory(id: String): CctBackendFactory? {
        if ((second as Map<*, *>?) == null) {
            val context = first as Context
            var bundle: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.d("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.d("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.d("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val names: Map<*, *>
            if (bundle == null) {
                Log.d("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                names = Collections.EMPTY_MAP
            } else {
                val backends = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Only string values under keys starting with "backend:" count. The value is a
                    // comma list of names, each mapped to the key text after that 8-character
                    // prefix. For example, key "backend:a.B" with value "x, y" gives x and y both
                    // mapping to "a.B".
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            // Trimming drops spaces and control characters at both ends; names
                            // left empty are skipped.
                            val backend = part.trim { it <= ' ' }
                            if (backend.isNotEmpty()) {
                                backends[backend] = key.substring(8)
                            }
                        }
                    }
                }
                names = backends
            }
            second = names
        }
        val className = (second as Map<*, *>)[id] as String? ?: return null
        return try {
            Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.e("BackendRegistry", "Class $className is not found.", e); null
        } catch (e: IllegalAccessException) {
            Log.e("BackendRegistry", "Could not instantiate $className.", e); null
        } catch (e: InstantiationException) {
            Log.e("BackendRegistry", "Could not instantiate $className.", e); null
        } catch (e: NoSuchMethodException) {
            Log.e("BackendRegistry", "Could not instantiate $className", e); null
        } catch (e: InvocationTargetException) {
            Log.e("BackendRegistry", "Could not instantiate $className", e); null
        }
    }

    /**
     * The parser must run on this state before its NR fields are read. Otherwise they would still
     * hold the previous call's values. The three NR values may be null, while the state code
     * always comes straight from ServiceState.
     */
    fun toSnapshot(state: ServiceState): ServiceStateSnapshot {
        val parser = second as ServiceStateParser
        parser.parse(state, (first as TelephonyContext).environment.device.sdk.level)
        val stateCode = state.state
        val nrState = parser.nrState as Int?
        val nrFrequencyRange = parser.nrFrequencyRange as Int?
        val nrStatus = parser.nrStatus as Int?
        val snapshot = ServiceStateSnapshot()
        snapshot.state = stateCode
        snapshot.nrState = nrState
        snapshot.nrFrequencyRange = nrFrequencyRange
        snapshot.nrStatus = nrStatus
        return snapshot
    }

    /**
     * Writes the same keys that parseServerSelection reads, so its output can be parsed back. A
     * JSONException is handed to reportJsonError, and whatever that returns is used as the result.
     */
    fun toJson(config: ServerSelectionConfig): JSONObject {
        val mapper = first as ServerListMapper
        try {
            val json = JSONObject()
            json.put("server_selection_latency_threshold", config.latencyThreshold)
            json.put("server_selection_latency_threshold_2g", config.latencyThreshold2g)
            json.put("server_selection_latency_threshold_2gp", config.latencyThreshold2gp)
            json.put("server_selection_latency_threshold_3g", config.latencyThreshold3g)
            json.put("server_selection_latency_threshold_3gp", config.latencyThreshold3gp)
            json.put("server_selection_latency_threshold_4g", config.latencyThreshold4g)
            json.put("server_selection_latency_threshold_5g", config.latencyThreshold5g)
            json.put("server_selection_method", config.selectionMethod)
            json.put("download_servers", mapper.toJsonArray(config.downloadServers))
            json.put("upload_servers", mapper.toJsonArray(config.uploadServers))
            json.put("latency_servers", mapper.toJsonArray(config.latencyServers))
            return json
        } catch (e: JSONException) {
            return HashUtils.reportJsonError(second as ErrorReporter, e)
        }
    }

    /**
     * A null json returns the fallback unchanged. "test_servers" is required: getJSONArray throws
     * when it is missing, and any exception logs and returns the whole fallback. Every other key
     * is optional and falls back one field at a time. For example, input with test_servers and
     * only port keeps the fallback values for everything else.
     */
    fun parseTestConfig(json: JSONObject?, fallback: PacketTestConfig): PacketTestConfig {
        if (json == null) {
            return fallback
        }
        try {
            val mapper = first as ServerListMapper
            val servers = json.getJSONArray("test_servers")
            val testServers = mapper.parseTestServers(servers)
            val packetSize = ErrorLogger.getIntegerOrNull(json, "packet_size_bytes")
            val packetSizeBytes = packetSize ?: fallback.packetSizeBytes
            val count = ErrorLogger.getIntegerOrNull(json, "packet_count")
            val packetCount = count ?: fallback.packetCount
            val timeout = ErrorLogger.getLongOrNull(json, "timeout_ms")
            val timeoutMs = timeout ?: fallback.timeoutMs
            val delay = ErrorLogger.getIntegerOrNull(json, "packet_delay_ms")
            val packetDelayMs = delay ?: fallback.packetDelayMs
            val portValue = ErrorLogger.getIntegerOrNull(json, "port")
            val port = portValue ?: fallback.port
            val defaultServer = ErrorLogger.getStringOrNull(json, "test_server_default")
            val defaultTestServer = defaultServer ?: fallback.defaultTestServer
            val randomize = ErrorLogger.getBooleanOrNull(json, "randomize_payload")
            val randomizePayload = randomize ?: fallback.randomizePayload
            val version = ErrorLogger.getIntegerOrNull(json, "verification_version")
            val verificationVersion = version ?: fallback.verificationVersion
            val packetsToSend = ErrorLogger.getIntegerOrNull(json, "verification_packets_to_send")
            val verificationPacketsToSend = packetsToSend ?: fallback.verificationPacketsToSend
            val spacing = ErrorLogger.getIntegerOrNull(json, "verification_packets_spacing")
            val verificationPacketsSpacing = spacing ?: fallback.verificationPacketsSpacing
            val encryption = ErrorLogger.getIntegerOrNull(json, "verification_packet_encryption")
            val verificationPacketEncryption = encryption ?: fallback.verificationPacketEncryption
            return PacketTestConfig(
                testServers, packetSizeBytes, packetCount, timeoutMs, packetDelayMs, port, defaultTestServer,
                randomizePayload, verificationVersion, verificationPacketsToSend, verificationPacketsSpacing,
                verificationPacketEncryption
            )
        } catch (e: Exception) {
            (second as ErrorReporter).logException(e)
            return fallback
        }
    }

    /**
     * Thresholds and method use optInt and optString, which return the fallback field when a key
     * is missing. The server lists are replaced only when their key is present. A JSONException
     * from a malformed array discards all parsed values and returns the whole fallback.
     */
    fun parseServerSelection(json: JSONObject?, fallback: ServerSelectionConfig): ServerSelectionConfig {
        val mapper = first as ServerListMapper
        if (json == null) {
            return fallback
        }
        try {
            val latencyThreshold = json.optInt("server_selection_latency_threshold", fallback.latencyThreshold)
            val latencyThreshold2g = json.optInt("server_selection_latency_threshold_2g", fallback.latencyThreshold2g)
            val latencyThreshold2gp = json.optInt("server_selection_latency_threshold_2gp", fallback.latencyThreshold2gp)
            val latencyThreshold3g = json.optInt("server_selection_latency_threshold_3g", fallback.latencyThreshold3g)
            val latencyThreshold3gp = json.optInt("server_selection_latency_threshold_3gp", fallback.latencyThreshold3gp)
            val latencyThreshold4g = json.optInt("server_selection_latency_threshold_4g", fallback.latencyThreshold4g)
            val latencyThreshold5g = json.optInt("server_selection_latency_threshold_5g", fallback.latencyThreshold5g)
            val selectionMethod = json.optString("server_selection_method", fallback.selectionMethod)
            val downloadServers = if (json.has("download_servers")) {
                mapper.fromJsonArray(json.getJSONArray("download_servers"))
            } else {
                fallback.downloadServers
            }
            val uploadServers = if (json.has("upload_servers")) {
                mapper.fromJsonArray(json.getJSONArray("upload_servers"))
            } else {
                fallback.uploadServers
            }
            val latencyServers = if (json.has("latency_servers")) {
                mapper.fromJsonArray(json.getJSONArray("latency_servers"))
            } else {
                fallback.latencyServers
            }
            return ServerSelectionConfig(
                latencyThreshold, latencyThreshold2g, latencyThreshold2gp, latencyThreshold3g, latencyThreshold3gp,
                latencyThreshold4g, latencyThreshold5g, selectionMethod, downloadServers, uploadServers, latencyServers
            )
        } catch (e: JSONException) {
            (second as ErrorReporter).logException(e)
            return fallback
        }
    }

    override fun setVideoScalingMode(id: Int) = (first as MediaCodec).setVideoScalingMode(id)

    /**
     * On API 30 to 32 the codec is stopped before release. The finally block still unregisters the
     * codec and releases it if stop throws. Unregistering happens only under the same API 35 and
     * owner condition that registered the codec in the constructor.
     */
    override fun release() {
        val owner = second as CodecOwner?
        val codec = first as MediaCodec
        try {
            if (Build.VERSION.SDK_INT in 30..32) codec.stop()
        } finally {
            if (Build.VERSION.SDK_INT >= 35 && owner != null) owner.unregisterCodec(codec)
            codec.release()
        }
    }

    /**
     * Returns the buffer to the codec without rendering it.
     */
    override fun discardOutputBuffer(index: Int) {
        (first as MediaCodec).releaseOutputBuffer(index, false)
    }

    /**
     * modelClass is not consulted; the KClass stored at construction decides what gets resolved.
     * The input is wrapped in a ServiceResolver and a LazyFactory tagged 2 before it reaches the
     * provider, and the qualifier passed is null.
     */
    override fun create(modelClass: Class<*>, input: DependencyProvider): Instance? {
        val resolver = ServiceResolver(input)
        return (second as ProviderFactory).resolve(null, LazyFactory(resolver, 2), first as KClass<*>) as Instance?
    }

    /**
     * Renders the buffer at the given timestamp in nanoseconds, then returns it to the codec.
     */
    override fun renderOutputBuffer(index: Int, renderTimeNs: Long) {
        (first as MediaCodec).releaseOutputBuffer(index, renderTimeNs)
    }

    override fun setFrameRenderedListener(listener: FrameListener, handler: Handler) {
        (first as MediaCodec).setOnFrameRenderedListener(FrameRenderedAdapter(this, listener, 1), handler)
    }

    /**
     * Polls without blocking. A status of -3 is retried immediately, so callers never see it. Any
     * other negative status comes back as is.
     */
    override fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo): Int {
        var status: Int
        do {
            status = (first as MediaCodec).dequeueOutputBuffer(info, 0L)
        } while (status == -3)
        return status
    }

    override fun setOutputSurface(surface: Surface) {
        (first as MediaCodec).setOutputSurface(surface)
    }

    /**
     * Copies length bytes from the source into the buffer at the cursor, then advances the cursor.
     * For example, cursor 100 and length 20 leave it at 120. The cursor moves only if read returns
     * normally, and the source is closed either way.
     */
    @Throws(IOException::class)
    override fun readInto(source: InputReader, length: Int) {
        val cursor = second as IntArray
        try {
            source.read(first as ByteArray, cursor[0], length)
            cursor[0] += length
        } finally {
            source.close()
        }
    }

    /**
     * Skips empty and "{}" metadata, and also strings made only of whitespace. Other text is
     * stored under "app_metadata". Any exception from the casts or the store is swallowed.
     */
    override fun run() {
        val metadata = second as String
        if (metadata.isEmpty() || "{}" == metadata) return
        try {
            val holder = first as ConfigHolder
            if (metadata.isNotEmpty() && !metadata.isBlank()) {
                (holder.store as KeyValueStore).putString("app_metadata", metadata)
            }
        } catch (_: Exception) {
        }
    }

    override fun setParameters(params: Bundle) {
        (first as MediaCodec).setParameters(params)
    }

    /**
     * Turns the bottom sheet's inset flags into padding and margins. Padding is the padding from
     * second plus the matching inset, while margins take the raw inset. Top padding is never
     * changed. Example: start 16, end 8 and a left inset of 24 give left padding 40 in
     * left-to-right layout and 32 in right-to-left.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val callback = first as PermissionRequestCallback
        val initial = second as InitialPadding
        val start = initial.start
        val end = initial.end
        val bottom = initial.bottom
        val impl = insets.impl
        val systemInsets = impl.getInsets(7)
        val gestureInsets = impl.getInsets(32)
        val behavior = callback.fragment as BottomSheetBehavior<*>
        val top = systemInsets.top
        val right = systemInsets.right
        val left = systemInsets.left
        behavior.insetTop = top
        val isRtl = WarningLogger.isLayoutRtl(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val applyBottom = behavior.paddingBottomSystemWindowInsets
        if (applyBottom) {
            // The bottom inset is also stored on the behavior, and the padding adds the initial
            // bottom padding to it.
            behavior.insetBottom = insets.bottomInset()
            paddingBottom = behavior.insetBottom + bottom
        }
        if (behavior.paddingLeftSystemWindowInsets) paddingLeft = (if (isRtl) end else start) + left
        if (behavior.paddingRightSystemWindowInsets) paddingRight = (if (!isRtl) end else start) + right
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        if (behavior.marginLeftSystemWindowInsets && params.leftMargin != left) {
            params.leftMargin = left
            changed = true
        }
        if (behavior.marginRightSystemWindowInsets && params.rightMargin != right) {
            params.rightMargin = right
            changed = true
        }
        if (behavior.marginTopSystemWindowInsets && params.topMargin != systemInsets.top) {
            params.topMargin = systemInsets.top
            changed = true
        }
        // layoutParams is reassigned only when a margin actually changed, which avoids requesting
        // a new layout on every inset pass.
        if (changed) view.layoutParams = params
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val trackGestures = callback.requestAgain
        if (trackGestures) behavior.gestureInsetBottom = gestureInsets.bottom
        if (!applyBottom && !trackGestures) return insets
        // updatePeekHeight() runs only when bottom padding or gesture tracking is enabled.
        behavior.updatePeekHeight()
        return insets
    }

    /**
     * Parses WebVTT from data[offset, offset + count) into cues and emits them once input ends.
     * The header is validated first, and a ParserError is rethrown as IllegalArgumentException.
     * Each block is classified by its first line, and the reader is then rewound to that line so
     * the block's handler reads it again.
     */
    override fun parse(data: ByteArray, offset: Int, count: Int, options: ParseOutputOptions, output: CueConsumer) {
        val holder = first as ByteReader
        holder.reset(data, offset + count)
        holder.setPosition(offset)
        val styles = ArrayList<CssStyle>()
        try {
            WebvttParserUtil.validateWebvttHeader(holder)
        } catch (e: ParserError) {
            throw IllegalArgumentException(e)
        }
        // Skips the rest of the header up to the first empty line.
        while (!TextUtils.isEmpty(holder.readLine(StandardCharsets.UTF_8))) {
        }
        val cues = ArrayList<CueInfo>()
        while (true) {
            // Block types: 0 end of input, 1 note, 2 style, 3 cue.
            var blockStart = 0
            var blockType = -1
            while (blockType == -1) {
                blockStart = holder.position
                val line = holder.readLine(StandardCharsets.UTF_8)
                // Any line that is not end of input, STYLE or NOTE is treated as a cue block. That
                // includes stray blank lines, which the cue branch consumes without producing a
                // cue.
                blockType = if (line == null) 0
                else if ("STYLE" == line) 2
                else if (line.startsWith("NOTE")) 1
                else 3
            }
            holder.setPosition(blockStart)
            if (blockType == 0) {
                SubtitleUtil.emitCues(WebvttSubtitle(cues), options, output)
                return
            }
            if (blockType == 1) {
                while (!TextUtils.isEmpty(holder.readLine(StandardCharsets.UTF_8))) {
                }
                continue
            }
            if (blockType == 2) {
                // Style blocks are accepted only before the first cue. A later one is reported and
                // parse returns without emitting any cues.
                if (cues.isEmpty()) {
                    holder.readLine(StandardCharsets.UTF_8)
                    val cssParser = second as WebvttCssParser
                    val buffer = cssParser.buffer
                    val builder = cssParser.builder
                    builder.setLength(0)
                    val styleStart = holder.position
                    while (!TextUtils.isEmpty(holder.readLine(StandardCharsets.UTF_8))) {
                    }
                    // The CSS buffer is bounded to this style block: it runs from just after the
                    // STYLE line to the blank line that ends the block.
                    buffer.reset(holder.data, holder.position)
                    buffer.setPosition(styleStart)
                    val parsed = ArrayList<CssStyle>()
                    while (true) {
                        WebvttCssParser.skipWhitespaceAndComments(buffer)
                        var selector: String?
                        if (buffer.bytesLeft() >= 5 && "::cue" == buffer.readString(5, StandardCharsets.UTF_8)) {
                            val tokenStart = buffer.position
                            val token = WebvttCssParser.parseNextToken(buffer, builder)
                            if (token != null) {
                                if ("{" == token) {
                                    // The reader is rewound so that "{" is read again by the check
                                    // after the selector.
                                    buffer.setPosition(tokenStart)
                                    selector = ""
                                } else {
                                    if ("(" == token) {
                                        var position = buffer.position
                                        val limit = buffer.limit
                                        var closed = false
                                        while (position < limit && !closed) {
                                            // Scans to the first ')'. After the decrement, the
                                            // position points at that ')', so the selector
                                            // excludes it and the next token must be ")".
                                            closed = buffer.data[position].toInt().toChar() == ')'
                                            position++
                                        }
                                        position--
                                        selector = buffer.readString(position - buffer.position, StandardCharsets.UTF_8)
                                            .trim { it <= ' ' }
                                    } else {
                                        selector = null
                                    }
                                    if (")" != WebvttCssParser.parseNextToken(buffer, builder)) {
                                        selector = null
                                    }
                                }
                            } else {
                                selector = null
                            }
                        } else {
                            selector = null
                        }
                        if (selector == null || "{" != WebvttCssParser.parseNextToken(buffer, builder)) {
                            break
                        }
                        val style = CssStyle()
                        style.targetId = ""
                        style.targetTag = ""
                        style.targetClasses = Collections.emptySet()
                        style.targetVoice = ""
                        style.fontFamily = null
                        style.hasFontColor = false
                        style.hasBackgroundColor = false
                        // -1 marks the tri-state fields as unset, which keeps them apart from an
                        // explicit off value.
                        style.lineThrough = -1
                        style.underline = -1
                        style.bold = -1
                        style.italic = -1
                        style.fontSizeUnit = -1
                        style.rubyPosition = -1
                        style.combineUpright = false
                        if (selector.isNotEmpty()) {
                            // An attribute part such as [voice="x"] is matched for a voice target
                            // and then cut from the selector before the tag, id and classes are
                            // split.
                            val bracket = selector.indexOf('[')
                            if (bracket != -1) {
                                val matcher = WebvttCssParser.CUE_TARGET_PATTERN.matcher(selector.substring(bracket))
                                if (matcher.matches()) {
                                    style.targetVoice = matcher.group(1)
                                }
                                selector = selector.substring(0, bracket)
                            }
                            val deviceSummary = DeviceInfo.summary
                            // Trace: "c#intro.big.red" gives tag "c", id "intro" and classes {big,
                            // red}. Without '#', the whole head before the first '.' becomes the
                            // tag.
                            val parts = selector.split(".").toTypedArray()
                            val head = parts[0]
                            var hash = head.indexOf('#')
                            if (hash != -1) {
                                style.targetTag = head.substring(0, hash)
                                hash++
                                style.targetId = head.substring(hash)
                            } else {
                                style.targetTag = head
                            }
                            if (parts.size > 1) {
                                val length = parts.size
                                Checks.checkArgument(length <= parts.size)
                                style.targetClasses = HashSet(Arrays.asList(*Arrays.copyOfRange(parts, 1, length)))
                            }
                        }
                        var blockEnd = false
                        var token: String? = null
                        while (!blockEnd) {
                            val declarationStart = buffer.position
                            token = WebvttCssParser.parseNextToken(buffer, builder)
                            // A declaration loop ends at "}" or at end of input. Otherwise the
                            // reader is rewound so the property name is parsed from the
                            // declaration's start.
                            blockEnd = token == null || "}" == token
                            if (!blockEnd) {
                                buffer.setPosition(declarationStart)
                                WebvttCssParser.skipWhitespaceAndComments(buffer)
                                val property = WebvttCssParser.parseIdentifier(buffer, builder)
                                if (property.isNotEmpty() && ":" == WebvttCssParser.parseNextToken(buffer, builder)) {
                                    WebvttCssParser.skipWhitespaceAndComments(buffer)
                                    val valueBuilder = StringBuilder()
                                    var valueEnd = false
                                    while (true) {
                                        val value: String?
                                        if (!valueEnd) {
                                            val partStart = buffer.position
                                            val part = WebvttCssParser.parseNextToken(buffer, builder)
                                            if (part != null) {
                                                // Value tokens are concatenated until ";" or "}".
                                                // The reader is rewound before the terminator so the
                                                // check below reads it.
                                                if ("}" != part && ";" != part) {
                                                    valueBuilder.append(part)
                                                    continue
                                                }
                                                buffer.setPosition(partStart)
                                                valueEnd = true
                                                continue
                                            }
                                            value = null
                                        } else {
                                            value = valueBuilder.toString()
                                        }
                                        if (value != null && value.isNotEmpty()) {
                                            val terminatorStart = buffer.position
                                            val terminator = WebvttCssParser.parseNextToken(buffer, builder)
                                            // ";" is consumed. "}" is rewound so the declaration
                                            // loop sees it and closes the rule. Any other
                                            // terminator drops the declaration, as does an empty
                                            // value.
                                            if (";" != terminator) {
                                                if ("}" != terminator) {
                                                    break
                                                }
                                                buffer.setPosition(terminatorStart)
                                            }
                                            if ("color" == property) {
                                                style.fontColor = ColorParser.parseCssColor(value, true)
                                                style.hasFontColor = true
                                                break
                                            }
                                            if ("background-color" == property) {
                                                style.backgroundColor = ColorParser.parseCssColor(value, true)
                                                style.hasBackgroundColor = true
                                                break
                                            }
                                            // ruby-position maps over to 1 and under to 2; other
                                            // values leave -1.
                                            if ("ruby-position" == property) {
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                    break
                                                }
                                                if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                                break
                                            }
                                            if ("text-combine-upright" == property) {
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                                break
                                            }
                                            if ("text-decoration" == property) {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                                break
                                            }
                                            if ("font-family" == property) {
                                                style.fontFamily = SubtitleUtil.toLowerInvariant(value)
                                                break
                                            }
                                            if ("font-weight" == property) {
                                                if ("bold" == value) {
                                                    style.bold = 1
                                                }
                                                break
                                            }
                                            if ("font-style" == property) {
                                                if ("italic" == value) {
                                                    style.italic = 1
                                                }
                                                break
                                            }
                                            // Example: "1.5em" gives unit 2 and size 1.5. A unit
                                            // the pattern accepts but this switch does not handle
                                            // calls Failures.fail() and abandons the whole parse.
                                            if ("font-size" == property) {
                                                val matcher = WebvttCssParser.FONT_SIZE_PATTERN.matcher(SubtitleUtil.toLowerInvariant(value))
                                                if (!matcher.matches()) {
                                                    WarningLogger.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                                    break
                                                }
                                                val unit = matcher.group(2)
                                                when (unit) {
                                                    "%" -> style.fontSizeUnit = 3
                                                    "em" -> style.fontSizeUnit = 2
                                                    "px" -> style.fontSizeUnit = 1
                                                    else -> {
                                                        Failures.fail()
                                                        return
                                                    }
                                                }
                                                val size = matcher.group(1)
                                                style.fontSize = size.toFloat()
                                            }
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        // Only a rule closed by "}" is kept, so a rule cut off by the end of the
                        // block is dropped.
                        if ("}" == token) {
                            parsed.add(style)
                        }
                    }
                    styles.addAll(parsed)
                    continue
                }
                ErrorReporter.report("A style block was found after the first cue.")
                return
            }
            if (blockType == 3) {
                val charset = StandardCharsets.UTF_8
                // The first line is tried as a timing header. If it does not match, it is taken as
                // the cue identifier and the next line must be the header. When neither matches,
                // both lines are consumed and no cue is added.
                val line = holder.readLine(charset)
                var cue: CueInfo?
                if (line == null) {
                    cue = null
                } else {
                    val pattern = WebvttCueParser.CUE_HEADER_PATTERN
                    val matcher = pattern.matcher(line)
                    if (matcher.matches()) {
                        // The styles collected so far are passed along, so only rules from style
                        // blocks earlier in the file can apply to this cue.
                        cue = WebvttCueParser.parseCue(null, matcher, holder, styles)
                    } else {
                        cue = null
                        val next = holder.readLine(charset)
                        if (next != null) {
                            val nextMatcher = pattern.matcher(next)
                            if (nextMatcher.matches()) {
                                cue = WebvttCueParser.parseCue(line.trim { it <= ' ' }, nextMatcher, holder, styles)
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }

    /**
     * For kind 0xB, prints the nine strength-vector entries inside brackets, each followed by a
     * space, and then appends the variable's own string. When first is null only "[ ] null" is
     * produced. Every other kind uses the default toString.
     */
    override fun toString(): String {
        return when (kind) {
            0xB -> {
                val variable = first as GoalVariable?
                var text = "[ "
                if (variable != null) {
                    for (position in 0 until 9) {
                        text = StringBuilders.of(text).append((first as GoalVariable).strengthVector[position]).append(" ").toString()
                    }
                }
                "$text] " + (first as GoalVariable?)
            }
            else -> super.toString()
        }
    }

    /**
     * Keeps at most the 10 newest "core" entries, the newest being the last appended. When
     * trimming, the list is rebuilt with those core entries first and all other entries after
     * them. Example: 12 core and 5 others become the last 10 core followed by the 5 others.
     */
    fun trimCoreEntries() {
        synchronized(second as ArrayList<Any>) {
            val others = (second as ArrayList<Any>).filterNot { (it as RecordEntry).category == "core" }
            val core = (second as ArrayList<Any>).filter { (it as RecordEntry).category == "core" }
            if (core.size > 10) {
                val recent = core.subList(core.size - 10, core.size).toList()
                (second as ArrayList<Any>).clear()
                (second as ArrayList<Any>).addAll(recent)
                (second as ArrayList<Any>).addAll(others)
            }
        }
    }

    /**
     * Keeps only the 15 most recently appended entries; 18 entries leave those at indices 3..17.
     */
    fun trimEntries() {
        synchronized(second as ArrayList<Any>) {
            if ((second as ArrayList<Any>).size > 15) {
                // toList copies the subList view before clear; otherwise clearing the list would
                // also empty the view being re-added.
                val recent = (second as ArrayList<Any>).subList((second as ArrayList<Any>).size - 15, (second as ArrayList<Any>).size).toList()
                (second as ArrayList<Any>).clear()
                (second as ArrayList<Any>).addAll(recent)
            }
        }
    }

    /**
     * Stops the record and appends an entry with its tag, elapsed time and wall-clock time. It
     * then removes entries matched by the bound predicate and applies the core cap before the
     * overall cap of 15. The nested lock is on the same list, and Java monitors are reentrant, so
     * the inner synchronized blocks and the trim calls do not deadlock.
     */
    fun recordEvent(record: FilterContext) {
        synchronized(second as ArrayList<Any>) {
            record.stop()
            val elapsed = record.elapsedMs
            val body = record.tag
            val timestamp = System.currentTimeMillis()
            val entry = RecordEntry(body, elapsed, timestamp)
            (second as ArrayList<Any>).add(entry)
            synchronized(second as ArrayList<Any>) {
                (second as ArrayList<Any>).removeAll(BoundLambda(this, 6))
            }
            trimCoreEntries()
            trimEntries()
        }
    }

    /**
     * Searches the sparse list from its end for the value identical to key. Only that one slot is
     * marked DELETED, and the garbage flag is set so the list can compact later. The key's map
     * entry is then removed and recycled.
     */
    fun removeEntry(key: CallbackKey) {
        val list = second as LongSparseList
        var i = list.size() - 1
        while (i >= 0) {
            if (key !== list.valueAt(i)) {
                i -= 1
                continue
            }
            val values = list.values
            val current = values[i]
            val deleted = LongSparseList.DELETED
            if (current !== deleted) {
                values[i] = deleted
                list.garbage = true
            }
            break
        }
        val entry = (first as IndexedArrayMap).remove(key) as CallbackEntry?
        if (entry != null) {
            // Fields are cleared before the entry returns to the pool, so pooled entries keep no
            // holders alive.
            entry.flags = 0
            entry.preHolder = null
            entry.postHolder = null
            CallbackEntry.POOL.release(entry)
        }
    }

    fun putCallback(key: CallbackKey, holder: CallbackHolder) {
        val map = first as IndexedArrayMap
        // Reuses the key's entry when there is one; otherwise it takes one from the pool and
        // stores it.
        val entry = (map.getOrDefault(key, null) as CallbackEntry?) ?: CallbackEntry.obtain().also { map.put(key, it) }
        entry.postHolder = holder
        entry.flags = entry.flags or 8
    }

    /**
     * Acts only when the entry has the requested flag bit. It clears that bit and returns the
     * matching holder. Once neither 4 nor 8 remains (mask 12), the entry is removed and recycled
     * even if bit 1 is still set. Example: flags 12 and type 8 leave 4 and return the post holder;
     * a later type 4 clears it and removes the entry.
     */
    fun removeCallback(key: CallbackKey, type: Int): CallbackHolder? {
        val map = first as IndexedArrayMap
        val index = map.indexOfKey(key)
        if (index >= 0) {
            val entry = map.valueAt(index) as CallbackEntry?
            if (entry != null) {
                val current = entry.flags
                if ((current and type) != 0) {
                    val remaining = current and type.inv()
                    entry.flags = remaining
                    // Flag 4 selects the pre-layout holder, flag 8 the post-layout one.
                    val result: CallbackHolder?
                    if (type == 4) {
                        result = entry.preHolder
                    } else {
                        if (type != 8) {
                            ErrorReporter.report("Must provide flag PRE or POST")
                            return null
                        }
                        result = entry.postHolder
                    }
                    if ((remaining and 12) == 0) {
                        map.removeAt(index)
                        entry.flags = 0
                        entry.preHolder = null
                        entry.postHolder = null
                        CallbackEntry.POOL.release(entry)
                    }
                    return result
                }
            }
        }
        return null
    }

    /**
     * Clears only bit 1. A missing key is ignored, and the entry stays in the map even when no
     * flags remain.
     */
    fun clearActive(key: CallbackKey) {
        val entry = (first as IndexedArrayMap).getOrDefault(key, null) as CallbackEntry? ?: return
        entry.flags = entry.flags and 1.inv()
    }

    /**
     * Uses the interpolator held in first, with no end callback.
     */
    fun animateTo(element: View?, x: Float, y: Float, delayMs: Int, timeMs: Int) {
        animateTo(element, x, y, delayMs, timeMs, null, null)
    }

    /**
     * first must hold an Interpolator (kind 20) unless one is passed. A delay applies only when
     * delayMs > 0. The duration falls back to 310 ms when timeMs <= 0. second always holds the latest
     * animator.
     */
    fun animateTo(element: View?, x: Float, y: Float, delayMs: Int, timeMs: Int, callback: AnimationCallback?, interpolator: Interpolator?) {
        if (element == null) return
        // ObjectAnimator drives the view's x and y properties, which are absolute positions in the
        // parent rather than offsets.
        val animX = ObjectAnimator.ofFloat(element, "x", x)
        val animY = ObjectAnimator.ofFloat(element, "y", y)
        val animatorSet = AnimatorSet()
        // The new set replaces the previous animator in second. The previous animation is left
        // running.
        second = animatorSet
        if (interpolator == null) animatorSet.interpolator = first as Interpolator else animatorSet.interpolator = interpolator
        if (delayMs > 0) (second as AnimatorSet).startDelay = delayMs.toLong()
        (second as AnimatorSet).playTogether(animX, animY)
        if (timeMs > 0) (second as AnimatorSet).duration = timeMs.toLong() else (second as AnimatorSet).duration = 310L
        if (callback != null) (second as AnimatorSet).addListener(AnimationEndListener(callback, 1))
        (second as AnimatorSet).start()
    }

    /**
     * Animates the width as an int, truncating the float target, so 300.7 becomes 300. Duration
     * defaults to 500 ms when durationMs is not positive. The centre taken before the animation
     * starts is passed to the update listener. The interpolator cast requires the kind 20
     * constructor.
     */
    fun animateWidth(view: View?, width: Float, durationMs: Int, callback: AnimationCallback?) {
        if (view == null) return
        val centerX = view.x + (view.width / 2)
        val centerY = view.y + (view.height / 2)
        val animator = ValueAnimator.ofInt(view.width, width.toInt())
        second = animator
        if (durationMs > 0) animator.duration = durationMs.toLong() else animator.duration = 500L
        (second as ValueAnimator).interpolator = first as Interpolator
        (second as ValueAnimator).addUpdateListener(WidthUpdateListener(view, centerX, centerY))
        if (callback != null) (second as ValueAnimator).addListener(AnimationEndListener(callback, 0))
        (second as ValueAnimator).start()
    }

    /**
     * Does nothing when no handler was stored; otherwise the payload is wrapped in a task and
     * posted to the handler's thread.
     */
    fun post(payload: EventPayload) {
        val handler = first as Handler?
        if (handler != null) handler.post(RunnableTask(8, this, payload))
    }

    /**
     * Creates the lock lazily the first time Wi-Fi is active, then acquires it only while both
     * flags are true and releases it otherwise. Because the lock is not reference counted, one
     * release undoes any number of acquires. If WifiManager is missing, creation is retried on a
     * later call.
     */
    fun updateWifiLock(wifiActive: Boolean, mobileActive: Boolean) {
        if (wifiActive && (second as WifiManager.WifiLock?) == null) {
            val wifiManager = (first as Context).applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager == null) {
                WarningLogger.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            second = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager").apply {
                setReferenceCounted(false)
            }
        }
        val wifiLock = second as WifiManager.WifiLock?
        if (wifiLock == null) return
        if (wifiActive && mobileActive) wifiLock.acquire() else wifiLock.release()
    }

    fun notifyListeners(enabled: Boolean, status: Status) {
        // Each map is copied while holding its own lock, which is the map itself for a
        // synchronizedMap, so iteration does not race with other writers.
        val listeners = synchronized(first as Map<*, *>) { HashMap(first as Map<Any?, Boolean>) }
        val tasks = synchronized(second as Map<*, *>) { HashMap(second as Map<TaskSource, Boolean>) }
        // If any listener qualifies, meaning enabled is true or its flag is set,
        // Operations.unsupported() runs and the tasks are left untouched.
        for ((_, flag) in listeners) {
            if (enabled || flag) {
                Operations.unsupported()
                return
            }
        }
        for ((task, flag) in tasks) {
            // With enabled true every task fails; otherwise only tasks flagged true get an
            // ApiException built from the status.
            if (enabled || flag) task.setError(ApiException(status))
        }
    }
}
