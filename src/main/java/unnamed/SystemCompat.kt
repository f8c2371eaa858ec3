/*
 * Gathers many unrelated interface implementations in one class: timing helpers, codec creation
 * and setup, scheduler and settings construction, a location-service request path, a service-state
 * reader, and several no-op callbacks. Each instance carries a clockType that selects the time
 * source in currentTimeMillisByClock, and get and defaultInstance create further instances with
 * their own clockType. The location path in accept tries two feature-gated requests before falling
 * back to a synchronous transact. createAdapter owns the codec it creates until it hands it back
 * inside a CircleAnimator.
 */
package unnamed

import android.location.Location
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.os.Trace
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.util.Log
import android.view.Surface
import android.view.View
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.android.datatransport.Priority

class SystemCompat :
    ServiceCallback,
    CodecFactory,
    ValueBuilder,
    ErrorHandler,
    Cancelable,
    Resettable,
    SettingsParser,
    CrashReporter,
    AnalyticsConnector,
    Monitor,
    EventTransport {
    companion object {
        @JvmField
        var instance: SystemCompat? = null

        /**
         * Its clockType is 26, not 21, so currentTimeMillisByClock on it returns wall-clock time.
         */
        @JvmField
        val defaultInstance = SystemCompat(26)

        @JvmStatic
        fun maskDuration(duration: Long, flavor: String, condition: Boolean): Long {
            return if (flavor == "core" || condition) 0 else duration
        }

        @JvmStatic
        fun maskDurationInverse(duration: Long, flavor: String, condition: Boolean): Long {
            return if (flavor == "core" || !condition) 0 else duration
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(config: CodecConfig): MediaCodec {
            val name = (config.codecInfo as CodecInfo).name
            // The trace section is named after the codec, so a trace shows which codec creation
            // took the time.
            Trace.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toJsonArray(wInfoElements: ArrayList<WifiInfoElement>): String {
            val resJson = JSONArray()
            for (wInfoElement in wInfoElements) {
                val elementObject = JSONObject()
                elementObject.put("wf_info_element_id", wInfoElement.elementId)
                elementObject.put("wf_info_element_ext", wInfoElement.extension)
                elementObject.put("wf_info_element_encoded_bytes", wInfoElement.encodedBytes)
                resJson.put(elementObject)
            }
            return resJson.toString()
        }

        private const val MB_IN_BYTES: Long = 1024 * 1024

        @JvmStatic
        fun roundToMegabyteBlock(value: Long?): Long? {
            if (value == null || value <= 0) {
                return null
            }

            // Adding 50 MB before the integer division makes it round half up: 120 MB gives 100
            // MB, 150 MB gives 200 MB, and anything under 50 MB gives 0.
            return try {
                // Round to the nearest multiple of 100MB
                (value + 50 * MB_IN_BYTES) / (100 * MB_IN_BYTES) * (100 * MB_IN_BYTES)
            } catch (e: Exception) {
                value
            }
        }
    }

    @JvmField
    val clockType: Int

    constructor(view: View) {
        // Clock type 14 is not 21, so this instance also uses the wall clock; the view helper
        // chosen depends on whether the API level is 30 or newer.
        clockType = 14
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompatImpl30(view)
        } else {
            ViewCompatImplBase(view)
        }
    }

    constructor(clockType: Int) {
        this.clockType = clockType
    }

    /**
     * Builds a scheduler config with entries for DEFAULT, HIGHEST and VERY_LOW, of which only
     * VERY_LOW carries the DEVICE_IDLE flag. The config is returned only when the map holds as
     * many keys as Priority has values; otherwise Checks.fail is called and null is returned, so
     * adding a Priority constant without an entry here takes that path.
     */
    override fun get(): Any? {
        // Clock type 23 is not 21, so this clock reads wall-clock time.
        val clock = SystemCompat(23)
        val configs = HashMap<Priority, PriorityConfig>()
        val noFlags = Collections.emptySet<SchedulerFlag>()
        configs[Priority.DEFAULT] = PriorityConfig(30000L, 86400000L, noFlags)
        configs[Priority.HIGHEST] = PriorityConfig(1000L, 86400000L, noFlags)
        val idleFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(SchedulerFlag.DEVICE_IDLE)))
        configs[Priority.VERY_LOW] = PriorityConfig(86400000L, 86400000L, idleFlags)
        if (configs.keys.size >= Priority.values().size) {
            HashMap<Any, Any>()
            return SchedulerConfig(clock, configs)
        }
        Checks.fail("Not all priorities have been configured")
        return null
    }

    /**
     * Only clockType 21 uses elapsedRealtime, the time since boot including deep sleep, which does
     * not jump when the wall clock is changed; every other value uses System.currentTimeMillis.
     */
    fun currentTimeMillisByClock(): Long {
        return when (clockType) {
            21 -> {
                SystemClock.elapsedRealtime()
            }
            else -> System.currentTimeMillis()
        }
    }


    @Throws(JSONException::class)
    override fun parseSettings(timeProvider: SystemCompat, json: JSONObject): AppSettings {
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val onDemandUploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDuration =
            json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val session: SessionSettings = if (json.has("session")) {
            val sessionJson = json.getJSONObject("session")
            val maxSettings = sessionJson.optInt("max_custom_exception_events", 8)
            SessionSettings(maxSettings)
        } else {
            // With no "session" object, the empty JSONObject makes optInt return its default, so
            // the limit is 8.
            val maxSettings = JSONObject().optInt("max_custom_exception_events", 8)
            SessionSettings(maxSettings)
        }
        val features: FeatureFlags
        run {
            val featuresJson = json.getJSONObject("features")
            val collectReportsEnabled = featuresJson.optBoolean("collect_reports", true)
            val collectAnrsEnabled = featuresJson.optBoolean("collect_anrs", false)
            val collectBuildIdsEnabled = featuresJson.optBoolean("collect_build_ids", false)
            features = FeatureFlags(
                collectReportsEnabled,
                collectAnrsEnabled,
                collectBuildIdsEnabled
            )
        }
        // An explicit expires_at is used as given; otherwise the settings expire cacheDuration
        // seconds from now, so the default 3600 gives now plus 3,600,000 ms.
        val expiresAt: Long = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            cacheDuration.toLong() * 1000 + System.currentTimeMillis()
        }
        return AppSettings(
            expiresAt,
            session,
            features,
            onDemandUploadRate,
            onDemandBackoffBase,
            onDemandBackoffStepDuration
        )
    }

    /**
     * Logs only when the settings task failed; the result is null either way.
     */
    override fun then(task: SettingsTask): Any? {
        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException())
        }
        return null

    }


    /**
     * Tries three request forms in order and stops at the first one it can use. First comes a
     * callback updates request, sent when the location_updates_with_callback feature is at version
     * 1 or above. Next comes a last-location request, sent when get_last_location_with_request
     * meets the same bound. Otherwise it falls back to a synchronous transact whose reply is read
     * as a Location and passed straight to callback.deliver.
     */
    override fun accept(p0: Any?, p1: Any?) {
        val callback = p1 as LocationCallback
        val client = p0 as LocationServiceClient
        // Both feature-gated paths write these same request parameters first.
        val request = LocationRequestParams(Long.MAX_VALUE, 0, false, null)
        val features = client.getAvailableFeatures()

        if (features != null) {
            var updatesFeature: LocationFeature? = null
            for (locationFeature: LocationFeature in features) {
                if ("location_updates_with_callback" == locationFeature.name) {
                    updatesFeature = locationFeature
                    break
                }
            }
            if ((updatesFeature != null) && (updatesFeature.getVersion() >= 1)) {
                val service = client.getService() as BinderProxyImpl
                val listener = LocationListenerStub(1, callback)
                val updateRequest = LocationUpdateRequest(4, null, listener, null, null)
                val parcel = service.obtainParcel()
                ParcelUtils.writeParcelable(parcel, request)
                ParcelUtils.writeParcelable(parcel, updateRequest)
                service.send(90, parcel)
                return
            }
        }
        var lastLocationFeature: LocationFeature? = null
        val lastLocationFeatures = client.getAvailableFeatures()
        if (lastLocationFeatures != null) {
            for (locationFeature in lastLocationFeatures) {
                if ("get_last_location_with_request" == locationFeature.name) {
                    lastLocationFeature = locationFeature
                    break
                }
            }
            if (lastLocationFeature != null) {
                if (lastLocationFeature.getVersion() >= 1) {
                    val service = client.getService() as BinderProxyImpl
                    val listener = LocationListenerStub(1, callback)
                    val parcel = service.obtainParcel()
                    ParcelUtils.writeParcelable(parcel, request)
                    parcel.writeStrongBinder(listener)
                    service.send(82, parcel)
                    return
                }
            }
        }
        val service = client.getService() as BinderProxyImpl
        val parcel = service.obtainParcel()
        val reply = Parcel.obtain()
        // If transact or readException throws a RuntimeException, the reply is recycled before
        // rethrowing; the request parcel is recycled in every case by finally.
        try {
            service.remote.transact(7, parcel, reply, 0)
            // readException rethrows an exception the remote side wrote into the reply, so a
            // service failure surfaces here rather than as a null location.
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            parcel.recycle()
        }
        // The reply is recycled only after the Location has been read from it.
        val location = ParcelUtils.readParcelable(reply, Location.CREATOR) as Location?
        reply.recycle()
        callback.deliver(location)
    }


    /**
     * Writes the state into a fresh parcel and reads it back field by field. Past the registration
     * list, an int and an int array, it reaches the int that it returns. The read order must match
     * the order in which ServiceState writes its fields on the running platform; a mismatch gives
     * a different int or an exception. On an exception, whatever was read so far is returned,
     * which is null if the throw came before that int, and the parcel is recycled in every case.
     */
    override fun readServiceStateValue(state: ServiceState?): Int? {
        if (state == null) {
            return null
        }
        var lteBandwidth: Int? = null
        val phoneState: Parcel = Parcel.obtain()
        try {
            state.writeToParcel(phoneState, 1)
            // Rewinds to the start so reading begins at the first written field.
            phoneState.setDataPosition(0)
            phoneState.readInt()
            phoneState.readInt()
            phoneState.readString()
            phoneState.readString()
            phoneState.readString()
            phoneState.readInt()
            phoneState.readInt()
            phoneState.readInt()
            phoneState.readInt()
            val list = state.networkRegistrationInfoList
            // readList appends the parcelled entries into the list the state returns, holding that
            // list's lock while it does so.
            synchronized(list) { phoneState.readList(list, NetworkRegistrationInfo::class.java.classLoader) }
            phoneState.readInt()
            phoneState.createIntArray()
            lteBandwidth = phoneState.readInt()
            phoneState.readString()
            phoneState.readString()
            // These two calls come after the int is taken, so they do not change the returned
            // value.
            ParcelRecycler.skipValue(phoneState)
            ParcelRecycler.skipValue(phoneState)
            return lteBandwidth
        } catch (e: Exception){
            return lteBandwidth
        } finally {
            phoneState.recycle()
        }

    }


    override fun record(s: String, l: Long) {
    }

    override fun release() {
    }

    override fun isAllowed(s: String): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun createAdapter(config: CodecConfig): CodecResult {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(config)
            Trace.beginSection("configureCodec")
            var flags = 0
            val surface = config.surface as Surface?
            // flag 8 is only requested when no output surface is given
            if ((surface == null) && (config.codecInfo as CodecInfo).detachedSurfaceSupported) {
                // Even then the flag is set only on API 35 and above; on older versions configure
                // receives 0.
                if (Build.VERSION.SDK_INT >= 35) {
                    flags = 8
                }
            }
            val mediaFormat = config.mediaFormat as MediaFormat?
            codec.configure(mediaFormat, surface, config.crypto as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();
            return CircleAnimator(codec, config.controller as CodecController?)

        } catch (e: Exception) {
            codec?.release()
            throw e
        }
    }

    override fun logEvent(bundle: Bundle?) {
        // The bundle is not read; the call only checks whether level 3 (DEBUG) logging is enabled
        // for the tag.
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    override fun getName(): String? {
        return null
    }

    override fun onEvent(code: Int, payload: Any?) {
    }


}
