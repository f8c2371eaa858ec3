package unnamed

import android.content.Context
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.telephony.euicc.EuiccManager
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * The SDK's component: its context and the collaborators that its jobs are built from, each made
 * once. JobFactory keeps what it builds once in the underscore fields.
 */
class AppComponent {
    private var context: Context? = null
    /**
     * One thread: work handed here runs in order, one piece at a time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun attachContext(context: Context) {
        this.context = context
    }

    /** Where the SDK's receivers run their work, off the broadcast's thread. */
    fun getExecutor(): Executor = executor

    /**
     * Throws NullPointerException until attachContext has run; the lazy parts that call it must
     * not be read before then.
     */
    fun context(): Context = context!!

    /**
     * Each stays null until it is first built and stored here.
     */
    @JvmField var _assistant: StatusProvider? = null
    @JvmField var _assistantJobToBroadcastMapper: AssistantJobToBroadcastMapper? = null
    @JvmField var _batteryManager: BatteryManager? = null
    @JvmField var _batteryStatus: StatusProvider? = null
    @JvmField var _configUpdater: ConfigUpdater? = null
    @JvmField var _connectionDetailsFetcher: DeviceHardware? = null
    @JvmField var _connectionSwitcherFactory: ConnectionSwitcherFactory? = null
    @JvmField var _dataUsageCollector: DataUsageCollector? = null
    @JvmField var _dataUsageLimitsMapper: DataUsageLimitsMapper? = null
    @JvmField var _dependencyVersion: DependencyVersion? = null
    @JvmField var _deviceHardware: DeviceHardware? = null
    @JvmField var _deviceSettings: DataCollectorFactory? = null
    @JvmField var _deviceWifiRepository: DeviceWifiRepository? = null
    @JvmField var _dhcpStatus: DhcpStatus? = null
    @JvmField var _endpoints: Endpoints? = null
    @JvmField var _esimStatus: StatusProvider? = null
    @JvmField var _euiccManager: EuiccManager? = null
    @JvmField var _fiveGFieldDataCollectorFactory: DataCollectorFactory? = null
    @JvmField var _handlerThreadFactory: DataCollectorFactory? = null
    @JvmField var _hmacHeader: ReportingHelper? = null
    @JvmField var _internalServiceStateProvider: StateProvider? = null
    @JvmField var _jobResultsUploader: JobResultsUploader? = null
    @JvmField var _latencyResultItemMapper: LatencyResultItemMapper? = null
    @JvmField var _liveVideoCheckerFactory: StateProvider? = null
    @JvmField var _memoryRounding: ValueFormatter? = null
    @JvmField var _networkCapability: StatusProvider? = null
    @JvmField var _networkRegistrationInfoJson: Endpoints? = null
    @JvmField var _networkResource: ResourceHolder? = null
    @JvmField var _ramInfo: DataRepository? = null
    @JvmField var _recipeEvaluator: RecipeEvaluator? = null
    @JvmField var _remoteUrlResponseMapper: ResultMapper? = null
    @JvmField var _scheduleConfigJsonMapper: ReportingHelper? = null
    @JvmField var _sensorManager: SensorManager? = null
    @JvmField var _sentResultsRepository: DataRepository? = null
    @JvmField var _serviceStateDetectorFactory: ServiceStateDetectorFactory? = null
    @JvmField var _speedTestConfigMapper: SpeedTestConfigMapper? = null
    @JvmField var _storageInfo: StorageInfo? = null
    @JvmField var _systemClockCompat: InfoExtractor? = null
    @JvmField var _testFactory: TestFactory? = null
    @JvmField var _tutLoggingThreadFactory: NamedThreadFactory? = null
    @JvmField var _uploadJobDataMapper: UploadJobDataMapper? = null
    @JvmField var _videoMeasurementResultMapper: ResultMapper? = null
    @JvmField var _videoResourceGetterFactory: ResourceHolder? = null
    @JvmField var _wifiInformationElementsExtractor: InfoExtractor? = null
    @JvmField var _wifiInformationElementsFormatter: ValueFormatter? = null
    @JvmField var _wifiScanInfoRepository: WifiScanInfoRepository? = null

    // The settings of the content, resume and scripted tests, made when first read.
    @JvmField val testSettings = lazy { TestSettings() }
    /**
     * Kotlin's lazy is synchronized by default, so each is made once even when threads race for
     * it.
     */
    @JvmField val testDefinitions = lazy { TestDefinitions() }
    /**
     * A separate instance from testDefinitions; the two do not share state.
     */
    @JvmField val resumeTestDefinitions = lazy { TestDefinitions() }
    @JvmField val traceSettings = lazy { TraceSettings() }

    private val clock = TimeSource()
    private val jobIds = JobIdFactory()
    private val sharedJobData = SharedJobDataStore()
    private val sdk = DeviceSdk()
    private val hardware by lazy { DeviceHardware(sdk) }
    /**
     * Made when first read, which must come after attachContext.
     */
    private val network by lazy { NetworkInfoSource(context()) }
    private val telephony by lazy { TelephonyFactory(context()) }
    private val connections = ConnectionRepository()
    /**
     * Callbacks that use this handler run on the main thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The monitor gets its own TelephonyCallback, not the one defaultTelephonyCallback returns.
     */
    private val monitor by lazy { DefaultNetworkMonitor(TelephonyCallback(handler)) }
    private val telephonyCallback by lazy { TelephonyCallback(handler) }
    private val callbacks = DataRepository(LinkedHashMap<Int, TelephonyCallback>())
    private val receivers by lazy { StateProvider(ReceiverLock(), ArrayList<ReceiverEntry>(), context()) }
    private val states = StateProvider(DataRepository())
    private val mapper = object : ConfigMapper {}
    private val collectors by lazy { DataCollectorFactory(context()) }
    /**
     * One ConnectionInfoProvider and one PermissionHelper are shared by the cache and its source
     * factory.
     */
    private val cells by lazy {
        val connection = ConnectionInfoProvider(0)
        val permissions = PermissionHelper(context())
        CellInfoCache(connection, DeviceConfig(false), permissions, CellInfoSourceFactory(connection, CellInfoSettings(0),
            ExecutorHolder(executor, executor), permissions), TimeProvider(), AppConfig(60_000))
    }
    /**
     * Built on the cell cache, so reading sims builds cells too.
     */
    private val sims by lazy {
        SimComponentCache().apply {
            managers = TelephonyManagerProvider(context())
            signalSettings = cells
            cache = LinkedHashMap<Int, SimComponent>()
        }
    }

    /**
     * Looked up on each call, not kept.
     */
    private fun session() = ServiceLocator.get(AppSession::class.java)

    /**
     * Taken through the application context, not the attached one.
     */
    private fun service(name: String): Any? = context().applicationContext.getSystemService(name)

    fun configRepository(): ConfigRepository = ServiceLocator.get(ConfigRepository::class.java)

    fun crashReporter(): CrashReporter = session().errorReporter()

    fun preferencesStore(): PreferencesStore = session().storage()

    fun keyValueStore() = preferencesStore()

    fun identifierProvider() = preferencesStore()

    /** The job results kept until they are sent. */
    fun resultsStore() = session().results()

    /** The location repository: its last location is kept in the settings, so each one that is made knows it. */
    fun locationRepository() = LocationTracker(context(), preferencesStore(), configRepository())

    /**
     * A new repository over the same preferences on each call.
     */
    fun metadataStore() = DataRepository(preferencesStore())

    fun dateTimeRepository() = clock

    /** The ids of the jobs' results. */
    fun jobListener() = jobIds

    /** What the jobs of a task hand on to each other. */
    fun executorProvider() = sharedJobData

    fun deviceSdk() = sdk

    fun deviceStatus() = sdk

    fun deviceHardware() = hardware

    fun deviceInfo() = hardware

    fun networkStateRepository() = network

    fun networkResourceRepository() = network

    fun telephonyFactory() = telephony

    fun telephonyServices() = telephony

    fun simInfoRepository() = sims

    fun infoBundle() = sims

    fun cellGroup() = cells

    fun connectionRepository() = connections

    fun networkMonitor() = monitor

    fun defaultTelephonyCallback() = telephonyCallback

    fun telephonyCallbacks() = callbacks

    fun receiverGroup() = receivers

    fun stateProvider() = states

    fun configMapper() = mapper

    fun collectorFactory() = collectors

    fun configApi(): ApiClient = ServiceLocator.get(ApiClient::class.java)

    fun resultsServiceProvider() = configApi()

    /**
     * A new holder on each call.
     */
    fun resourceHolder() = ResourceHolder(configApi(), keyValueStore())

    fun serviceStateDetectorFactory() = _serviceStateDetectorFactory

    fun permissionChecker() = context()

    fun jobServices() = context()

    fun httpProvider() = HttpHelper(preferencesStore())

    fun httpConfig() = httpProvider()

    /**
     * A new default factory on each call; its threads are non-daemon and run at normal priority.
     */
    fun threadFactory(): ThreadFactory = Executors.defaultThreadFactory()

    fun threadSettings() = threadFactory()

    /**
     * Throws if the device has no Wi-Fi service, since the cast does not allow null.
     */
    fun wifiManager() = service(Context.WIFI_SERVICE) as WifiManager

    fun wifiRepository() = wifiManager()

    fun wifiGroup() = wifiManager()

    /**
     * May be null where the device lacks the service.
     */
    fun capabilitySource() = service(Context.CONNECTIVITY_SERVICE)

    fun networkStatsSource() = service(Context.NETWORK_STATS_SERVICE)

    fun audioManager() = service(Context.AUDIO_SERVICE)

    fun activityManager() = service(Context.ACTIVITY_SERVICE)

    fun taskScheduler() = service(Context.JOB_SCHEDULER_SERVICE)

    /** The speed jobs' polling parts, read when each job is built. */
    fun pollingBundle() = StateProvider(PollingSettings(), configRepository(), sdk, ThroughputCalculator(), PollingListener())

    /** Where each job gets its own detector of the network's state. */
    fun speedStateSource() = this

    fun currentState() = NetworkStateDetector(network, threadFactory(), configRepository())

    // The SDK's task executor: its stored, running and queued tasks, their alarms and the data usage.
    fun taskExecutor() = this
    /**
     * Read from the session on each access, not kept.
     */
    val taskStore get() = session().taskRepository()
    /**
     * Throws ClassCastException if the session's scheduler is not a TaskAlarms.
     */
    val alarms get() = session().getTaskScheduler() as TaskAlarms
    /**
     * The list is also the lock for changes to the running tasks.
     */
    @JvmField val runningTasks = StateProvider(ArrayList<TaskRecord>())
    @JvmField val queuedTasks = DataRepository(ArrayList<TaskRecord>())
    @JvmField val usageTracker = UsageTracker()

    /** Stops the running tasks: each is cancelled, so that it runs no further job, and leaves the list. */
    fun stopAll(force: Boolean) {
        // Without force nothing stops; the lock is the list itself, the same one onTrigger takes.
        if (force) synchronized(runningTasks.items as ArrayList<*>) {
            (runningTasks.items as ArrayList<*>).forEach { (it as TaskRecord).isCancelled = true }
            (runningTasks.items as ArrayList<*>).clear()
        }
    }

    /**
     * What a trigger sets off: the running tasks that list it among their interruption triggers stop, the
     * stored tasks that list it among their execution triggers are due now, and the next run is scheduled again.
     */
    fun onTrigger(trigger: TriggerType) {
        // Tasks are matched by name: the trigger's name against each task's trigger lists.
        val tasks = configRepository().config.taskConfig.tasks
        val interrupted = tasks.filter { trigger.name in it.config.interruptionTriggers }.map { it.name }
        // Only cancels: unlike stopAll, the tasks stay in the running list.
        synchronized(runningTasks.items as ArrayList<*>) {
            (runningTasks.items as ArrayList<*>).forEach { if ((it as TaskRecord).name in interrupted) it.isCancelled = true }
        }
        // Due at the current wall-clock time; the list is empty when no task lists this trigger.
        taskStore.dueAt(tasks.filter { trigger.name in it.config.executionTriggers }.map { it.name }, System.currentTimeMillis())
    }

    companion object {
        /** The process's one component (a test that starts the app again gives it a new one). */
        @JvmField
        var instance = AppComponent()

        /** The component, as a library lazy names it. */
        @JvmField
        val INSTANCE = this

        /** A new component: the default value of a library lazy. */
        fun createDefault() = AppComponent()
    }
}
