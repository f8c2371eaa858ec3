package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * A test server that a speed test moves bytes to (POST) or from (GET, with the size asked for)
 * over HTTP; https connections use the TLS protocol of the settings, when they name one.
 */
open class UploadServiceProvider(
    val serverInfo: ServerInfo,
    private val tlsSettings: String? = null,
    private val reporter: CrashReporter? = null,
    private val callback: UploadCallback? = null,
) {
    fun serverName() = serverInfo.name

    /** The URL that the requests go to. */
    open fun target() = serverInfo.url

    fun open(type: TestType, size: Long, timeoutMs: Long): HttpURLConnection {
        val target = target()
        val url = if (type == TestType.UPLOAD) target else target + (if ('?' in target) "&" else "?") + "size=$size"
        val connection = URL(url).openConnection() as HttpURLConnection
        if (connection is HttpsURLConnection && tlsSettings != null) {
            try {
                // init with three nulls uses the default key managers, trust managers and random
                // source.
                connection.sslSocketFactory = SSLContext.getInstance(tlsSettings).apply { init(null, null, null) }.socketFactory
            } catch (e: Exception) {
                reporter?.report("TLS settings $tlsSettings: $e")
                callback?.onEvent(e)
            }
        }
        // The connect and read timeouts share one value. For HttpURLConnection, 0 means no
        // timeout.
        connection.connectTimeout = timeoutMs.toInt()
        connection.readTimeout = timeoutMs.toInt()
        // With caches off, each request reaches the server, so the bytes measured are real
        // transfers.
        connection.useCaches = false
        // GET is HttpURLConnection's default method, so only uploads set one.
        if (type == TestType.UPLOAD) connection.requestMethod = "POST"
        return connection
    }
}

/** A test server reached over http. */
class DefaultUploadProvider(serverInfo: ServerInfo) : UploadServiceProvider(serverInfo)

/** A test server reached over https. */
class SecureUploadProvider(serverInfo: ServerInfo, tlsSettings: String?, reporter: CrashReporter, callback: UploadCallback?) :
    UploadServiceProvider(serverInfo, tlsSettings, reporter, callback)

/** An Akamai test server: each request carries the server's time in seconds ("ts"). */
open class AkamaiUploadProvider(
    serverInfo: ServerInfo,
    private val timestampSeconds: Long,
    tlsSettings: String? = null,
    reporter: CrashReporter? = null,
    callback: UploadCallback? = null,
) : UploadServiceProvider(serverInfo, tlsSettings, reporter, callback) {
    /**
     * ts is added in target, before open appends size, so a download URL becomes base?ts=T&size=N.
     */
    override fun target() = serverInfo.url + (if ('?' in serverInfo.url) "&" else "?") + "ts=$timestampSeconds"
}

/** An Akamai test server reached over https. */
class SecureAkamaiUploadProvider(
    serverInfo: ServerInfo,
    timestampSeconds: Long,
    tlsSettings: String?,
    reporter: CrashReporter,
    callback: UploadCallback?,
) : AkamaiUploadProvider(serverInfo, timestampSeconds, tlsSettings, reporter, callback)

/** A CloudFront test server. */
open class CloudfrontUploadProvider(
    serverInfo: ServerInfo,
    tlsSettings: String? = null,
    reporter: CrashReporter? = null,
    callback: UploadCallback? = null,
) : UploadServiceProvider(serverInfo, tlsSettings, reporter, callback)

/** A CloudFront test server reached over https. */
class SecureCloudfrontUploadProvider(serverInfo: ServerInfo, tlsSettings: String?, reporter: CrashReporter, callback: UploadCallback?) :
    CloudfrontUploadProvider(serverInfo, tlsSettings, reporter, callback)

/** What a speed test's providers and server selector are built from. */
class UploadProviderFactory(
    val context: Context,
    val telephonyManager: TelephonyManager?,
    val deviceInfoProvider: Any?,
    val signalInfoProvider: Any?,
    val httpHelper: HttpHelper,
    val connectionInfoProvider: Any?,
    val networkGenerationChecker: NetworkGenerationChecker,
    val crashReporter: CrashReporter,
) {
    var config: SpeedTestConfig? = null
    var callback: UploadCallback? = null
}
