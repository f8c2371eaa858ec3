/*
 * Checks what the Application's start has set up before each test runs: the application instance,
 * one dependency container shared by the service locator and Koin, the analytics context, the
 * ready notice from the background start-up work, and the receiver for the package-replaced
 * broadcast. Each test ends by clearing the holder and stopping Koin, so the next test's start can
 * create the container again. The second test shows that a second start throws.
 */
package meteor.test.and.grade.internet.connection.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver;
import unnamed.AlreadyStartedException;
import unnamed.ApiClient;
import unnamed.AnalyticsTracker;
import unnamed.KoinHolder;
import unnamed.ReadyNotifier;
import unnamed.ServiceLocator;

/** The Application's start, as Robolectric runs it before each test. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @After
    public void stopContainer() {
        // Cleared before stopping Koin so the next test's start does not find this test's
        // container.
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Waits for the background start-up work and the main thread's posts. */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, which is about two seconds. When time runs out it
        // returns without failing, and the caller's assertions then report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the main looper's queued tasks so that callbacks posted from background threads
            // get delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startsContainerReceiverAndConfiguration() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertSame(app, Application.instance);
        ApiClient api = ServiceLocator.get(ApiClient.class);
        // Both lookups must return the very same object, which shows the service locator and Koin
        // share one container.
        assertSame(api, KoinJavaComponent.get(ApiClient.class));
        assertSame(app, AnalyticsTracker.context);

        ReadyNotifier ready = ServiceLocator.get(ReadyNotifier.class);
        boolean[] told = new boolean[1];
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        ready.addListener(() -> told[0] = true);
        settle(() -> told[0]);
        assertTrue(ready.isReady());
        assertTrue(told[0]);

        // The receiver may be registered only after start-up work finishes, so the test waits
        // until one is listed.
        settle(() -> !shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)).isEmpty());
        assertEquals(AppUpgradedReceiver.class,
                shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)).get(0).getClass());
    }

    @Test
    public void secondStartThrows() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Robolectric already called onCreate when it built the application, so this call is a
        // second start.
        assertThrows(AlreadyStartedException.class, app::onCreate);
    }
}
