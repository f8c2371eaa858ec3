package unnamed

import android.os.Build
import android.telephony.ServiceState
import java.util.regex.Pattern

/** The telephony side's environment: the device that the SDK runs on. */
class TelephonyContext(@JvmField val environment: Environment) {
    /** The device part of the environment. */
    class Environment(@JvmField val device: DeviceInfo)
}

/** The device: its SDK, and a one-line summary of its maker and model. */
class DeviceInfo(@JvmField val sdk: SdkChecker) {
    companion object {
        /**
         * Read once when the class loads; the device's maker and model do not change.
         */
        @JvmField
        val summary = Build.MANUFACTURER + " " + Build.MODEL
    }
}

/** The device's Android API level. */
class SdkChecker(@JvmField val level: Int = Build.VERSION.SDK_INT)

/** The parts that a ServiceStateParser is built from. */
class ParserComponents(@JvmField val reader: Any?, @JvmField val sdkChecker: Any?, @JvmField val mapper: Any?, @JvmField val cache: Any?)

/** Reads a service state's text form. */
open class ServiceStateReader {
    /**
     * The NR parser searches this text for key=value fields.
     */
    open fun read(state: ServiceState): String = state.toString()
}

/** Maps the names of 5G (NR) states to their NetworkRegistrationInfo codes. */
open class NetworkTypeMapper {
    /**
     * Unknown or null names give null, not a code.
     */
    open fun toNrState(name: String?): Int? = when (name) {
        "NONE" -> 0
        "RESTRICTED" -> 1
        "NOT_RESTRICTED" -> 2
        "CONNECTED" -> 3
        else -> null
    }
}

/** Where parsed service states are kept. */
interface StateCache

/**
 * Reads values from a service state: the 5G (NR) parser that ServiceStateParser(...) makes reads the NR
 * fields (parse, then nrState, nrFrequencyRange, nrStatus); a holder of the other role (FlagSupplier)
 * reads the value after the 5G fields of its parcel. Each leaves the other's role unsupported.
 */
interface ServiceStateParser {
    /**
     * Null here means the role does not read the value; only NrParser sets them.
     */
    val nrState: Any? get() = null
    val nrFrequencyRange: Any? get() = null
    val nrStatus: Any? get() = null

    /**
     * Roles that do not parse throw UnsupportedOperationException.
     */
    fun parse(state: ServiceState, level: Int): Unit = throw UnsupportedOperationException()

    fun parseServiceState(serviceState: ServiceState?): Int? = throw UnsupportedOperationException()

    /** Reads the 5G (NR) fields from a service state's text form, from API 28 on. */
    class NrParser(
        private val reader: ServiceStateReader,
        private val sdkChecker: SdkChecker,
        private val mapper: NetworkTypeMapper,
        private val cache: StateCache,
    ) : ServiceStateParser {
        override var nrState: Any? = null
        override var nrFrequencyRange: Any? = null
        override var nrStatus: Any? = null

        override fun parse(state: ServiceState, level: Int) {
            // Below API 28 the text is empty, so all three fields become null.
            val text = if (level >= 28) reader.read(state) else ""
            nrState = mapper.toNrState(valueOf(text, "nrState"))
            // A missing or non-numeric value gives null instead of throwing.
            nrFrequencyRange = valueOf(text, "mNrFrequencyRange")?.toIntOrNull()
            nrStatus = valueOf(text, "nrStatus")?.toIntOrNull()
        }

        private fun valueOf(text: String, key: String): String? {
            // \b keeps the key whole; "nrState = CONNECTED" yields CONNECTED, and hyphens stay in
            // the value.
            val matcher = Pattern.compile("\\b$key\\s*=\\s*([\\w-]+)").matcher(text)
            // Only the first match counts.
            return if (matcher.find()) matcher.group(1) else null
        }
    }
}

/** The 5G (NR) parser of service states. */
fun ServiceStateParser(reader: ServiceStateReader, sdkChecker: SdkChecker, mapper: NetworkTypeMapper, cache: StateCache): ServiceStateParser =
    ServiceStateParser.NrParser(reader, sdkChecker, mapper, cache)

/** A service state's code and its 5G (NR) fields. */
class ServiceStateSnapshot {
    // 0 until a state code is set; NR fields stay null when not read.
    @JvmField var state = 0
    @JvmField var nrState: Int? = null
    @JvmField var nrFrequencyRange: Int? = null
    @JvmField var nrStatus: Int? = null
}
