/*
 * Starts local speed and SDK servers, waits for the app's readiness and background start-up, and
 * then writes the SDK's URLs to settings. It then restarts the Application, much as SdkTaskRunTest
 * does, and waits up to ten settle rounds for JobScheduler to hold a job. It prints the
 * configuration request count, the pending jobs, the container's definition count and the
 * package-replaced receivers. If the manifest declares a launcher activity, it builds it, draws
 * its decor view into a bitmap saved as target/screen.png, and prints every visible text through
 * printTexts before clearing Koin and stopping the servers.
 */
package meteor.test.and.grade.internet.connection.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppComponent;
import unnamed.AppComponents;
import unnamed.AppSession;
import unnamed.KeyValueStore;
import unnamed.KoinHolder;
import unnamed.ReadyNotifier;
import unnamed.SdkServer;
import unnamed.ServiceLocator;
import unnamed.SpeedTestServer;

/**
 * The start command (README): starts the app as a user does, the Application and then the launcher
 * activity of the manifest, saves the screen as target/screen.png and prints what it shows. The SDK's
 * settings point at the stand-in servers on this machine, started here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        SpeedTestServer speed = new SpeedTestServer();
        SdkServer sdk = new SdkServer(speed);
        sdk.addTask("speed", 0L, 6 * 3_600_000L, "LATENCY", "DOWNLOAD_SPEED", "UPLOAD_SPEED", "SEND_TASK_RESULTS");
        ApplicationTest.settle(() -> ServiceLocator.get(ReadyNotifier.class).isReady());
        java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
        ServiceLocator.get(unnamed.BackgroundRunner.class).run(started::countDown);
        // The await has no timeout, so it blocks until the background runner reaches this task.
        started.await();
        KeyValueStore settings = ServiceLocator.get(AppSession.class).storage();
        settings.putString("sdk_config_url", sdk.url("/config"));
        settings.putString("sdk_results_url", sdk.url("/results"));
        // A URL string is the settings key here, mapped to the speed server's /time path.
        settings.putString("https://time.akamai.com", speed.url("/time"));
        // The app starts again with its settings, as a new process would.
        AppComponent.instance = new AppComponent();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
        app.onCreate();
        android.app.job.JobScheduler jobs = app.getSystemService(android.app.job.JobScheduler.class);
        // Retries settling up to ten times until a job is pending; the loop ends early once one
        // appears.
        for (int i = 0; i < 10 && jobs.getAllPendingJobs().isEmpty(); i++) {
            ApplicationTest.settle(() -> !jobs.getAllPendingJobs().isEmpty());
        }
        System.out.println("The SDK asked its configuration server (stand-in at " + sdk.url("/config") + ") "
                + sdk.configRequests.size() + " time(s); JobScheduler holds " + jobs.getAllPendingJobs());
        // Reaches into the current container's definition map by casting, only to print how many
        // definitions it holds.
        System.out.println("Application started: " + ((java.util.Map<?, ?>) ((AppComponents) KoinHolder.current.second).third).size()
                + " definitions in the container; configuration ready: " + ServiceLocator.get(ReadyNotifier.class).isReady()
                + "; MY_PACKAGE_REPLACED receivers: " + shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Without a launcher activity in the build, no screen is drawn or saved.
        if (launchers.isEmpty()) {
            System.out.println("The launcher activity is not in the build yet.");
        } else {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
            // The condition never holds, so settling is not cut short by it.
            ApplicationTest.settle(() -> false);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the saved image covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect on the pixels.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved as " + png.getAbsolutePath());
            printTexts(root);
        }
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
        speed.stop();
        sdk.stop();
    }

    /**
     * Walks the view tree depth first and prints each shown TextView, including subclasses such as
     * buttons; hidden views and views under hidden parents are skipped by isShown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
