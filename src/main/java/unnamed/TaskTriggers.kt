package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/** What a trigger condition reads the app's state from. */
interface StateSource

/** The app's lifecycle state: in the foreground now, and whether it just entered the foreground or the background. */
class AppState(
    @JvmField val isForeground: Boolean,
    @JvmField val enteredForeground: Boolean,
    @JvmField val enteredBackground: Boolean,
)

/** The state a task's trigger conditions are checked against; as a component's base (BaseMediaComponent), owner is its hub. */
open class TaskContext(@JvmField var state: AppState) : StateSource {
    /**
     * Null for a plain context, and set only by the owner constructor.
     */
    @JvmField var owner: Any? = null

    /**
     * Starts in the background, with neither transition flag set.
     */
    constructor(owner: Any) : this(AppState(false, false, false)) {
        this.owner = owner
    }

    /** What releasing a component checks; a plain context has nothing to release. */
    open fun releaseInternal() {}
}

/** The usage-stats and keyguard services that tell whether the app is in active use. */
class AppActivityMonitor(@JvmField val usageStats: CodecConfig, @JvmField val keyguard: KeyguardHelper) : StateSource {
    constructor(context: Context) : this(
        CodecConfig().apply {
            // The service lookups may return null, and they are kept as they are.
            usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE)
            permissionChecker = PermissionManagerApi23(context)
            packageName = context.packageName
        },
        KeyguardHelper(context.getSystemService(Context.KEYGUARD_SERVICE)),
    )
}

/** Holds the keyguard manager, if the device has one. */
class KeyguardHelper(@JvmField val keyguardManager: Any?)

/** Tells whether the app may read usage stats. */
class PermissionManagerApi23(private val context: Context) {
    fun hasPermission(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // unsafeCheckOpNoThrow needs API 29. Only MODE_ALLOWED counts, so MODE_DEFAULT reads as
        // not permitted.
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }
}

/** A condition of a task's trigger, checked against a FilterContext. */
abstract class FilterRule(@JvmField val source: StateSource) {
    abstract fun getTriggerType(): TriggerType

    abstract fun isConditionMet(filterContext: FilterContext): Boolean

    /**
     * Only forwards to isConditionMet, which is where subclasses define the check.
     */
    fun matches(filterContext: FilterContext): Boolean = isConditionMet(filterContext)

    /**
     * Gives the trigger type itself, not a string.
     */
    fun describe(): Any = getTriggerType()
}

/** The companion of NetworkState. */
class NetworkStateCompanion
