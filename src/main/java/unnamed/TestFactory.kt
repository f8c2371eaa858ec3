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
    val signalInfoProvider: Any? = null
    val connectionInfoProvider: Any? = null
}

/** The SDK's network generation checks; no member of it is called here. */
class NetworkGenerationChecker
