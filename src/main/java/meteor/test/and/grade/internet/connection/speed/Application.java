/*
 * Sets up the process when Android creates the application. It records startup timing around the
 * work and forces the default night mode off. It then builds the dependency container from a
 * context module and five feature modules, and publishes that container once. After that it
 * registers an upgrade receiver and loads the API client's config key. Analytics and a background
 * startup task start only when the current process's name equals the package name. The static
 * accessors read from ServiceLocator, and the static instance is set partway through onCreate, so
 * anything reading it earlier gets null.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;

import io.sentry.android.core.performance.e;
import io.sentry.android.core.performance.f;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver;

import unnamed.AlreadyStartedException;
import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.AppComponents;
import unnamed.AppSettings;
import unnamed.BackgroundRunner;
import unnamed.CompactSetIterator;
import unnamed.ComponentRegistry;
import unnamed.CoreModules;
import unnamed.DatabaseModules;
import unnamed.JsArgs;
import unnamed.KoinHolder;
import unnamed.KoinLogger;
import unnamed.LogLevel;
import unnamed.LogcatLogger;
import unnamed.NetworkModules;
import unnamed.PerformanceProvider;
import unnamed.PerformanceRepository;
import unnamed.ReceiverRegistration;
import unnamed.ReplayCaptureLambda;
import unnamed.ServiceLocator;
import unnamed.SettingsModules;
import unnamed.StartupCallback;
import unnamed.ThemeDelegate;
import unnamed.ThemeDelegateImpl;
import unnamed.UiModules;

public class Application extends android.app.Application {

    public static Application instance;


    /**
     * Each accessor looks the object up in ServiceLocator on every call; nothing is cached here.
     */
    public static AppSettings getAppSettings() {
        return ServiceLocator.get(AppSettings.class);
    }

    public static PerformanceProvider getPerformanceProvider() {
        return ServiceLocator.get(PerformanceProvider.class);
    }

    public static PerformanceRepository getPerformanceRepository() {
        return ServiceLocator.get(PerformanceRepository.class);
    }


    @Override
    public final void onCreate() {
        // Taken before super.onCreate so the recorded start covers the framework's work; it is
        // passed on only while metadata.o is still zero, so a start already recorded is kept.
        final long startMillis = SystemClock.uptimeMillis();
        e timer = e.b();
        f metadata = timer.q;
        if (metadata.o == 0L) {
            metadata.c(startMillis);
            timer.f(this);
        }

        super.onCreate();

        // Switch the default night mode and re-apply it to the delegates that are alive
        if (ThemeDelegate.defaultNightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            // The static default is set first, then every live delegate is re-applied while
            // delegatesLock is held; weak references whose delegate was already collected return
            // null and are skipped.
            ThemeDelegate.defaultNightMode = AppCompatDelegate.MODE_NIGHT_NO;
            Object lock = ThemeDelegate.delegatesLock;
            synchronized (lock) {
                CompactSetIterator iterator = new CompactSetIterator(ThemeDelegate.activeDelegates);
                while (iterator.hasNext()) {
                    ThemeDelegate delegate = (ThemeDelegate) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((ThemeDelegateImpl) delegate).applyNightMode(true, true);
                    }
                }
            }
        }

        LogLevel logLevel = LogLevel.INFO;
        AppComponents koinApplication = new AppComponents(5);
        // Until the logcat logger is swapped in below, messages go to the container's initial
        // logger.
        if (((KoinLogger) koinApplication.third).isAt(logLevel)) {
            KoinLogger logger = (KoinLogger) koinApplication.third;
            logger.display(logLevel, "[init] declare Android Context");
        }
        // The Android context is declared by running ReplayCaptureLambda against a fresh registry,
        // which is loaded before the feature modules while the initial logger is still in place.
        ReplayCaptureLambda contextDeclaration = new ReplayCaptureLambda(this, 1);
        ComponentRegistry contextModule = new ComponentRegistry();
        contextDeclaration.invoke(contextModule);
        koinApplication.loadModules(CollectionsKt.listOf(contextModule));
        // From here on, container messages go to a logcat logger at INFO.
        KoinLogger androidLogger = new LogcatLogger();
        androidLogger.level = logLevel;
        koinApplication.third = androidLogger;
        List modules = ArraysKt.toList(new ComponentRegistry[]{CoreModules.module, SettingsModules.module, DatabaseModules.module, NetworkModules.module, UiModules.module});
        // Load time is measured only when INFO is enabled on the new logger; otherwise the same
        // modules load untimed.
        if (((KoinLogger) koinApplication.third).isAt(logLevel)) {
            long startTime = System.nanoTime();
            koinApplication.loadModules(modules);
            Unit unit = Unit.INSTANCE;
            long endTime = System.nanoTime();
            // Nanoseconds become fractional milliseconds, e.g. 3,250,000 ns gives 3.25 ms; the
            // Pair only carries the Unit result alongside the time.
            double elapsedMillis = ((Number) new Pair(unit, (endTime - startTime) / 1000000.0).getSecond()).doubleValue();
            // The definition count is the size of the map in the container's second component,
            // giving e.g. "Started 42 definitions in 3.25 ms".
            int size = ((ConcurrentHashMap) ((AppComponents) koinApplication.second).third).size();
            ((KoinLogger) koinApplication.third).log(logLevel, "Started " + size + " definitions in " + elapsedMillis + " ms");
        } else {
            koinApplication.loadModules(modules);
        }
        // A second start in the same process throws AlreadyStartedException before the holder is
        // replaced, unchecked through sneakyThrow; eager instances are created while the lock is
        // still held.
        synchronized (KoinHolder.lock) {
            if (KoinHolder.current != null) {
                throw sneakyThrow(new AlreadyStartedException("A Koin Application has already been started"));
            }
            KoinHolder.current = koinApplication;
            koinApplication.createEagerInstances();
        }
        // Assigned only after the container is running, so getMeteorApp returns null to anything
        // that runs during the steps above.
        this.instance = this;
        AppUpgradedReceiver upgradeReceiver = new AppUpgradedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);

        // Registering the package-replaced receiver is handed to a new cached thread pool, so it
        // runs off the main thread and may finish after onCreate returns.
        Executors.newCachedThreadPool().execute(new ReceiverRegistration(this, upgradeReceiver, intentFilter, 0));
        // Runs synchronously on this thread with the API client's config key and the fixed encoded
        // string.
        JsArgs.load(ServiceLocator.get(ApiClient.class).config.key,
                "nbm0IlzFhD7E4y2JC8U1CUBg0a3D0g9+IDrNn06AMU65amgjRsz8ULAw/0zyuMzy/X+7teOeEzZLJxc6HuIA/WRy6uVp2eNL+sazXAtU8PXCx4eeAobODDe1nkSD71sP0ZevEpkGk8xrhcX22/CP+WTY1kgZZLY/dbOn67crc5seTNUt4nfAZi+0S4arNPlofaPeDRXIAvve6f6TQPhAbr81+8pMRfrc0K849kEBCI1nPHyn+IFo11YzmiEMGaYYZiCZmuUbhfMAaSscJMbM80gKcbIW33FL1ylMUEgjq6CYj/S2VxlGN+qUbS311eKG/QayyPFqFKOAQJkREPislYm9C9uuX4fImu+QZU0fON2W7iMYJNfSvmuMRNIf/R421B5Q6yWCUWm7n1ge/BkJJrjNw2PV903F3YXOKYoQ74sNWw/lqcoYq7yuczaXmB9RGX2J3P6XcsEv/wU0zFnFWvcEwR3JL9Cnfcp+0KNxgMk5ABO/9EWO3gugxw24VLwImfD28oxW+OU8WNv4xN6IKf+yKM8pKeny5McFKeeHWufbO5ur9oUwuqdNXZJTkFk4gXnNsvBQ5u2Rd6qhD+SWKx67+PZH92TFc2LP6gNqolRM9O8CT9nU7FHafDmBqvoUdjLBz/7a8VDBRGyK3Jak3M3aiV9X/bnDwh2EL8QBHjPwxxhHgzViUJOsbDwjXo+2pDMpITOetHZr/ZYmxG44qA==");

        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes;
        // A missing ActivityManager or a null process list becomes an empty list, and then neither
        // analytics nor the startup task runs.
        if (activityManager == null) {
            processes = new ArrayList<>();
        } else {
            processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                processes = new ArrayList<>();
            }
        }
        // Analytics and the startup task only run in the main process
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the entry for this pid matters; the loop stops there whether or not the name
            // matches, so another process of the app skips both steps.
            if (info.pid != myPid) {
                continue;
            }
            String processName = info.processName;
            if (processName != null && processName.equals("meteor.test.and.grade.internet.connection.speed")) {
                AnalyticsTracker.INSTANCE.init(this);
                ServiceLocator.get(BackgroundRunner.class).run(new StartupCallback(16));
            }
            break;
        }

        // The end time is stored with a label built from the runtime class name plus ".onCreate",
        // and only while uptime.p is still zero, so an earlier value is kept.
        final long endMillis = SystemClock.uptimeMillis();
        f uptime = e.b().q;
        if (uptime.p == 0L) {
            uptime.c = this.getClass().getName().concat(".onCreate");
            uptime.p = endMillis;
        }
    }

    // Rethrows the given exception without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original exception propagates unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /** The results database, once openDatabase has opened it. */
    public meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase database;

    public static Application getMeteorApp() {
        return instance;
    }

    public final void openDatabase() {
        // The first call fetches the SpeedTestDatabase instance for this context and later calls
        // keep it, so database stays null until this is called.
        if (database == null) database = meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase.getInstance(this);
    }
}
