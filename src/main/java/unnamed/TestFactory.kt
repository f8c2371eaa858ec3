package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.util.concurrent.ThreadFactory

/** What the SDK's speed tests are built from. */
class TestFactory(
    val context: Context,
    val networkStateRepository: NetworkInfoSource,
    val telephonyManager: TelephonyManager?,
    val httpHelper: HttpHelper,
    val threadFactory: ThreadFactory,
    val trafficMonitor: TrafficMonitor,
    val crashReporter: CrashReporter,
) {
    // handed on to the providers and the server selector; no member of them is called here
    val deviceInfoProvider: Any? = null
    /**
     * Always null here; anything that reads it must accept null.
     */
    val signalInfoProvider: Any? = null
    /**
     * Always null here, like signalInfoProvider.
     */
    val connectionInfoProvider: Any? = null

    /** As JobFactory builds it; the parts that only other measurements use are not kept. */
    constructor(
        context: Context, connectionRepository: Any?, videoResourceGetterFactory: Any?, networkStateRepository: NetworkInfoSource,
        telephonyManager: TelephonyManager?, deviceSdk: Any?, httpProvider: HttpHelper, systemClockCompat: Any?,
        networkResourceRepository: Any?, permissionChecker: Any?, threadFactory: ThreadFactory, tutLoggingThreadFactory: Any?,
        handlerThreadFactory: Any?, testResources: Any?, formatter: Any?, extractor: Any?, resultMapper: Any?, crashReporter: CrashReporter,
    ) : this(context, networkStateRepository, telephonyManager, httpProvider, threadFactory, TrafficMonitor(), crashReporter)
}

/** The SDK's network generation checks; no member of it is called here. */
open class NetworkGenerationChecker
