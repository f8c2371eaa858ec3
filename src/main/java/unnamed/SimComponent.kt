package unnamed

import android.telephony.TelephonyManager
import java.util.concurrent.Executor

/** One SIM's information, read from its TelephonyManager when the component is initialized. */
class SimComponent(
    val clock: Clock?,
    val legacyImpl: LegacyImpl?,
    val telephonyManager: TelephonyManager,
    val connectionInfo: ConnectionInfoProvider?,
    val networkSettings: NetworkSettings?,
    val serializer: JsonSerializer?,
    val simSettings: SimSettings?,
    val cellInfoCache: CellInfoCache?,
    val executor: Executor?,
    val logSink: LogSink?,
    val configRepository: ConfigRepository?,
    val serviceSettings: ServiceSettings?,
    val dataSettings: DataSettings?
) {
    var simOperator: String? = null
    var simOperatorName: String? = null
    var simCountryIso: String? = null
    /**
     * SIM_STATE_UNKNOWN until initialize runs; the fields above stay null until then.
     */
    var simState = TelephonyManager.SIM_STATE_UNKNOWN
    var networkOperator: String? = null
    var servingCell: ServingCellInfo? = null

    /**
     * A snapshot: the fields do not follow later SIM or network changes unless this runs again.
     */
    fun initialize() {
        simOperator = telephonyManager.simOperator
        simOperatorName = telephonyManager.simOperatorName
        simCountryIso = telephonyManager.simCountryIso
        simState = telephonyManager.simState
        networkOperator = telephonyManager.networkOperator
        // Null when no cell cache was given, even if a value was there before.
        servingCell = cellInfoCache?.getRegisteredCell(telephonyManager)
    }
}

/** The SDK's network settings as a SIM component takes them. */
class NetworkSettings

/** The SDK's SIM settings as a SIM component takes them. */
class SimSettings

/** The SDK's service-state settings as a SIM component takes them. */
class ServiceSettings

/** The SDK's data settings as a SIM component takes them. */
class DataSettings
