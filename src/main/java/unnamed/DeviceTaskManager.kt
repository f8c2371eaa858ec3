/*
 * Packs several unrelated roles into one class: each constructor fills five untyped slots
 * (primary, secondary, tertiary, extra, extraTwo) with different objects and records a kind code,
 * and each method casts those slots back to the types it expects. A method therefore works only on
 * an instance built by its matching constructor: scheduling on kind 6, cues on kind 12, telephony
 * on kind 8, run policy on kind 0, setting copies and rescheduling on kind 5. On any other kind a
 * cast can throw ClassCastException. extra and extraTwo are mutable and also serve as caches for
 * the collection flag and the telephony managers.
 */
package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Log
import android.util.Pair
import com.raltatia.sdk.data.task.ExecutingJobService
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Executor
import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import kotlin.collections.mapOf

/**
 * kind is read only by toString; every other method relies on the slot types alone.
 */
class DeviceTaskManager(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField var extra: Any?,
    @JvmField var extraTwo: Any?,
    @JvmField var kind: Int,
) : Cancelable, CueSource, ValueBuilder {

    /**
     * Kind 1: primary is the app, secondary a plain lock object, tertiary a signal completed once
     * collection is enabled, extra the cached enabled flag or null, and extraTwo a second signal.
     * The flag is taken from the stored preference first and from manifest meta-data second.
     */
    constructor(app: FirebaseOptionsHolder) :
        this(app, Any(), CompletionSignal(), null, CompletionSignal(), 1) {
        app.checkState()
        val context = app.context
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("com.google.firebase.crashlytics", 0)
        // Reading only when the key exists keeps an absent preference as null instead of the
        // default true, so the manifest is consulted next.
        var enabled: Boolean? = if (sharedPreferences.contains("firebase_crashlytics_collection_enabled")) {
            sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", true)
        } else {
            null
        }
        if (enabled == null) {
            // 설정값이 없으면 매니페스트의 meta-data에서 읽음
            val manifestValue: Boolean? = try {
                val packageManager = context.packageManager
                val applicationInfo: ApplicationInfo? =
                    packageManager?.getApplicationInfo(context.packageName, 128)
                val metaData = applicationInfo?.metaData
                if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                    metaData.getBoolean("firebase_crashlytics_collection_enabled")
                } else {
                    null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                android.util.Log.e(
                    "FirebaseCrashlytics",
                    "Could not read data collection permission from manifest", e
                )
                // A missing package is logged and treated as having no manifest value.
                null
            }
            // Passes the manifest value through unchanged; null leaves extra empty, so
            // isCollectionEnabled falls back to the flag holder.
            enabled = if (manifestValue == null) null else (true == manifestValue)
        }
        extra = enabled
        // The check and completion run under the secondary lock; when collection is disabled,
        // tertiary stays uncompleted.
        synchronized(secondary!!) {
            if (isCollectionEnabled()) {
                (tertiary as CompletionSignal).complete(null)
            }
        }
    }

    /**
     * Kind 7 stores the config repository in primary and the task source in secondary, the reverse
     * of the parameter order.
     */
    constructor(taskSource: TaskSource, configRepository: ConfigRepository, connectionInfo: ConnectionInfoProvider, versionStrategy: VersionStrategy, resultSink: TaskResultSink) :
        this(configRepository, taskSource, connectionInfo, versionStrategy, resultSink, 7)

    /**
     * Kind 8, used by getTelephonyManagers: extra starts null so the first call builds the manager
     * map, and extraTwo starts as an empty subscription list.
     */
    constructor(context: Context, carrierList: CarrierListSource, connectionInfo: ConnectionInfoProvider) :
        this(context, carrierList, connectionInfo, null, emptyList<Int>(), 8)

    /**
     * Kind 0, used by applyRunPolicy and isTaskDue: primary config repository, secondary run
     * matcher, tertiary task manager, extra task storage, extraTwo clock.
     */
    constructor(configRepository: ConfigRepository, runMatcher: LegacyImpl, taskManager: TaskManager, taskStorage: TaskStorage, clock: SdkClock) :
        this(configRepository, runMatcher, taskManager, taskStorage, clock, 0)

    /**
     * Kind 6, used by scheduling: primary connection info, secondary job scheduler, tertiary
     * extras mapper, extra log sink, extraTwo context.
     */
    constructor(context: Context, connectionInfo: ConnectionInfoProvider, jobScheduler: JobScheduler, extrasMapper: ServiceCallback, logSink: LogSink) :
        this(connectionInfo, jobScheduler, extrasMapper, logSink, context, 6)

    constructor(requester: Requester, first: String?, second: String?) :
        this(requester, first, second, null, null, 4)

    /**
     * Delegates to the five-argument form with otherFlag = false, so extra ends up false.
     */
    constructor(flag: Boolean, value: Double?) :
        this(flag, value, null, false, null)

    /**
     * The caller supplies kind; extra and extraTwo start null.
     */
    constructor(hasher: StringHasher?, threadTracker: ThreadTracker, emojiHelper: EmojiEditTextHelper, kind: Int) :
        this(hasher, threadTracker, emojiHelper, null, null, kind)

    /**
     * otherFlag is false, so extra is false whatever flag is.
     */
    constructor(flag: Boolean, value: Double?, secondValue: Double?) :
        this(flag, value, secondValue, false, null)

    /**
     * Kind 5, used by copySetting, copyLegacySettings and rescheduleAll: primary components,
     * secondary the store copied from, tertiary the store copied to, extra the task storage.
     */
    constructor(components: AppComponents, taskStorage: TaskStorage, oldStore: KeyValueStore, newStore: KeyValueStore, databaseHelper: SQLiteOpenHelper, locationTracker: LocationTracker) :
        this(components, oldStore, newStore, taskStorage, databaseHelper, 5)

    /**
     * Kind 12, used by the cue methods: secondary holds the sorted event times of root, and
     * tertiary is a read-only view of map, so later changes to map still show through it.
     */
    constructor(
        root: SpanSource,
        map: HashMap<String, Any>,
        regions: HashMap<String, PxInfo>,
        images: HashMap<String, String>,
    ) : this(root, eventTimesOf(root), Collections.unmodifiableMap(map), regions, images, 12)

    /**
     * extra holds flag && otherFlag, so it is true only when both flags are true.
     */
    constructor(flag: Boolean, value: Double?, secondValue: Double?, otherFlag: Boolean, thirdValue: Double?) :
        this(flag, value, secondValue, flag && otherFlag, thirdValue, 13)

    /**
     * extraTwo joins the three strings, e.g. "a-b-null" when query is null.
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<List<ByteArray>>) :
        this(providerAuthority, providerPackage, query, certificates, "$providerAuthority-$providerPackage-$query", 3)

    private companion object {
        // 모든 이벤트 시간을 정렬된 배열로 모음
        fun eventTimesOf(root: SpanSource): LongArray {
            // A TreeSet removes duplicates and sorts, so the array is strictly ascending, which
            // indexOfTime needs; times {5, 1, 5} become [1, 5].
            val set = TreeSet<Long>()
            root.collectEventTimes(set, false)
            val times = LongArray(set.size)
            var i = 0
            for (time in set) {
                times[i] = time
                i++
            }
            return times
        }
    }

    /* 1) Cancelable 구현 */
    override fun cancelTask(task: TaskRecord) {
        (secondary as JobScheduler).cancel(ScheduledJob.JOB_ID)
    }

    /**
     * Ignores task and cancels the one fixed job ID, the same as cancelTask, because scheduleTask
     * also uses only that ID.
     */
    override fun cancelPending(task: TaskRecord?) {
        (secondary as JobScheduler).cancel(ScheduledJob.JOB_ID)
    }

    /* 2) 스케줄 API */
    override fun scheduleTask(task: TaskRecord, z: Boolean) {
        val jobScheduler = secondary as JobScheduler
        val name = ComponentName(extraTwo as Context, ExecutingJobService::class.java)
        // The bundle is built before the support check, so the mapper runs even when the extras
        // are not attached.
        val bundle = (tertiary as ServiceCallback).apply(JobScheduleData(task)) as Bundle

        val scheduledTime = task.schedule.nextRunTime
        val now = SdkServices.instance.clock().currentTimeMillis()
        // For example, nextRunTime 1000 and now 1500 give -500, which is clamped to 0, so no
        // minimum latency is set and the job may run at once.
        var delay = scheduledTime - now
        if (delay < 0) delay = 0L

        // Cancelling first drops any pending job under the same ID, so only the newest task's
        // timing applies.
        jobScheduler.cancel(ScheduledJob.JOB_ID)
        val builder = JobInfo.Builder(ScheduledJob.JOB_ID, name)

        if (delay > 0) {
            builder.setMinimumLatency(delay)
        }
        // The job is not persisted, so it does not survive a reboot.
        builder.setPersisted(false)

        val channel = primary as ConnectionInfoProvider
        // Extras are attached only when the connection info reports support; otherwise the job
        // carries no bundle.
        if (channel.supportsJobExtras()) {
            JobInfoCompat.setExtras(builder, bundle)
        }
        val result = jobScheduler.schedule(builder.build())

        // Only a failure result is reported, through the log sink; nothing retries.
        if (result == JobScheduler.RESULT_FAILURE) {
            val errorMsg = "Error scheduling in base execution pipeline - $result"
            (extra as LogSink).log(errorMsg)
        }
    }

    /* 3) 기타 함수들 */
    override fun eventTimeCount(): Int =
        (secondary as LongArray).size

    override fun indexOfTime(time: Long): Int {
        val times = secondary as LongArray
        val idx: Int = PlayerUtil.ceilingIndex(times, time, false)
        // An index equal to the array length means no event time qualifies, and it is reported as
        // -1.
        return if (idx < times.size) idx else -1
    }

    /**
     * i must lie in 0 until eventTimeCount(), otherwise the array access throws.
     */
    override fun getTimeAt(i: Int): Long =
        (secondary as LongArray)[i]

    /**
     * Builds the cues for the given time. Image regions come first, then text regions in key order from
     * the TreeMap.
     */
    override fun buildMessages(time: Long): List<TextCue> {
        val root = primary as SpanSource
        val map = tertiary as Map<String, Any>
        val polygons = extra as HashMap<String, PxInfo>
        val idToBase64 = extraTwo as HashMap<String, String>
        val regionList = ArrayList<Pair<String, String>>()
        // Each pair holds a region key, later looked up in polygons, and an image key, later
        // looked up in idToBase64.
        root.collectImages(time, root.regionId, regionList)
        val blocks = TreeMap<String, TextCueBuilder>()
        root.collectText(time, false, root.regionId, blocks)
        // Styles and region data are applied to the collected text blocks before they are turned
        // into cues.
        root.applyStyles(time, map, polygons, root.regionId, blocks)

        val messages = ArrayList<TextCue>()
        // 이미지 영역: Base64 이미지를 비트맵으로 디코딩
        regionList.forEach { pair ->
            val base64str = idToBase64[pair.second] ?: return@forEach
            val bytes = Base64.decode(base64str, Base64.DEFAULT)
            // decodeByteArray returns null for undecodable bytes, and the cue then carries a null
            // bitmap.
            val decoded: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // Every collected region key must be present in polygons, otherwise the non-null
            // assertion throws.
            val pxInfo = polygons[pair.first]!!
            messages.add(
                TextCue(
                    null,
                    null,
                    null,
                    decoded,
                    pxInfo.line,
                    0,
                    pxInfo.lineAnchor,
                    pxInfo.position,
                    0,
                    Int.MIN_VALUE,
                    -3.4028235E38f,
                    pxInfo.width,
                    pxInfo.height,
                    false,
                    -16777216,
                    pxInfo.verticalType,
                    0.0f,
                    0
                )
            )
        }

        // 텍스트 영역
        for ((key, cueBuilder) in blocks) {
            // Every text block key must likewise be present in polygons.
            val pxInfo = polygons[key]!!
            val ssb = cueBuilder.text as SpannableStringBuilder

            // 삭제 표시된 구간의 텍스트 제거
            for (span in ssb.getSpans(0, ssb.length, RemovedTextSpan::class.java)) {
                // Removed text goes before the whitespace passes, so spaces left around it are
                // cleaned up with the rest.
                ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), "")
            }

            // 연속된 공백을 하나로 줄임
            var i = 0
            while (i < ssb.length) {
                if (ssb[i] == ' ') {
                    var j = i + 1
                    val start = j
                    while (j < ssb.length && ssb[j] == ' ') {
                        j++
                    }
                    val count = j - start
                    if (count > 0) {
                        ssb.delete(i, count + i)
                    }
                }
                i++
            }

            // 텍스트의 맨 시작이 공백이면 삭제
            if (ssb.isNotEmpty() && ssb[0] == ' ') {
                ssb.delete(0, 1)
            }

            // 줄바꿈 바로 뒤의 공백 삭제
            var i4 = 0
            while (i4 < ssb.length - 1) {
                if (ssb[i4] == '\n' && ssb[i4 + 1] == ' ') {
                    ssb.delete(i4 + 1, i4 + 2)
                }
                i4++
            }

            // 텍스트의 맨 마지막이 공백이면 삭제
            if (ssb.isNotEmpty() && ssb[ssb.length - 1] == ' ') {
                ssb.delete(ssb.length - 1, ssb.length)
            }

            // 줄바꿈 바로 앞의 공백 삭제
            var i5 = 0
            while (i5 < ssb.length - 1) {
                if (ssb[i5] == ' ' && ssb[i5 + 1] == '\n') {
                    ssb.delete(i5, i5 + 1)
                }
                i5++
            }

            // 텍스트가 줄바꿈으로 끝나면 마지막 줄바꿈 삭제
            if (ssb.isNotEmpty() && ssb[ssb.length - 1] == '\n') {
                ssb.delete(ssb.length - 1, ssb.length)
            }

            // 영역 정보 적용
            cueBuilder.line = pxInfo.line
            cueBuilder.lineType = pxInfo.lineType
            cueBuilder.lineAnchor = pxInfo.lineAnchor
            cueBuilder.position = pxInfo.position
            // The region width becomes the cue size.
            cueBuilder.size = pxInfo.width
            cueBuilder.textSize = pxInfo.textSize
            cueBuilder.textSizeType = pxInfo.textSizeType
            cueBuilder.verticalType = pxInfo.verticalType

            messages.add(cueBuilder.build())
        }

        return messages
    }

    override fun get(): Any {
        // Each call resolves the slot providers again and builds a new EventScheduler from them.
        val executor = (primary as InstanceProvider).get() as Executor
        val backends = (secondary as InstanceProvider).get() as TransportBackends
        val components = (tertiary as AppComponents).get() as AppComponents
        val workComponent = (extra as InstanceProvider).get() as WorkComponent
        val secondWorkComponent = (extraTwo as InstanceProvider).get() as WorkComponent
        return EventScheduler(executor, backends, components, workComponent, secondWorkComponent)
    }

    /**
     * Locks this object; when called from the constructor it also runs inside the secondary lock.
     */
    @Synchronized
    fun isCollectionEnabled(): Boolean {
        // 1. 캐시 확인
        val cached = extra as Boolean?
        val enabled = if (cached != null) {
            // A preference or manifest value cached in extra wins. It is never written here, so
            // while extra is null the flag holder is read on each call.
            cached
        } else {
            try {
                val app = primary as FirebaseOptionsHolder
                app.checkState() // 초기화 체크 (에러 발생 가능)
                val flagHolder = app.flagHolder.get() as FlagHolder
                synchronized(flagHolder) { flagHolder.enabled }
            } catch (ignored: IllegalStateException) {
                // When checkState fails with IllegalStateException, collection is reported as
                // disabled.
                false
            }
        }
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        return enabled
    }

    /**
     * Only the two immediate modes are changed. A non-intensive task with dependencies is gated by
     * named delays, all of which must be due; an intensive task is gated by unnamed delays, any
     * one of which may be due. Everything else returns mode unchanged.
     */
    fun applyRunPolicy(task: TaskRecord, mode: ExecutionMode): ExecutionMode? {
        val configRepository = primary as ConfigRepository
        val taskStorage = extra as TaskStorage
        val isIntensive = task.isIntensive
        val list = task.dependsOn

        // A non-intensive task with no dependencies skips both branches and returns mode at the
        // end.
        if (!isIntensive && list.isNotEmpty()) {
            when (mode) {
                ExecutionMode.EXECUTE_IMMEDIATELY, ExecutionMode.EXECUTE_IMMEDIATELY_IGNORE_DELAY -> {
                    // 1. 설정이 없으면 원래 결정 유지
                    if (configRepository.config.taskConfig.crossTaskDelays.entries.isEmpty()) {
                        return mode
                    }

                    if (list.isNotEmpty()) {
                        // 이름이 있는 설정만 추출
                        val validDelays = configRepository.config.taskConfig.crossTaskDelays.entries.filter { it.taskName.isNotBlank() }

                        for (delay in validDelays) {
                            for (dependency in list) {
                                // Example: dependsOn is ["sync"], a delay named "sync" has delayMs
                                // 500, and the latest lastRunTime among stored tasks depending on
                                // "sync" is 1000. At 1400 the result is DO_NOTHING; at 1600
                                // checking goes on, provided matches accepts the task.
                                if (dependency == delay.taskName) {
                                    // 같은 이름에 의존하는 작업들 중 가장 최근 실행 시간 기준
                                    val leafTasklets = (taskStorage as TaskQueue).loadTasks().filter { it.dependsOn.contains(dependency) }

                                    // maxOf throws NoSuchElementException if no stored task
                                    // depends on that name.
                                    val maxNextRun = leafTasklets.maxOf { it.schedule.lastRunTime }

                                    if (!isTaskDue(delay, task, maxNextRun)) {
                                        return ExecutionMode.DO_NOTHING
                                    }
                                }
                            }
                        }
                        // Reached when every matching named delay is due, and also when no named
                        // delay matches any dependency.
                        return ExecutionMode.EXECUTE_IMMEDIATELY_IGNORE_DELAY
                    } else {
                        return ExecutionMode.DO_NOTHING
                    }
                }
                else -> {
                    // 그 외 케이스는 원래 결정 유지
                }
            }
        }

        if (isIntensive) {
            when (mode) {
                ExecutionMode.EXECUTE_IMMEDIATELY, ExecutionMode.EXECUTE_IMMEDIATELY_IGNORE_DELAY -> {
                    // 2. 설정이 없으면 원래 결정 유지
                    if (configRepository.config.taskConfig.crossTaskDelays.entries.isEmpty()) {
                        return mode
                    }

                    // 3. 이름 없는 delay 대상
                    val unnamedDelays = configRepository.config.taskConfig.crossTaskDelays.entries.filter { it.taskName.isBlank() }

                    if (unnamedDelays.isEmpty()) return mode

                    // 4. 마지막 실행 시간 이후 delay 경과 체크
                    for (delay in unnamedDelays) {
                        // When no time is stored, the default 0 makes the due time just delayMs.
                        val lastRunTime = (taskStorage as TaskQueue).settings.getLong("last_intensive_task_run_time", 0L)
                        // The first due unnamed delay is enough to run.
                        if (isTaskDue(delay, task, lastRunTime!!.toLong())) {
                            return ExecutionMode.EXECUTE_IMMEDIATELY_IGNORE_DELAY
                        }
                    }
                    // No unnamed delay is due yet.
                    return ExecutionMode.DO_NOTHING
                }
                else -> {
                    // 그 외는 원래 결정 유지
                    return mode
                }
            }
        }
        return mode
    }

    /**
     * Due only when matches accepts the task against earlier runs of the delay's category, and now
     * >= lastRunTime + delayMs. For example, lastRunTime = 1000 and delayMs = 500 is due from 1500.
     */
    fun isTaskDue(delay: TaskDelay, task: TaskRecord, lastRunTime: Long): Boolean {
        val clock = extraTwo as SdkClock

        // The previous runs are fetched from the task manager by the delay's category on each
        // call.
        val prevRuns = (tertiary as TaskManager).getRuns(delay.category)

        if ((secondary as LegacyImpl).matches(task, prevRuns)) {
            val dueTime = lastRunTime + delay.delayMs
            if (clock.currentTimeMillis() >= dueTime) {
                return true
            }
        }
        return false
    }

    /**
     * Caches the map in extra and the subscription IDs it was built for in extraTwo.
     */
    fun getTelephonyManagers(): HashMap<Int, TelephonyManager> {
        val sdkChannel = tertiary as ConnectionInfoProvider
        val carrierList = secondary as CarrierListSource
        val allSubIds = carrierList.subscriptionIds()

        // 캐시 확인: SIM 목록이 그대로면 저장해 둔 매니저 반환
        if (extra != null && (extraTwo as List<Int>).size == allSubIds.size &&
            (extraTwo as List<Int>).containsAll(allSubIds)
        ) {
            return extra as HashMap<Int, TelephonyManager>
        }

        val carriers: HashMap<Int, TelephonyManager> = HashMap()
        val telMgr = (primary as Context).applicationContext
            .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Without the telephony service the map stays empty and extraTwo keeps its old list, yet
        // the empty map is still cached in extra.
        if (telMgr != null) {
            // 유심 ID마다 매니저 생성
            for (subId in allSubIds) {
                // When subscriptions are unsupported, no per-subscription managers are made, so
                // the fallback below runs.
                val tm = if (sdkChannel.supportsSubscriptions()) telMgr.createForSubscriptionId(subId) else null
                if (tm == null) continue
                carriers[subId] = tm
            }
            // 다음 호출 때 비교할 수 있도록 SIM 목록 저장
            extraTwo = allSubIds

            // The fallback maps the default subscription ID to its own manager or to the base
            // manager, so whenever the service exists the map is never empty.
            if (carriers.isEmpty()) {
                val mainSubId = carrierList.defaultSubscriptionId()
                val tm = if (sdkChannel.supportsSubscriptions()) telMgr.createForSubscriptionId(mainSubId) else null
                carriers[carrierList.defaultSubscriptionId()] = tm ?: telMgr
            }
        }
        extra = carriers // 캐시에 저장

        return carriers
    }

    /**
     * all = true returns all managers. Otherwise only the default subscription's manager is
     * returned, or an empty map if it has none.
     */
    fun getDefaultManagers(all: Boolean): Map<Int, TelephonyManager> {
        if (all) {
            return getTelephonyManagers()
        }

        val defaultId = (secondary as CarrierListSource).defaultSubscriptionId()
        // Goes through getTelephonyManagers, so the cache is used or rebuilt just as in the all
        // case.
        val pair = kotlin.Pair(defaultId, getTelephonyManagers()[defaultId])
        val manager = pair.second
        return if (manager != null) mapOf(pair.first to manager) else emptyMap()
    }

    /**
     * extra must hold a transformer, otherwise Errors.fail is called. When it does, event must be
     * non-null.
     */
    fun transformAndSend(event: PendingEvent?, callback: ScheduleCallback?) {
        // extraTwo supplies the scheduler and clocks, primary the context, secondary the transport
        // name, and tertiary the encoding.
        val transformer = extraTwo as EventTransport
        val eventContext = primary as EventContext
        val transportName = secondary as String?
        val payloadTransformer = extra as PayloadTransformer?

        if (payloadTransformer != null) {
            val encoding = tertiary as PayloadEncoding?

            val scheduler = transformer.scheduler
            val derivedContext = eventContext.derive(event!!.options)
            val builder = CodecConfig()

            builder.metadata = HashMap<Any?, Any?>()
            builder.eventMillis = transformer.eventClock.now()
            builder.uptimeMillis = transformer.uptimeClock.now()
            builder.transportName = transportName
            // The transformer's result must be a ByteArray, or the cast throws.
            builder.encodedPayload = EncodedPayload(encoding, payloadTransformer.apply(event.payload) as ByteArray)
            builder.code = null

            val eventToSend = builder.build()
            // Sending runs on the scheduler's executor, so this method returns before it finishes;
            // the callback, if any, is handed on to the runnable.
            scheduler.executor.execute(SchedulerRunnable(1, scheduler, derivedContext, callback, eventToSend))
        } else {
            Errors.fail("Null transformer")
        }
    }

    /**
     * Copies the value under the key from secondary to tertiary. Nothing is removed, and a key
     * missing from secondary stays missing.
     */
    fun copySetting(key: String) {
        val source = secondary as KeyValueStore
        val value = source.getString(key, null)
        val target = tertiary as KeyValueStore

        if (value != null) {
            target.putString(key, value)
        }
    }

    /**
     * Copies a fixed list of keys from the old store to the new one. Absent keys are skipped, and
     * running it again rewrites the same values.
     */
    fun copyLegacySettings() {
        copySetting("sdk_secret")
        copySetting("DEVICE_ID_TIME")
        copySetting("gdpr_consent_given")
        copySetting("last_public_ip")
        copySetting("last_public_ip_time")
        copySetting("last_public_ips")
        copySetting("key_last_location")
        copySetting("sdk_config_json-back")
        copySetting("last_intensive_task_run_time")
        copySetting("last_wifi_bssid")
        copySetting("last_wifi_bssid_timestamp")
        copySetting("device_connection_list")
        copySetting("back")
    }

    fun rescheduleAll() {
        val container = primary as AppComponents

        // 저장된 작업들을 DB에서 읽어 TaskRecord로 변환
        val savedTasks = ArrayList<TaskRecord>()

        // Rows are read and mapped while the database lock is held; enqueuing happens after the
        // lock is released.
        synchronized(container.database as TaskDatabase) {
            val records = TaskQueries.readAll(container.database as TaskDatabase, container.table as TaskTable)
            for (record in records) {
                val tasklet = (container.mapper as ServiceCallback).apply(record) as TaskRecord
                savedTasks.add(tasklet)
            }
        }


        // 가져온 작업들을 하나씩 큐에 다시 넣습니다.
        for (task in savedTasks) {
            (extra as TaskQueue).enqueue(task)
        }
    }

    /**
     * Only kind 3, the font-request constructor, gets a custom string. Certificates print
     * Base64-encoded.
     */
    override fun toString(): String {
        when (kind) {
            3 -> {
                val certificates = extra as List<List<ByteArray>>
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (primary as String?) + ", mProviderPackage: " +
                        (secondary as String?) + ", mQuery: " + (tertiary as String?) + ", mCertificates:"
                )
                for (i in certificates.indices) {
                    builder.append(" [")
                    val list = certificates[i]
                    for (i1 in list.indices) {
                        builder.append(" \"")
                        // Base64.DEFAULT wraps long lines and ends each encoding with a newline,
                        // so every certificate's text ends with a line break before its closing
                        // quote.
                        builder.append(Base64.encodeToString(list[i1], Base64.DEFAULT))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                // The fixed text "}mCertificatesArray: 0" always ends the string.
                return builder.append("}mCertificatesArray: 0").toString()
            }
            else -> return super.toString()
        }
    }
}
