package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.common.eventbus.EventBus
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/** Told when the app goes to the foreground or the background. */
interface StateChangeCallback {
    fun onForegroundChanged(foreground: Boolean)
}

/** The app's registered instances by name (a renamed copy of FirebaseApp's registry). */
object InstanceRegistry {
    @JvmField val random = Random()
    @JvmField val instances = HashMap<String, RegisteredInstance>()
}

/** A registered instance: it tells its listeners when the app goes to the foreground or the background. */
class RegisteredInstance {
    /**
     * Copy-on-write, so listeners may be added or removed while a notification iterates.
     */
    @JvmField val listeners = CopyOnWriteArrayList<StateChangeCallback>()

    fun notifyForeground(foreground: Boolean) {
        // Listeners are called in the order added, on the caller's thread.
        for (listener in listeners) listener.onForegroundChanged(foreground)
    }
}

/** The content URIs of a package's flags (a renamed copy of the gms phenotype URIs). */
object FlagUris {
    @JvmStatic
    fun forPackage(packageName: String): Uri = Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName))
}

/** Makes the flags of one flag URI, their names under its prefix (a renamed copy of the gms flag factory). */
class FlagFactory(
    @JvmField val uri: Uri,
    private val prefix: String,
    @Suppress("UNUSED_PARAMETER") servicesPrefix: String,
    @Suppress("UNUSED_PARAMETER") skipServices: Boolean,
    @Suppress("UNUSED_PARAMETER") disableBypass: Boolean,
) {
    /**
     * The full flag name is the prefix followed by the name.
     */
    fun createFlag(name: String, defaultValue: Boolean) = Flag(uri, prefix + name, defaultValue)
}

/** A flag: its URI, its name and its default value (no flag service runs here, so its value is the default). */
class Flag(@JvmField val uri: Uri, @JvmField val name: String, @JvmField val defaultValue: Any)

/** The app that measurement runs in: its context. */
class MeasurementHost(@JvmField val context: Context)

/** Binds the measurement service (a renamed copy of the gms measurement service client): the bound service, its thread and log. */
class MeasurementServiceClient(@JvmField val host: Any) {
    @JvmField var service: Any? = null
    /**
     * The thread that constructs the client; verifyThread compares against it.
     */
    private val thread = Thread.currentThread()
    private val log = MeasurementLog()

    /**
     * An identity check: any thread but the constructing one throws IllegalStateException.
     */
    fun verifyThread() = check(Thread.currentThread() === thread) { "Call expected from the client's thread" }

    fun getLogger() = log

    /** The service went away: it is bound again. */
    fun onDisconnected() = reconnect()

    fun reconnect() {
        // host must be a MeasurementHost, or this cast throws.
        val context = (host as MeasurementHost).context
        val intent = Intent().setComponent(ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"))
        // BIND_AUTO_CREATE creates the service if needed; each reconnect binds with a new
        // connection object.
        context.bindService(intent, MeasurementServiceConnection(this), Context.BIND_AUTO_CREATE)
    }
}

/** The measurement service's connection: it keeps the bound service and reports its loss on the main thread (ServiceDisconnectTask kind 0). */
class MeasurementServiceConnection(@JvmField val client: MeasurementServiceClient) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // The raw binder is kept as the service.
        client.service = binder
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The loss is handled later on the main thread, not inside this callback.
        Handler(Looper.getMainLooper()).post(ServiceDisconnectTask(this, 0))
    }
}

/** The kind of a session event (a renamed copy of Firebase sessions' event types). */
enum class EventType { EVENT_TYPE_UNKNOWN, SESSION_START }

/** A session that an event belongs to. */
class SessionData

/** The components that BaseMediaComponent hands out, each checked before use (a renamed copy of the measurement component hub). */
class ComponentHub(
    @JvmField val scheduler: SchedulerComponent?,
    @JvmField val sourceComponent: SourceComponent?,
    @JvmField val analyticsComponent: AnalyticsComponent?,
    @JvmField val trackComponent: TrackComponent?,
) {
    companion object {
        /** Fails unless the component was created. */
        @JvmStatic
        fun requireInitialized(component: Any?) {
            // A null component throws IllegalStateException with this message.
            checkNotNull(component) { "Component not created" }
        }

        /** Fails unless the scheduler was created and its thread runs. */
        @JvmStatic
        fun requireActive(scheduler: SchedulerComponent?) {
            requireInitialized(scheduler)
            // The check above rules out null, so !! cannot throw; a thread never started or
            // already ended fails here.
            check(scheduler!!.thread.isAlive) { "Component not initialized" }
        }
    }
}

/** Runs the components' work on its thread. */
class SchedulerComponent(@JvmField val thread: Thread) {
    /** Fails unless called on its thread. */
    fun checkState() = check(Thread.currentThread() === thread) { "Call expected from the scheduler's thread" }
}

/** The component that reads the media sources. */
class SourceComponent

/** The component that reports analytics. */
class AnalyticsComponent

/** The component that follows the tracks. */
class TrackComponent

/** A location client: its events go out on its event bus (Guava's). */
class LocationClient {
    /**
     * Each client has its own bus, so its events reach only that bus's subscribers.
     */
    @JvmField val eventBus = EventBus()
}

/** A location state event; REQUEST asks for the state. */
enum class StateEvent { REQUEST }

/** Listens to a location client's state of the given kind, with its callback. */
abstract class StateListenerBase(@JvmField val client: LocationClient, @JvmField val kind: Int, @JvmField val callback: Any?) {
    abstract fun onStateChanged(event: StateEvent)

    abstract fun onStateRequested(): Boolean
}
