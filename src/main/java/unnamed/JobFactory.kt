/*
 * Turns task types and task JSON into runnable objects, drawing its collaborators from a shared
 * AppComponent. createJob maps a TaskType ordinal to one job class, gathers that job's
 * dependencies from the component and passes them positionally. createJobByName resolves a name
 * first, and the get… helpers and createResultsUploadJob supply collaborators that several
 * branches share. Many collaborators are built lazily: the code reads a nullable underscore field
 * on the component, builds the object when it is null and writes it back, so later jobs from any
 * factory on that component reuse it. parseJob and toJson convert TaskConfig to and from JSON,
 * filling absent optional keys with defaults, while run() either fires a reschedule trigger or
 * tears down scheduling, receivers, listeners and stored keys, depending on variant.
 */
package unnamed

import android.content.Context
import android.hardware.SensorManager
import android.os.BatteryManager
import android.telephony.euicc.EuiccManager
import com.raltatia.sdk.data.job.DownloadSpeedJob
import com.raltatia.sdk.data.job.LatencyJob
import com.raltatia.sdk.data.job.UploadSpeedJob
import com.raltatia.sdk.data.traceroute.Traceroute
import org.json.JSONException
import org.json.JSONObject
import java.util.Objects

/**
 * Holds no caches of its own: every lazily built collaborator is written back into the component.
 * Two factories made on the same AppComponent therefore share those objects, and a factory made
 * later sees whatever earlier ones built.
 */
class JobFactory : ConnectivityRegistry {

    // Selects what run() does: 2 re-schedules tasks, anything else tears the SDK state down
    @JvmField
    val variant: Int

    /**
     * Read and written by every factory method: its getters supply collaborators, and its
     * underscore fields hold the objects this class builds on first use and reuses afterwards.
     */
    @JvmField
    val component: AppComponent

    /**
     * Both fields are final and set once here, so a factory's run() behaviour is fixed when it is
     * constructed.
     */
    constructor(component: AppComponent, variant: Int) {
        this.variant = variant
        this.component = component
    }

    constructor(component: AppComponent, variant: Int, marker: Boolean) {
        this.variant = variant
        this.component = component
    }

    /**
     * Builds the job that uploads stored results; createJob uses it for ordinals 6, 7 and 8. Only
     * the JobResultsUploader is cached, and the SendResultsJob itself is new on each call.
     * resultUniqueIds and taskCanonicalName are passed through unchanged.
     */
    fun createResultsUploadJob(
        taskType: TaskType,
        resultUniqueIds: List<String>,
        taskCanonicalName: String
    ): SendResultsJob {
        val resourceHolder = component.resourceHolder()
        val crashReporter = component.crashReporter()
        val dateTimeRepository = component.dateTimeRepository()
        val jobListener = component.jobListener()

        // The first call builds the uploader and stores it, and later calls return the stored one,
        // so ResourceHolder(22) and the other arguments below only matter on that first build. Its
        // Endpoints and ReportingHelper come from the same component fields that the ordinal 0
        // ConfigUpdater and the ordinal 33 ReportJob read, so once built, all three share those
        // instances.
        val jobResultsUploader = component._jobResultsUploader ?: JobResultsUploader(
            component._endpoints ?: Endpoints(component.resourceHolder()).also { component._endpoints = it },
            component.resultsServiceProvider(),
            component._sentResultsRepository
                ?: DataRepository(component.dateTimeRepository()).also { component._sentResultsRepository = it },
            component._uploadJobDataMapper ?: UploadJobDataMapper(1).also { component._uploadJobDataMapper = it },
            component.keyValueStore(),
            component._hmacHeader ?: ReportingHelper(component.crashReporter(), 3).also { component._hmacHeader = it },
            ResourceHolder(22),
            component.stateProvider()
        ).also { component._jobResultsUploader = it }

        val wifiRepository = component.wifiRepository()
        val resultsStore = component.resultsStore()
        val serviceProvider = component.resultsServiceProvider()
        val networkStateRepository = component.networkStateRepository()

        // Arguments are positional, and resultUniqueIds comes before taskType here, the reverse of
        // this method's own parameter order. Any reordering must follow SendResultsJob's
        // constructor.
        return SendResultsJob(
            resourceHolder,
            wifiRepository,
            jobResultsUploader,
            crashReporter,
            dateTimeRepository,
            resultsStore,
            serviceProvider,
            networkStateRepository,
            resultUniqueIds,
            taskType,
            jobListener,
            taskCanonicalName,
        )
    }

    /**
     * Builds a TestJob for a batch of result IDs. Unlike the ordinal 14, 15 and 17 branches of
     * createJob, it uses the TestJob constructor that takes the ID list and no Context or
     * TestFactory.
     */
    fun createBatchTestJob(resultUniqueIds: ArrayList<String>, taskUniqueId: String): TestJob {
        val dateTimeRepository = component.dateTimeRepository()
        val jobListener = component.jobListener()
        component.httpConfig()
        // A new HttpClientOptions is made for each job rather than cached; every job branch below
        // that needs HTTP options does the same.
        val httpClientOptions = HttpClientOptions(0)
        // The speed state is taken when the job is built, not when it runs.
        val speedState = component.speedStateSource().currentState()
        // getServiceStateDetector returns a new detector on each call, although the factory behind
        // it is cached.
        val serviceStateDetector = getServiceStateDetector()
        val networkMonitor = component.networkMonitor()
        return TestJob(
            resultUniqueIds,
            dateTimeRepository,
            taskUniqueId,
            jobListener,
            httpClientOptions,
            speedState,
            serviceStateDetector,
            networkMonitor
        )
    }

    /**
     * Cached on first call. Later calls keep the network state repository and telephony factory
     * captured then, whatever the component would return now.
     */
    fun getConnectionSwitcherFactory(): ConnectionSwitcherFactory {
        return component._connectionSwitcherFactory ?: ConnectionSwitcherFactory(
            component.networkStateRepository(),
            component.telephonyFactory()
        ).also { component._connectionSwitcherFactory = it }
    }

    /**
     * Cached in _deviceWifiRepository, so ordinals 1, 2 and 33 receive this same instance.
     * ReportJob also gets component.wifiRepository() as a separate argument.
     */
    fun getDeviceWifiRepository(): DeviceWifiRepository {
        return component._deviceWifiRepository
            ?: DeviceWifiRepository(component.preferencesStore(), 0).also { component._deviceWifiRepository = it }
    }

    /**
     * Cached on first call and shared by the ordinal 1 and ordinal 34 jobs. The ordinal 1 branch
     * builds another DataCollectorFactory from the content resolver and keeps it in a different
     * field.
     */
    fun getFiveGFieldDataCollectorFactory(): DataCollectorFactory {
        return component._fiveGFieldDataCollectorFactory ?: DataCollectorFactory(
            component.telephonyServices(),
            component.deviceSdk()
        ).also { component._fiveGFieldDataCollectorFactory = it }
    }

    /**
     * Returns a new job for the given task. It returns null for ordinals 36 and 37 and for any
     * ordinal with no branch; the latter first calls WhenBranches.fail(). Each branch collects its
     * job's collaborators, building and caching missing ones in the component, then passes them
     * positionally, so argument order must track each job's constructor. UpdateJob, TestJob,
     * ScheduledJob, CollectorJob and TracerouteJob are each built through different constructors
     * in different branches.
     */
    fun createJob(
        taskType: TaskType,
        taskUniqueId: String
    ): TaskState? {
        // Dispatch is on the enum ordinal, not the constant's name, so inserting or reordering
        // TaskType constants maps a task type onto a different job. Every branch number here has
        // to follow the declaration order of TaskType.
        return when (taskType.ordinal) {
            // Config update job: a ConfigUpdater is built on first use and then reused for every
            // later ordinal 0 job.
            0 -> {
                // If the updater is missing, it is built here, and in the same step _endpoints,
                // _deviceHardware and _dependencyVersion are filled if they are still null. The
                // cached DependencyVersion wraps a second DependencyVersion, both over
                // component.deviceHardware(). Ordinals 2 and 20 instead make a fresh single-level
                // DependencyVersion for each job.
                val configUpdater = component._configUpdater ?: ConfigUpdater(
                    component.resourceHolder(),
                    component.configApi(),
                    component._endpoints ?: Endpoints(component.resourceHolder()).also { component._endpoints = it },
                    component.configRepository(),
                    component.deviceSdk(),
                    component._deviceHardware ?: DeviceHardware(component.deviceSdk()).also { component._deviceHardware = it },
                    component.deviceInfo(),
                    component.permissionChecker(),
                    component._dependencyVersion ?: DependencyVersion(
                        component.deviceHardware(),
                        DependencyVersion(component.deviceHardware())
                    ).also { component._dependencyVersion = it },
                    component.deviceHardware(),
                    component.wifiRepository(),
                    component.telephonyFactory(),
                    component.serviceStateDetectorFactory(),
                    component.crashReporter(),
                    ResourceHolder(22),
                    component.preferencesStore(),
                    component.locationRepository(),
                    JsonConverter(22),
                    component.stateProvider()
                ).also { component._configUpdater = it }
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                // This four-argument UpdateJob form takes the config updater; ordinals 23 and 35
                // use other UpdateJob constructors.
                UpdateJob(configUpdater, dateTimeRepository, jobListener, taskUniqueId)
            }
            // Full device snapshot. This branch gathers the widest set of collaborators in this
            // method. It also creates, on first use, several objects that no other branch builds:
            // device settings, DHCP status, battery and eSIM status, data usage, registration
            // info, storage and RAM info, and the sensor manager.
            1 -> {
                val deviceSdk = component.deviceSdk()
                val permissionChecker = component.permissionChecker()
                val locationRepository = component.locationRepository()
                val networkStateRepository = component.networkStateRepository()
                val simInfoRepository = component.simInfoRepository()
                val infoBundle = component.infoBundle()
                val telephonyCallbacks = component.telephonyCallbacks()
                val telephonyFactory = component.telephonyFactory()
                val connectionRepository = component.connectionRepository()
                // Device settings reuse the DataCollectorFactory class with the content resolver.
                // The result is stored in _deviceSettings, separate from the factory in
                // _fiveGFieldDataCollectorFactory.
                val deviceSettings = component._deviceSettings ?: DataCollectorFactory(
                    component.context().contentResolver,
                    component.deviceSdk()
                ).also { component._deviceSettings = it }
                // The platform SDK level is read on each call and passed as a plain Int next to
                // deviceSdk.
                val sdkInt = OsVersion.sdkInt()
                val cellGroup = component.cellGroup()
                val fiveGFieldDataCollectorFactory = getFiveGFieldDataCollectorFactory()
                val wifiGroup = component.wifiGroup()
                // Built once with the Wi‑Fi manager, the connection repository and false, then
                // reused by later ordinal 1 jobs.
                val dhcpStatus = component._dhcpStatus ?: DhcpStatus(
                    component.wifiManager(),
                    component.connectionRepository(),
                    false
                ).also { component._dhcpStatus = it }
                val dateTimeRepository = component.dateTimeRepository()
                val networkCapability = getNetworkCapability()
                // The battery status is assembled by setting three fields on a StatusProvider(20)
                // and only then stored. The object placed in the component therefore already has
                // its context, battery manager and SDK set when later jobs read it.
                if (component._batteryStatus == null) {
                    val context = component.context()
                    val batteryManager = component._batteryManager
                        ?: (component.context().getSystemService("batterymanager") as BatteryManager)
                            .also { component._batteryManager = it }
                    val statusSdk = component.deviceSdk()
                    val status = StatusProvider(20)
                    status.context = context
                    status.batteryManager = batteryManager
                    status.deviceSdk = statusSdk
                    component._batteryStatus = status
                }
                // Cannot be null here, because the block above fills the field whenever it was
                // empty; the !! relies on that.
                val batteryStatus = component._batteryStatus!!
                val deviceStatus = component.deviceStatus()
                val collectorFactory = component.collectorFactory()
                // The eSIM status is built only when deviceSdk reports eUICC support and none is
                // cached. On other devices, esimStatus is whatever the field already holds, which
                // may be null, and FullInfoJob receives that value.
                if (component._esimStatus == null && component.deviceSdk().isEuiccSupported()) {
                    if (component._euiccManager == null && component.deviceSdk().isEuiccSupported()) {
                        // The cast is to a nullable type, so a missing euicc service leaves
                        // _euiccManager null instead of throwing, and StatusProvider then receives
                        // null.
                        component._euiccManager =
                            component.context().applicationContext.getSystemService("euicc") as EuiccManager?
                    }
                    val euiccManager = component._euiccManager
                    val esimSdk = component.deviceSdk()
                    val packageManager = component.context().packageManager
                    component._esimStatus = StatusProvider(euiccManager, esimSdk, packageManager)
                }
                val esimStatus = component._esimStatus
                val jobServices = component.jobServices()
                // Built once. It receives its own new DateTimeRepository instead of
                // component.dateTimeRepository(), so it does not share that repository instance
                // with the other collaborators.
                val dataUsageCollector = component._dataUsageCollector ?: DataUsageCollector(
                    component.networkStatsSource(),
                    DateTimeRepository()
                ).also { component._dataUsageCollector = it }
                // Registration info is assembled once. A no-argument Endpoints gets a ServiceGroup
                // of six RegistrationInfoField objects over the same deviceSdk and is stored in
                // _networkRegistrationInfoJson, apart from the Endpoints held in _endpoints.
                if (component._networkRegistrationInfoJson == null) {
                    val fieldSdk = component.deviceSdk()
                    val fields = ServiceGroup(
                        RegistrationInfoField(fieldSdk),
                        RegistrationInfoField(fieldSdk, 1),
                        RegistrationInfoField(fieldSdk, 5),
                        RegistrationInfoField(fieldSdk, 4),
                        RegistrationInfoField(fieldSdk, 0),
                        RegistrationInfoField(fieldSdk, 3)
                    )
                    val registrationInfo = Endpoints()
                    registrationInfo.source = fields
                    component._networkRegistrationInfoJson = registrationInfo
                }
                // Non-null because the block above fills the field whenever it was empty.
                val networkRegistrationInfoJson = component._networkRegistrationInfoJson!!
                val audioManager = component.audioManager()
                val networkMonitor = component.networkMonitor()
                // Storage and RAM info share one ValueFormatter(6) held in _memoryRounding;
                // whichever of the two is built first creates it, and the other reuses it.
                val storageInfo = component._storageInfo ?: StorageInfo(
                    component.deviceSdk(),
                    component._memoryRounding ?: ValueFormatter(6).also { component._memoryRounding = it }
                ).also { component._storageInfo = it }
                val ramInfo = component._ramInfo ?: DataRepository(
                    component.activityManager(),
                    component._memoryRounding ?: ValueFormatter(6).also { component._memoryRounding = it }
                ).also { component._ramInfo = it }
                val context = component.context()
                // The SensorManager is cached, but a new SensorInfo wraps it for each job.
                val sensorManager = component._sensorManager
                    ?: (component.context().getSystemService("sensor") as SensorManager)
                        .also { component._sensorManager = it }
                val sensorInfo = SensorInfo(sensorManager, component.dateTimeRepository())
                val wifiRepository = getDeviceWifiRepository()
                val jobListener = component.jobListener()
                val networkStatsSource = component.networkStatsSource()
                // Passes 34 positional arguments. sdkInt, the one Int, sits between deviceSettings
                // and cellGroup, and esimStatus may be null. The order must match FullInfoJob's
                // constructor exactly.
                FullInfoJob(
                    deviceSdk, permissionChecker, locationRepository, networkStateRepository, simInfoRepository,
                    infoBundle, telephonyCallbacks, telephonyFactory, connectionRepository, deviceSettings, sdkInt,
                    cellGroup, fiveGFieldDataCollectorFactory, wifiGroup, dhcpStatus, dateTimeRepository,
                    networkCapability, batteryStatus, deviceStatus, collectorFactory, esimStatus, jobServices,
                    dataUsageCollector, networkRegistrationInfoJson, audioManager, networkMonitor, storageInfo,
                    ramInfo, context, sensorInfo, wifiRepository, networkStatsSource, jobListener, taskUniqueId
                )
            }
            // Cellular-only snapshot. when matches by value, so placing this branch between 1 and
            // 3 has no effect on dispatch. It shares the cached five-G factory and network
            // capability with ordinal 1.
            34 -> {
                val networkStateRepository = component.networkStateRepository()
                val infoBundle = component.infoBundle()
                val telephonyCallbacks = component.telephonyCallbacks()
                val fiveGFieldDataCollectorFactory = getFiveGFieldDataCollectorFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val networkCapability = getNetworkCapability()
                val jobListener = component.jobListener()
                CellularJob(
                    networkStateRepository, infoBundle, telephonyCallbacks, fiveGFieldDataCollectorFactory,
                    dateTimeRepository, networkCapability, jobListener, taskUniqueId
                )
            }
            // Download speed test. Ordinals 3, 4 and 5 all draw on the cached TestFactory,
            // SpeedTestConfigMapper and LatencyResultItemMapper.
            3 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val speedTestConfigMapper = getSpeedTestConfigMapper()
                val latencyResultItemMapper = getLatencyResultItemMapper()
                val executorProvider = component.executorProvider()
                val telephonyFactory = component.telephonyFactory()
                val crossTaskDelayRepository = component.pollingBundle()
                val crossTaskDelayHelper = component.defaultTelephonyCallback()
                // A new SpeedPollingBuilder is made for each job from the polling bundle's fields,
                // each cast to its concrete type. A field of another type throws
                // ClassCastException while the job is being built. The same construction is
                // repeated in ordinals 4 and 20, so changes need to be kept in step across all
                // three.
                val crossTaskDelay = SpeedPollingBuilder(
                    crossTaskDelayHelper,
                    crossTaskDelayRepository.pollingSettings as PollingSettings,
                    crossTaskDelayRepository.config as ConfigRepository,
                    crossTaskDelayRepository.deviceSdk as DeviceSdk,
                    crossTaskDelayRepository.throughputCalculator as ThroughputCalculator,
                    crossTaskDelayRepository.pollingListener as PollingListener
                )
                val networkStateRepository = component.networkStateRepository()
                val connectionSwitcherFactory = getConnectionSwitcherFactory()
                val serviceStateDetector = getServiceStateDetector()
                val dateTimeRepository = component.dateTimeRepository()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val state = component.speedStateSource().currentState()
                val networkMonitor = component.networkMonitor()
                val jobListener = component.jobListener()
                // Argument order follows DownloadSpeedJob: connectionSwitcherFactory and
                // serviceStateDetector come before dateTimeRepository, which differs from
                // UploadSpeedJob below.
                DownloadSpeedJob(
                    context, testFactory, speedTestConfigMapper, latencyResultItemMapper, executorProvider,
                    telephonyFactory, crossTaskDelay, networkStateRepository, connectionSwitcherFactory,
                    serviceStateDetector, dateTimeRepository, httpClientOptions, state, networkMonitor,
                    jobListener, taskUniqueId
                )
            }
            // Upload speed test, built like the download branch but with a crash reporter added.
            4 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val speedTestConfigMapper = getSpeedTestConfigMapper()
                val latencyResultItemMapper = getLatencyResultItemMapper()
                val executorProvider = component.executorProvider()
                val telephonyFactory = component.telephonyFactory()
                val crossTaskDelayRepository = component.pollingBundle()
                val crossTaskDelayHelper = component.defaultTelephonyCallback()
                val crossTaskDelay = SpeedPollingBuilder(
                    crossTaskDelayHelper,
                    crossTaskDelayRepository.pollingSettings as PollingSettings,
                    crossTaskDelayRepository.config as ConfigRepository,
                    crossTaskDelayRepository.deviceSdk as DeviceSdk,
                    crossTaskDelayRepository.throughputCalculator as ThroughputCalculator,
                    crossTaskDelayRepository.pollingListener as PollingListener
                )
                val networkStateRepository = component.networkStateRepository()
                val dateTimeRepository = component.dateTimeRepository()
                val connectionSwitcherFactory = getConnectionSwitcherFactory()
                val serviceStateDetector = getServiceStateDetector()
                val crashReporter = component.crashReporter()
                val networkMonitor = component.networkMonitor()
                val state = component.speedStateSource().currentState()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val jobListener = component.jobListener()
                // Here dateTimeRepository comes before connectionSwitcherFactory, and
                // crashReporter follows serviceStateDetector. The positional order must follow
                // UploadSpeedJob's constructor, not the download job's.
                UploadSpeedJob(
                    context, testFactory, speedTestConfigMapper, latencyResultItemMapper, executorProvider,
                    telephonyFactory, crossTaskDelay, networkStateRepository, dateTimeRepository,
                    connectionSwitcherFactory, serviceStateDetector, crashReporter, httpClientOptions, state,
                    networkMonitor, jobListener, taskUniqueId
                )
            }
            // Latency test: uses the same test collaborators as the speed tests but no
            // SpeedPollingBuilder.
            5 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val networkStateRepository = component.networkStateRepository()
                val telephonyFactory = component.telephonyFactory()
                val speedTestConfigMapper = getSpeedTestConfigMapper()
                val latencyResultItemMapper = getLatencyResultItemMapper()
                val executorProvider = component.executorProvider()
                val dateTimeRepository = component.dateTimeRepository()
                val connectionSwitcherFactory = getConnectionSwitcherFactory()
                val serviceStateDetector = getServiceStateDetector()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val state = component.speedStateSource().currentState()
                val networkMonitor = component.networkMonitor()
                val jobListener = component.jobListener()
                // networkStateRepository and telephonyFactory come before the two mappers here,
                // unlike in both speed jobs.
                LatencyJob(
                    context, testFactory, networkStateRepository, telephonyFactory, speedTestConfigMapper,
                    latencyResultItemMapper, executorProvider, dateTimeRepository, connectionSwitcherFactory,
                    serviceStateDetector, httpClientOptions, state, networkMonitor, jobListener, taskUniqueId
                )
            }
            // Ordinal 6 passes no result IDs at all, only the plain SEND_RESULTS type and the
            // task's ID as canonical name.
            6 -> createResultsUploadJob(TaskType.SEND_RESULTS, emptyList(), taskUniqueId)
            // Ordinal 7 uses the daily task type and the single ID "daily".
            7 -> createResultsUploadJob(TaskType.SEND_DAILY_RESULTS, listOf("daily"), taskUniqueId)
            // Ordinal 8 keeps the SEND_RESULTS type but narrows the IDs to this task's own. For
            // taskUniqueId "t1", the job gets resultUniqueIds ["t1"] and canonical name "t1".
            8 -> createResultsUploadJob(TaskType.SEND_RESULTS, listOf(taskUniqueId), taskUniqueId)
            // Location job with false as its flag; ordinals 9 and 11 build the same class with
            // true. The task type's own name is passed, so each ordinal yields a differently named
            // job.
            10 -> {
                val name = taskType.name
                val jobListener = component.jobListener()
                val locationRepository = component.locationRepository()
                val dateTimeRepository = component.dateTimeRepository()
                LocationJob(name, false, locationRepository, dateTimeRepository, jobListener, taskUniqueId)
            }
            // Ordinal 23 reuses the UpdateJob class through a constructor that takes location and
            // job services instead of a config updater.
            23 -> {
                val dateTimeRepository = component.dateTimeRepository()
                val locationRepository = component.locationRepository()
                val jobServices = component.jobServices()
                val jobListener = component.jobListener()
                UpdateJob(dateTimeRepository, locationRepository, jobServices, jobListener, taskUniqueId)
            }
            // Ordinal 24 is the only branch that receives the task scheduler.
            24 -> {
                val dateTimeRepository = component.dateTimeRepository()
                val locationRepository = component.locationRepository()
                val jobServices = component.jobServices()
                val jobListener = component.jobListener()
                val taskScheduler = component.taskScheduler()
                ScheduledJob(dateTimeRepository, locationRepository, jobServices, taskScheduler, jobListener, taskUniqueId)
            }
            // The assistant StatusProvider is cached in _assistant. On its first build, the
            // RecipeEvaluator is cached too, made from the key-value store cast to
            // KeyValueRepository; that cast throws ClassCastException if the store is of another
            // type.
            30 -> {
                val assistant = component._assistant ?: StatusProvider(
                    component.executorProvider(),
                    component._recipeEvaluator ?: RecipeEvaluator(
                        component.keyValueStore() as KeyValueRepository,
                        component.crashReporter()
                    ).also { component._recipeEvaluator = it },
                    component.configRepository()
                ).also { component._assistant = it }
                val jobListener = component.jobListener()
                val dateTimeRepository = component.dateTimeRepository()
                val context = component.context()
                // Cached on first use and reused by later assistant jobs.
                val broadcastMapper = component._assistantJobToBroadcastMapper
                    ?: AssistantJobToBroadcastMapper(0).also { component._assistantJobToBroadcastMapper = it }
                AssistantJob(assistant, dateTimeRepository, context, broadcastMapper, jobListener, taskUniqueId)
            }
            // Ordinals 9 and 11 share one branch and differ only through taskType.name.
            9, 11 -> {
                val name = taskType.name
                val jobListener = component.jobListener()
                val locationRepository = component.locationRepository()
                val dateTimeRepository = component.dateTimeRepository()
                LocationJob(name, true, locationRepository, dateTimeRepository, jobListener, taskUniqueId)
            }
            // Content test job. The test settings and definitions are read from the component's
            // holders and cast, which throws ClassCastException if either holds another type. A
            // new NetworkResourceLoader is made for each job.
            12 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                val serviceStateDetector = getServiceStateDetector()
                val executorProvider = component.executorProvider()
                val testSettings = component.testSettings.value as TestSettings
                val testDefinitions = component.testDefinitions.value as TestDefinitions
                val crashReporter = component.crashReporter()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val networkMonitor = component.networkMonitor()
                val resourceLoader = NetworkResourceLoader(component.networkResourceRepository())
                ContentTestJob(
                    context, testFactory, dateTimeRepository, crashReporter, executorProvider, testSettings,
                    testDefinitions, serviceStateDetector, httpClientOptions, speedState, networkMonitor,
                    jobListener, taskUniqueId, resourceLoader
                )
            }
            // Unlike ordinal 12, this reads resumeTestDefinitions rather than testDefinitions, and
            // it builds a fresh ResultMapper for each job.
            13 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                val serviceStateDetector = getServiceStateDetector()
                val executorProvider = component.executorProvider()
                val resumeTestDefinitions = component.resumeTestDefinitions.value as TestDefinitions
                val resultMapper = ResultMapper()
                val testSettings = component.testSettings.value as TestSettings
                val crashReporter = component.crashReporter()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val networkMonitor = component.networkMonitor()
                ContentDownloadJob(
                    context, testFactory, dateTimeRepository, crashReporter, executorProvider,
                    resumeTestDefinitions, resultMapper, testSettings, serviceStateDetector, httpClientOptions,
                    speedState, networkMonitor, jobListener, taskUniqueId
                )
            }
            // Ordinals 14, 15 and 17 build the same TestJob form and differ only in the final
            // constant: 2, 3 and 1 respectively.
            14 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val networkMonitor = component.networkMonitor()
                TestJob(
                    context, testFactory, dateTimeRepository, jobListener, httpClientOptions, speedState,
                    serviceStateDetector, networkMonitor, taskUniqueId, 2
                )
            }
            // Video job. Its two result mappers are both ResultMapper but are cached in different
            // fields, _videoMeasurementResultMapper and _remoteUrlResponseMapper, so they are
            // separate instances.
            20 -> {
                val testFactory = getTestFactory()
                val videoMeasurementResultMapper = component._videoMeasurementResultMapper
                    ?: ResultMapper().also { component._videoMeasurementResultMapper = it }
                val dateTimeRepository = component.dateTimeRepository()
                val executorProvider = component.executorProvider()
                val jobListener = component.jobListener()
                val deviceSdk = component.deviceSdk()
                val crossTaskDelayRepository = component.pollingBundle()
                val crossTaskDelayHelper = component.defaultTelephonyCallback()
                val crossTaskDelay = SpeedPollingBuilder(
                    crossTaskDelayHelper,
                    crossTaskDelayRepository.pollingSettings as PollingSettings,
                    crossTaskDelayRepository.config as ConfigRepository,
                    crossTaskDelayRepository.deviceSdk as DeviceSdk,
                    crossTaskDelayRepository.throughputCalculator as ThroughputCalculator,
                    crossTaskDelayRepository.pollingListener as PollingListener
                )
                // A new DependencyVersion for each job, unlike the cached two-level one used by
                // ConfigUpdater.
                val dependencyVersion = DependencyVersion(component.deviceHardware())
                val remoteUrlResponseMapper = component._remoteUrlResponseMapper
                    ?: ResultMapper().also { component._remoteUrlResponseMapper = it }
                // The live video checker is cached. On first build, it wraps a new DataRepository
                // around the state provider's repository, cast to DataRepository. It also takes a
                // DeviceHardware over the network resource repository, which is cached in
                // _connectionDetailsFetcher.
                val liveVideoCheckerFactory = component._liveVideoCheckerFactory ?: StateProvider(
                    DataRepository(component.stateProvider().repository as DataRepository),
                    component._connectionDetailsFetcher
                        ?: DeviceHardware(component.networkResourceRepository())
                            .also { component._connectionDetailsFetcher = it }
                ).also { component._liveVideoCheckerFactory = it }
                val apiConfig = component.resourceHolder().apiConfig()
                val deviceHardware = component.deviceHardware()
                val networkStateRepository = component.networkStateRepository()
                val serviceStateDetector = getServiceStateDetector()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val networkMonitor = component.networkMonitor()
                val crashReporter = component.crashReporter()
                // The live video flag is read from the current config when the job is built.
                val remoteFeatureFlag = component.configRepository().config.videoConfig.settings.liveVideoEnabled
                VideoJob(
                    testFactory, videoMeasurementResultMapper, dateTimeRepository, executorProvider, deviceSdk,
                    crossTaskDelay, dependencyVersion, remoteUrlResponseMapper, liveVideoCheckerFactory, apiConfig,
                    networkStateRepository, crashReporter, remoteFeatureFlag, deviceHardware, jobListener,
                    serviceStateDetector, httpClientOptions, speedState, networkMonitor, taskUniqueId
                )
            }
            // Basic device info. Like ordinal 1, it reads the SDK level directly and uses the
            // cached device Wi‑Fi repository and network capability, but it creates a new
            // DependencyVersion for each job.
            2 -> {
                val permissionChecker = component.permissionChecker()
                val deviceSdk = component.deviceSdk()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                val sdkInt = OsVersion.sdkInt()
                val telephonyFactory = component.telephonyFactory()
                val connectionRepository = component.connectionRepository()
                val deviceHardware = component.deviceHardware()
                val cellGroup = component.cellGroup()
                val identifierProvider = component.identifierProvider()
                val locationRepository = component.locationRepository()
                val networkMonitor = component.networkMonitor()
                val wifiRepository = getDeviceWifiRepository()
                val networkCapability = getNetworkCapability()
                val dependencyVersion = DependencyVersion(component.deviceHardware())
                val jobServices = component.jobServices()
                // identifierProvider is passed to this job alone among all the branches of this
                // method.
                BasicInfoJob(
                    permissionChecker, deviceSdk, sdkInt, dateTimeRepository, telephonyFactory,
                    connectionRepository, deviceHardware, cellGroup, identifierProvider, locationRepository, networkMonitor,
                    wifiRepository, networkCapability, dependencyVersion, jobServices, jobListener, taskUniqueId
                )
            }
            // Network check job; shares the cached network capability with ordinals 1, 2 and 34.
            21 -> {
                val jobServices = component.jobServices()
                val dateTimeRepository = component.dateTimeRepository()
                val networkStateRepository = component.networkStateRepository()
                val jobListener = component.jobListener()
                val networkCapability = getNetworkCapability()
                NetworkCheckJob(
                    jobServices, dateTimeRepository, networkStateRepository, networkCapability, jobListener,
                    taskUniqueId
                )
            }
            // Report job. JsonConverter(22) and ResourceHolder(22) are new for each job, while the
            // ReportingHelper in _hmacHeader is the same one the results uploader gets if that was
            // built first.
            33 -> {
                val resourceHolder = component.resourceHolder()
                val deviceInfo = component.deviceInfo()
                val dateTimeRepository = component.dateTimeRepository()
                val locationRepository = component.locationRepository()
                val jsonConverter = JsonConverter(22)
                val networkMonitor = component.networkMonitor()
                val jobServices = component.jobServices()
                val resourceHelper = ResourceHolder(22)
                val stateProvider = component.stateProvider()
                val jobListener = component.jobListener()
                val hmacHeader = component._hmacHeader
                    ?: ReportingHelper(component.crashReporter(), 3).also { component._hmacHeader = it }
                // Both repositories are passed: the cached device Wi‑Fi repository and
                // component.wifiRepository().
                val deviceWifiRepository = getDeviceWifiRepository()
                val wifiRepository = component.wifiRepository()
                val crashReporter = component.crashReporter()
                ReportJob(
                    resourceHolder, deviceInfo, dateTimeRepository, locationRepository, jsonConverter, networkMonitor, jobServices,
                    resourceHelper, stateProvider, hmacHeader, deviceWifiRepository, wifiRepository, crashReporter,
                    jobListener, taskUniqueId
                )
            }
            // A new Traceroute instance for every ordinal 22 job.
            22 -> {
                val dateTimeRepository = component.dateTimeRepository()
                val traceroute = Traceroute()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val executorProvider = component.executorProvider()
                val networkMonitor = component.networkMonitor()
                val crashReporter = component.crashReporter()
                val jobListener = component.jobListener()
                TracerouteJob(
                    dateTimeRepository, traceroute, httpClientOptions, speedState, serviceStateDetector,
                    executorProvider, crashReporter, networkMonitor, jobListener, taskUniqueId
                )
            }
            // Ordinals 25 and 26 build CollectorJob through two constructors: one takes the
            // results service provider, the other the network stats source.
            25 -> {
                val serviceProvider = component.resultsServiceProvider()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                CollectorJob(serviceProvider, dateTimeRepository, jobListener, taskUniqueId)
            }
            26 -> {
                val networkStatsSource = component.networkStatsSource()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                CollectorJob(networkStatsSource, dateTimeRepository, jobListener, taskUniqueId)
            }
            // Ordinal 27 uses the ScheduledJob constructor with an executor and no location or
            // scheduler, unlike ordinal 24.
            27 -> {
                val jobListener = component.jobListener()
                val executorProvider = component.executorProvider()
                val dateTimeRepository = component.dateTimeRepository()
                ScheduledJob(jobListener, executorProvider, dateTimeRepository, taskUniqueId)
            }
            15 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val networkMonitor = component.networkMonitor()
                TestJob(
                    context, testFactory, dateTimeRepository, jobListener, httpClientOptions, speedState,
                    serviceStateDetector, networkMonitor, taskUniqueId, 3
                )
            }
            // Ordinal 16 builds TracerouteJob through a different constructor from ordinal 22,
            // taking a test factory, test definitions and location instead of a Traceroute.
            16 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val locationRepository = component.locationRepository()
                val networkMonitor = component.networkMonitor()
                val testDefinitions = component.testDefinitions.value as TestDefinitions
                TracerouteJob(
                    context, testFactory, dateTimeRepository, testDefinitions, jobListener, httpClientOptions,
                    speedState, serviceStateDetector, locationRepository, networkMonitor, taskUniqueId
                )
            }
            // Device state job; reads the SDK level at build time, like ordinals 1, 2 and 29.
            28 -> {
                val dateTimeRepository = component.dateTimeRepository()
                val networkMonitor = component.networkMonitor()
                val jobListener = component.jobListener()
                val permissionChecker = component.permissionChecker()
                val deviceSdk = component.deviceSdk()
                val sdkInt = OsVersion.sdkInt()
                DeviceStateJob(
                    dateTimeRepository, networkMonitor, jobListener, permissionChecker, deviceSdk, sdkInt,
                    taskUniqueId
                )
            }
            17 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val networkMonitor = component.networkMonitor()
                TestJob(
                    context, testFactory, dateTimeRepository, jobListener, httpClientOptions, speedState,
                    serviceStateDetector, networkMonitor, taskUniqueId, 1
                )
            }
            // Scripted test: traceSettings is cast from its holder and throws ClassCastException
            // if it holds another type.
            18 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val networkMonitor = component.networkMonitor()
                val executorProvider = component.executorProvider()
                val traceSettings = component.traceSettings.value as TraceSettings
                ScriptedTestJob(
                    context, testFactory, dateTimeRepository, executorProvider, traceSettings, jobListener,
                    httpClientOptions, speedState, serviceStateDetector, networkMonitor, taskUniqueId
                )
            }
            // Basic test job. It takes the same inputs as the ordinal 14 TestJob plus the executor
            // provider, without the trailing constant.
            19 -> {
                val context = component.context()
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                component.httpConfig()
                val httpClientOptions = HttpClientOptions(0)
                val speedState = component.speedStateSource().currentState()
                val serviceStateDetector = getServiceStateDetector()
                val networkMonitor = component.networkMonitor()
                val executorProvider = component.executorProvider()
                BasicTestJob(
                    context, testFactory, dateTimeRepository, executorProvider, jobListener, httpClientOptions,
                    speedState, serviceStateDetector, networkMonitor, taskUniqueId
                )
            }
            // Wi‑Fi scan. The scan info repository is cached only here, while the
            // information-element extractor and formatter sit in cached fields shared with ordinal
            // 31.
            29 -> {
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                val locationRepository = component.locationRepository()
                val connectionRepository = component.connectionRepository()
                val deviceSdk = component.deviceSdk()
                val permissionChecker = component.permissionChecker()
                val sdkInt = OsVersion.sdkInt()
                val networkMonitor = component.networkMonitor()
                val wifiScanInfoRepository = component._wifiScanInfoRepository
                    ?: WifiScanInfoRepository(component.wifiManager()).also { component._wifiScanInfoRepository = it }
                val elementsExtractor = component._wifiInformationElementsExtractor
                    ?: InfoExtractor(24).also { component._wifiInformationElementsExtractor = it }
                val elementsFormatter = component._wifiInformationElementsFormatter
                    ?: ValueFormatter(24).also { component._wifiInformationElementsFormatter = it }
                WifiScanJob(
                    dateTimeRepository, locationRepository, connectionRepository, deviceSdk, permissionChecker, sdkInt, jobListener,
                    networkMonitor, wifiScanInfoRepository, elementsExtractor, elementsFormatter, taskUniqueId
                )
            }
            // Wi‑Fi info job. It takes the Wi‑Fi manager directly and reuses the extractor and
            // formatter that ordinal 29 may already have built.
            31 -> {
                val deviceSdk = component.deviceSdk()
                val dateTimeRepository = component.dateTimeRepository()
                val wifiManager = component.wifiManager()
                val elementsExtractor = component._wifiInformationElementsExtractor
                    ?: InfoExtractor(24).also { component._wifiInformationElementsExtractor = it }
                val elementsFormatter = component._wifiInformationElementsFormatter
                    ?: ValueFormatter(24).also { component._wifiInformationElementsFormatter = it }
                val jobListener = component.jobListener()
                WifiInfoJob(
                    deviceSdk, dateTimeRepository, wifiManager, elementsExtractor, elementsFormatter, jobListener,
                    taskUniqueId
                )
            }
            // Built from the shared TestFactory plus the time repository and listener only.
            32 -> {
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                FactoryTestJob(testFactory, dateTimeRepository, jobListener, taskUniqueId)
            }
            // Ordinal 35 uses yet another UpdateJob constructor, this one taking the TestFactory
            // and the network state repository.
            35 -> {
                val testFactory = getTestFactory()
                val dateTimeRepository = component.dateTimeRepository()
                val jobListener = component.jobListener()
                val networkStateRepository = component.networkStateRepository()
                UpdateJob(testFactory, dateTimeRepository, networkStateRepository, jobListener, taskUniqueId)
            }
            // Ordinals 36 and 37 yield no job, so callers get null without WhenBranches.fail()
            // being called.
            36, 37 -> {
                null
            }
            else -> {
                // Reached by any ordinal without a branch: WhenBranches.fail() is called and, if
                // it returns, the job is null.
                WhenBranches.fail()
                null
            }
        }
    }

    /**
     * Unknown names return null before createJob is reached. Known names behave exactly like
     * createJob, including null for ordinals 36 and 37.
     */
    fun createJobByName(name: String, taskUniqueId: String): TaskState? {
        val taskType = TaskType.fromName(name) ?: return null
        return createJob(taskType, taskUniqueId)
    }

    /**
     * Cached on first call and shared by ordinals 3, 4 and 5.
     */
    fun getLatencyResultItemMapper(): LatencyResultItemMapper {
        return component._latencyResultItemMapper
            ?: LatencyResultItemMapper(7).also { component._latencyResultItemMapper = it }
    }

    /**
     * Cached in _networkCapability on first call, then shared by ordinals 1, 2, 21 and 34. The
     * capability source, connection repository and SDK captured at that point stay in use.
     */
    fun getNetworkCapability(): StatusProvider {
        return component._networkCapability ?: StatusProvider(
            component.capabilitySource(),
            component.connectionRepository(),
            component.deviceSdk(),
            21
        ).also { component._networkCapability = it }
    }

    /**
     * Only the factory and its internal StateProvider are cached. Each call returns a new
     * ServiceStateDetector, so jobs built here each get their own detector.
     */
    fun getServiceStateDetector(): ServiceStateDetector {
        val detectorFactory = component._serviceStateDetectorFactory ?: ServiceStateDetectorFactory(
            component._internalServiceStateProvider ?: StateProvider(
                component.configRepository(),
                component.telephonyServices()
            ).also { component._internalServiceStateProvider = it }
        ).also { component._serviceStateDetectorFactory = it }
        // The detector is built from the default telephony callback and the factory's
        // stateProvider, cast to StateProvider; any other type there throws ClassCastException.
        return ServiceStateDetector(
            component.defaultTelephonyCallback(),
            detectorFactory.stateProvider as StateProvider
        )
    }

    /**
     * Cached on first call, holding the crash reporter the component returned at that time.
     */
    fun getSpeedTestConfigMapper(): SpeedTestConfigMapper {
        return component._speedTestConfigMapper
            ?: SpeedTestConfigMapper(component.crashReporter()).also { component._speedTestConfigMapper = it }
    }

    /**
     * Builds the TestFactory once per component and returns the cached one after that. All
     * collaborators below are gathered only on that first call, so later changes in what the
     * component returns do not reach the factory.
     */
    fun getTestFactory(): TestFactory {
        if (component._testFactory == null) {
            val context = component.context()
            val connectionRepository = component.connectionRepository()
            val videoResourceGetterFactory = component._videoResourceGetterFactory ?: ResourceHolder(
                component.networkStateRepository(),
                component._networkResource
                    ?: ResourceHolder(component.networkResourceRepository()).also { component._networkResource = it },
                component.httpProvider(),
                29
            ).also { component._videoResourceGetterFactory = it }
            val networkStateRepository = component.networkStateRepository()
            // The telephony manager of the primary telephony entry is taken at first build and
            // kept by the factory.
            val telephonyManager = component.telephonyFactory().primary().telephonyManager
            val deviceSdk = component.deviceSdk()
            val httpProvider = component.httpProvider()
            val systemClockCompat = component._systemClockCompat
                ?: InfoExtractor(17).also { component._systemClockCompat = it }
            val networkResourceRepository = component.networkResourceRepository()
            val permissionChecker = component.permissionChecker()
            val threadFactory = component.threadFactory()
            // The thread factory is cached, so its "TUT-" prefix, thread settings and
            // ComponentTask over this component are fixed at its first build.
            val tutLoggingThreadFactory = component._tutLoggingThreadFactory ?: NamedThreadFactory(
                "TUT-",
                component.threadSettings(),
                ComponentTask(component, 9)
            ).also { component._tutLoggingThreadFactory = it }
            // The handler thread factory reuses DataCollectorFactory with thread settings and
            // config, and is cached in _handlerThreadFactory.
            val handlerThreadFactory = component._handlerThreadFactory ?: DataCollectorFactory(
                component.threadSettings(),
                component.configRepository()
            ).also { component._handlerThreadFactory = it }
            // Test resources are new objects made only for this first build, as are the
            // ValueFormatter, InfoExtractor and ResultMapper passed at the end.
            val testResources = ResourceHolder(
                component.deviceSdk(),
                component.crashReporter(),
                component.configRepository()
            )
            component._testFactory = TestFactory(
                context,
                connectionRepository,
                videoResourceGetterFactory,
                networkStateRepository,
                telephonyManager,
                deviceSdk,
                httpProvider,
                systemClockCompat,
                networkResourceRepository,
                permissionChecker,
                threadFactory,
                tutLoggingThreadFactory,
                handlerThreadFactory,
                testResources,
                ValueFormatter(5),
                InfoExtractor(5),
                ResultMapper(),
                component.crashReporter()
            )
        }
        // Non-null because the block above assigns the field whenever it was null.
        return component._testFactory!!
    }

    /**
     * Reads one task entry. Required keys (jobs, schedule, name, execution_triggers,
     * interruption_triggers) are read with get… methods, so a missing or mistyped one throws
     * JSONException out of this method; every other key is optional with a default. Returns null
     * when the jobs array is empty, before the schedule or any other key is read.
     */
    @Throws(JSONException::class)
    fun parseJob(taskJson: JSONObject, configSource: ConfigSource, defaultLimits: DataUsageLimits): TaskConfig? {
        val jobs = JsonUtils.toStringList(taskJson.getJSONArray("jobs"))
        if (jobs.isEmpty()) return null

        // The schedule mapper is a ReportingHelper(…, 7) cached in _scheduleConfigJsonMapper. That
        // is a different field and instance from the ReportingHelper(…, 3) in _hmacHeader, and
        // toJson shares it.
        val coreLogger = component._scheduleConfigJsonMapper
            ?: ReportingHelper(component.crashReporter(), 7).also { mapper -> component._scheduleConfigJsonMapper = mapper }

        val scheduleJson = taskJson.getJSONObject("schedule")
        // Missing schedule keys fall back one by one. For example, {"repeat_period_in_ms": 60000}
        // gives a period of 60000, delay and spacing of 0, repeat count -1, manual execution
        // false, consent required true and type ROLLING_WINDOW.
        val schedule = try {
            ScheduleConfig(
                initialDelayInMs = scheduleJson.optLong("initial_delay_in_ms", 0),
                repeatPeriodInMs = scheduleJson.optLong("repeat_period_in_ms", 0),
                repeatCount = scheduleJson.optInt("repeat_count", -1),
                manualExecution = scheduleJson.optBoolean("manual_execution", false),
                consentRequired = scheduleJson.optBoolean("consent_required", true),
                scheduleType = Objects.requireNonNull(
                    scheduleJson.optString(
                        "schedule_type",
                        "ROLLING_WINDOW"
                    )
                ),
                spacingDelayInMs = scheduleJson.optLong("spacing_delay_in_ms", 0),
            )
        } catch (e: JSONException) {
            (coreLogger.reporter as ExceptionReporter).report(e)
            // The fallback uses the same values as the per-key defaults above. The exception is
            // first sent to the mapper's reporter, cast to ExceptionReporter.
            ScheduleConfig(
                initialDelayInMs = 0,
                repeatPeriodInMs = 0,
                repeatCount = -1,
                manualExecution = false,
                consentRequired = true,
                scheduleType = "ROLLING_WINDOW",
                spacingDelayInMs = 0,
            )
        }

        // An absent config_overrides key yields null overrides. A present one goes through the
        // config mapper with the given config source and false.
        val configOverridesJson = taskJson.optJSONObject("config_overrides")
        val configOverrides =
            if (configOverridesJson == null) null
            else component.configMapper().fromJson(configOverridesJson, configSource, false)

        val name = taskJson.getString("name")
        val dataEndpoint = taskJson.optString("data_endpoint", "")

        // Both trigger arrays are required; a missing one throws before TaskConfig is built.
        val executionTriggers = JsonUtils.toStringList(taskJson.getJSONArray("execution_triggers"))
        val interruptionTriggers = JsonUtils.toStringList(taskJson.getJSONArray("interruption_triggers"))

        val isNetworkIntensive = taskJson.optBoolean("is_network_intensive", false)
        val useCrossTaskDelay = taskJson.optBoolean("use_cross_task_delay", false)
        val rescheduleOnFailFromThisTaskOnwards =
            taskJson.optString("reschedule_on_fail_from_this_task_onwards", "")
        val rescheduleOnInterruptFromThisTaskOnwards =
            taskJson.optString("reschedule_on_interrupt_from_this_task_onwards", "")

        component._dataUsageLimitsMapper
            ?: DataUsageLimitsMapper(22).also { mapper -> component._dataUsageLimitsMapper = mapper }
        var dataUsageLimits = defaultLimits
        try {
            val limitsJson = taskJson.getJSONObject("data_usage_limits")
            // Each limit falls back on its own. With {"kilobytes": 5000} and defaults of 100000 kB
            // over 30 days, the result is 5000 kB over 30 days with the default app status mode.
            val kilobytes = JsonUtils.optLongOrNull(limitsJson, "kilobytes") ?: defaultLimits.kilobytes
            val days = JsonUtils.optLongOrNull(limitsJson, "days") ?: defaultLimits.days
            val appStatusModeValue = JsonUtils.optIntOrNull(limitsJson, "app_status_mode")
            val appStatusMode =
                if (appStatusModeValue != null) AppStatusMode.fromValue(appStatusModeValue)
                else defaultLimits.appStatusMode
            // The limits are replaced only after all three values are read, so a failure part way
            // through leaves the defaults intact.
            dataUsageLimits = DataUsageLimits(kilobytes, days, appStatusMode)
        } catch (e: JSONException) {
            // Missing or malformed limits keep the defaults
        }

        val excludedFromSdkDataUsageLimits =
            taskJson.optBoolean("excluded_from_sdk_data_usage_limits", false)

        // Optional; an absent key gives an empty list.
        val crossTaskDelayGroupsJson = taskJson.optJSONArray("cross_task_delay_groups")
        val crossTaskDelayGroups =
            if (crossTaskDelayGroupsJson != null) JsonUtils.toStringList(crossTaskDelayGroupsJson) else emptyList()

        // optInt yields 0 when priority is absent.
        val priority = taskJson.optInt("priority")

        // An absent key and an empty string both end up as null, and toJson writes the key only
        // when the value is non-null.
        val wifiSsidRegex = taskJson.optString("wifi_ssid_regex").takeIf { it.isNotEmpty() }
        // Partial job results are saved unless the key says false; event logging is off unless the
        // key says true.
        val savePartialJobsResults = taskJson.optBoolean("save_partial_jobs_results", true)
        val shouldLogEvents = taskJson.optBoolean("should_log_events", false)

        return TaskConfig(
            name = name,
            dataEndpoint = dataEndpoint,
            schedule = schedule,
            jobs = jobs,
            executionTriggers = executionTriggers,
            interruptionTriggers = interruptionTriggers,
            isNetworkIntensive = isNetworkIntensive,
            useCrossTaskDelay = useCrossTaskDelay,
            rescheduleOnFailFromThisTaskOnwards = rescheduleOnFailFromThisTaskOnwards,
            rescheduleOnInterruptFromThisTaskOnwards = rescheduleOnInterruptFromThisTaskOnwards,
            configOverrides = configOverrides,
            dataUsageLimits = dataUsageLimits,
            excludedFromSdkDataUsageLimits = excludedFromSdkDataUsageLimits,
            crossTaskDelayGroups = crossTaskDelayGroups,
            priority = priority,
            wifiSsidRegex = wifiSsidRegex,
            savePartialJobsResults = savePartialJobsResults,
            shouldLogEvents = shouldLogEvents
        )
    }

    /**
     * Writes a TaskConfig using the keys parseJob reads. config_overrides and data_usage_limits
     * are left out when they come out empty, and wifi_ssid_regex is left out when it is null.
     */
    @Throws(JSONException::class)
    fun toJson(job: TaskConfig): JSONObject {
        val taskObject = JSONObject()
        taskObject.put("name", job.name)
        taskObject.put("data_endpoint", job.dataEndpoint)
        // Shares the cached schedule mapper with parseJob, and builds it here if parseJob has not
        // run yet.
        val coreLogger = component._scheduleConfigJsonMapper
            ?: ReportingHelper(component.crashReporter(), 7).also { component._scheduleConfigJsonMapper = it }

        // All seven schedule fields are written, including those at their default values, so
        // parseJob reads them back directly rather than through its fallbacks.
        val scheduleObject = try {
            with(job.schedule) {
                JSONObject().apply {
                    put("initial_delay_in_ms", initialDelayInMs)
                    put("repeat_period_in_ms", repeatPeriodInMs)
                    put("spacing_delay_in_ms", spacingDelayInMs)
                    put("repeat_count", repeatCount)
                    put("manual_execution", manualExecution)
                    put("consent_required", consentRequired)
                    put("schedule_type", scheduleType)
                }
            }
        } catch (e: JSONException) {
            // If building the schedule object throws, the exception goes to the mapper's reporter,
            // and the object JsonErrorHelper returns is written as the schedule instead.
            JsonErrorHelper.reportAndCreate(coreLogger.reporter as ExceptionReporter, e)
        }

        taskObject.put("schedule", scheduleObject)
        taskObject.put("jobs", JsonUtils.toJsonArray(job.jobs))

        taskObject.put("execution_triggers", JsonUtils.toJsonArray(job.executionTriggers))
        taskObject.put("interruption_triggers", JsonUtils.toJsonArray(job.interruptionTriggers))

        taskObject.put("is_network_intensive", job.isNetworkIntensive)
        taskObject.put("use_cross_task_delay", job.useCrossTaskDelay)

        taskObject.put(
            "reschedule_on_fail_from_this_task_onwards",
            job.rescheduleOnFailFromThisTaskOnwards
        )
        taskObject.put(
            "reschedule_on_interrupt_from_this_task_onwards",
            job.rescheduleOnInterruptFromThisTaskOnwards
        )

        // Overrides are serialized by the config mapper through ConfigUpdater. When the result has
        // no keys, the entry is omitted, and parseJob reads that absence as null overrides.
        val configOverridesJson = ConfigUpdater.configOverridesToJson(component.configMapper(), job.configOverrides)
        if (configOverridesJson.length() > 0) {
            taskObject.put("config_overrides", configOverridesJson)
        }

        component._dataUsageLimitsMapper ?: DataUsageLimitsMapper(22).also { component._dataUsageLimitsMapper = it }
        val limits = job.dataUsageLimits
        // If a put throws, an empty object replaces the limits and the check below leaves the key
        // out; parseJob would then fall back to its default limits.
        val dataUsageLimitsObject = try {
            JSONObject().apply {
                put("kilobytes", limits.kilobytes)
                put("days", limits.days)
                // The mode is stored by its value, the same number parseJob passes to
                // AppStatusMode.fromValue.
                put("app_status_mode", limits.appStatusMode.value)
            }
        } catch (e: JSONException) {
            JSONObject()
        }
        if (dataUsageLimitsObject.length() > 0) {
            taskObject.put("data_usage_limits", dataUsageLimitsObject)
        }

        taskObject.put("excluded_from_sdk_data_usage_limits", job.excludedFromSdkDataUsageLimits)

        // Always written, even when empty; parseJob treats an empty array and an absent key alike
        // as an empty list.
        taskObject.put("cross_task_delay_groups", JsonUtils.toJsonArray(job.crossTaskDelayGroups))

        taskObject.put("priority", job.priority)

        // Written only when non-null, matching parseJob, which maps an absent key to null.
        job.wifiSsidRegex?.let {
            taskObject.put(
                "wifi_ssid_regex",
                it
            )
        }

        taskObject.put("save_partial_jobs_results", job.savePartialJobsResults)
        taskObject.put("should_log_events", job.shouldLogEvents)

        return taskObject
    }

    /**
     * Variant 2 only posts a reschedule trigger to the task executor. Any other variant tears down
     * in this order: clear the stored last location, stop and unschedule tasks, empty the running
     * and queued lists, reset usage, unregister receivers, detach the network monitor, delete
     * stored keys, and queue unregistration of telephony callbacks.
     */
    override fun run() {
        when (variant) {
            2 -> component.taskExecutor().onTrigger(TriggerType.RESCHEDULE_TASK_COMMAND_TRIGGER)
            else -> {
                val locationRepository = component.locationRepository()
                try {
                    locationRepository.store.remove("key_last_location")
                } catch (e: Exception) {
                    // Failing to clear the last location does not stop the teardown
                }

                // Stop and cancel every scheduled task
                val taskExecutor = component.taskExecutor()
                // stopAll(true) runs first; then each task the store returns has both its alarm
                // and its job cancelled. The task store itself is not emptied here.
                taskExecutor.stopAll(true)
                for (currentTask in (taskExecutor.taskStore as TaskRepository).getAll()) {
                    (taskExecutor.alarms as TaskAlarms).cancelAlarm(currentTask)
                    (taskExecutor.alarms as TaskAlarms).cancelJob(currentTask)
                }

                // Each list is cleared while holding its own monitor, so code that synchronizes on
                // the same list cannot see it partly cleared. The casts throw ClassCastException
                // if the executor holds other types.
                val runningTasks = taskExecutor.runningTasks as StateProvider
                synchronized(runningTasks.items as ArrayList<*>) {
                    (runningTasks.items as ArrayList<*>).clear()
                }

                val queuedTasks = taskExecutor.queuedTasks as DataRepository
                synchronized(queuedTasks.items as ArrayList<*>) {
                    (queuedTasks.items as ArrayList<*>).clear()
                }

                val usageTracker = taskExecutor.usageTracker as UsageTracker
                // The tracker receives the cleared form of its current state, with true as the
                // second argument, while the current state object's monitor is held.
                synchronized(usageTracker.state()) {
                    usageTracker.update(usageTracker.state().cleared(), true)
                }

                val receiverGroup = component.receiverGroup()
                // Receivers are unregistered under the group's lock. IllegalArgumentException,
                // which Android throws for a receiver that is not registered, is caught so that
                // one such receiver does not stop the rest; the entries list itself is not cleared
                // here.
                synchronized(receiverGroup.lock as ReceiverLock) {
                    val iterator = (receiverGroup.entries as List<*>).iterator()
                    while (iterator.hasNext()) {
                        val receiver = (iterator.next() as ReceiverEntry).receiver
                        try {
                            (receiverGroup.context as Context).applicationContext.unregisterReceiver(receiver)
                        } catch (e: IllegalArgumentException) {
                            e.stackTraceToString()
                        }
                    }
                }

                // The cast requires the component's monitor to be a DefaultNetworkMonitor. Another
                // implementation makes teardown throw ClassCastException at this point, after the
                // steps above have already run.
                val monitor = component.networkMonitor() as DefaultNetworkMonitor
                val listenerRegistry = monitor.listenerRegistry
                // The monitor is removed from its registry both as a listener and as a callback.
                listenerRegistry.removeListener(monitor)
                listenerRegistry.removeCallback(monitor)
                val telephonyCallback = monitor.telephonyCallback
                if (telephonyCallback != null) {
                    // Removal from the callback's listener set is done under that set's monitor,
                    // and removeListener is then called on the callback as well.
                    synchronized(telephonyCallback.listeners) {
                        telephonyCallback.listeners.remove(monitor)
                    }
                }
                val currentCallback = monitor.telephonyCallback
                if (currentCallback != null) {
                    currentCallback.removeListener(monitor)
                }
                // Marked as not listening once all of the detachments above have been made.
                monitor.isListening = false

                // The registration key and both metadata entries are removed; the metadata lives
                // in a different preference store from the registration key.
                component.preferencesStore().remove("registration_key")
                (component.metadataStore().prefs as PreferencesStore).remove("app_metadata")
                (component.metadataStore().prefs as PreferencesStore).remove("sdk_metadata")
                // Unregistration is posted to each callback's own handler, so it runs later on
                // that handler's thread and run() returns before it completes. The callbacks map
                // itself is left unchanged.
                for (callback in (component.telephonyCallbacks().callbacks as LinkedHashMap<*, *>).values) {
                    val registered = callback as TelephonyCallback
                    registered.handler.post(UnregisterTask(true, registered))
                }
            }
        }
    }
}
