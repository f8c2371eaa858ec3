/*
 * Drives MainActivity's speed-test tab through clicks against a local SpeedTestServer, then checks
 * what the tab shows and what it saves in the result database. Before each test, a configuration
 * with one manual task is put into the SDK session storage, together with the server's time path.
 * That task holds latency, download and upload jobs, all pointed at the same server. launch builds
 * the activity and can mark the location question as already asked. runTest clicks and then
 * advances the main looper until the expected row count is saved and the fragment reports
 * FINISHED. After each test, the server, the database singleton and Koin are torn down.
 */
package meteor.test.and.grade.internet.connection.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.ConfigService;
import unnamed.KoinHolder;
import unnamed.ResultDao;
import unnamed.ServiceLocator;
import unnamed.SpeedResultData;
import unnamed.SpeedTestFragment;
import unnamed.SpeedTestServer;
import unnamed.TestState;

/** MainActivity's speed-test tab, run as a user runs it, against the stand-in speed-test server. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTabTest {
    /**
     * One day in milliseconds; the L suffix makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private SpeedTestServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = new SpeedTestServer();
        // The same transfer size is used for mobile and wifi, so the run does not depend on which
        // network the shadow reports.
        String sizes = "\"manual_file_size\":300000,\"manual_wifi_file_size\":300000";
        // Small sizes, two threads and three-second durations keep each run short. Every endpoint
        // list holds only this test's server.
        String config = "{\"content\":{\"lastModifiedAt\":\"1\",\"metaId\":1,\"config\":{\"tasks\":[{\"name\":\"manual\","
                + "\"jobs\":[\"LATENCY\",\"DOWNLOAD_SPEED\",\"UPLOAD_SPEED\"],\"schedule\":{},\"execution_triggers\":[],\"interruption_triggers\":[],\"test_config\":{"
                + "\"latency\":{\"latency_count\":3,\"latency_timeout\":500,\"latency_threads\":2,\"server_settings\":{\"test_mode\":\"latency\",\"latency_endpoints\":" + servers("/latency") + "}},"
                + "\"download\":{" + sizes + ",\"download_threads\":2,\"download_chunk_size\":100000,\"download_duration\":3000,\"server_settings\":{\"test_mode\":\"download\",\"download_endpoints\":" + servers("/download") + "}},"
                + "\"upload\":{" + sizes + ",\"upload_threads\":2,\"upload_duration\":3000,\"server_settings\":{\"test_mode\":\"upload\",\"upload_endpoints\":" + servers("/upload") + "}}}}]}}}";
        AppSession session = ServiceLocator.get(AppSession.class);
        // Put into session storage before the activity launches, so the runs below use this
        // configuration.
        session.storage().putString("sdk_config_json-back", config);
        // Maps the time-service URL key to the local server's /time path.
        session.storage().putString("https://time.akamai.com", server.url("/time"));
    }

    @After
    public void stop() {
        server.stop();
        // The database is a static singleton. Closing it and setting it to null lets the next
        // test's getInstance open a new one.
        SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    private String servers(String path) {
        // Builds a JSON array with one endpoint whose url is the server's address for the given
        // path, such as "/download".
        return "[{\"id\":\"cloudflare-local\",\"url\":\"" + server.url(path) + "\"}]";
    }

    private void launch(boolean locationAsked) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (locationAsked) {
            // commit writes synchronously, so the preference is in place before the settle below.
            activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("pref_should_request_location_permission", true).commit();
            // Marks the location question as already asked, so a start goes straight to the run.
            activity.speedTestFragment.locationRequested.set(true);
        }
        // A condition that never holds makes settle use all 10 steps, which is about one second of
        // main-thread clock.
        settle(() -> false, 10);
    }

    /** Runs the main thread on, in steps of 100 ms of its clock, until done or the steps run out. */
    private static void settle(java.util.function.BooleanSupplier done, int steps) throws InterruptedException {
        // Each step sleeps 20 ms of real time so server threads can progress, then advances the
        // paused main looper by 100 ms. With 400 steps that gives about 40 s of looper time.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Clicks the view and waits until the test it starts has saved the count'th row. */
    private void runTest(View button, int count) throws InterruptedException {
        button.performClick();
        // Waits for both the saved row and the FINISHED state, because the row may be written
        // before the UI finishes.
        settle(() -> saved().size() >= count && activity.speedTestFragment.mTestState == TestState.FINISHED, 400);
        // Ten more steps let animations and posts queued after FINISHED run before the checks.
        settle(() -> false, 10);
        // The count must match exactly, so a duplicate save fails here.
        assertEquals(count, saved().size());
    }

    private List<SpeedResultData> saved() {
        return SpeedTestDatabase.getInstance(activity).resultDao().getAll();
    }

    private void insertResult(long time) {
        SpeedResultData result = new SpeedResultData();
        result.time = time;
        // Seeds history by inserting through the DAO's insert adapter directly, without running a
        // test.
        SpeedTestDatabase.getInstance(activity).resultDao().insertAdapter.insertAndReturnId(result);
    }

    /** The shown mascot bubble with this title, or null. */
    private View bubble(String title) {
        // Searches from the decor view so that a bubble anywhere in the window is found.
        return find(activity.getWindow().getDecorView(), title);
    }

    private static View find(View view, String title) {
        if (view.getId() == R.id.tvDialogTitle && view.isShown() && title.equals(((TextView) view).getText().toString())) {
            // Walks up from the title to the nearest ancestor that contains the primary button,
            // which is the whole bubble. It expects such an ancestor to exist.
            while (view.findViewById(R.id.btDialog) == null) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Searches depth-first. For a view that is not a group, the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static double shownMbps(View circle) {
        // The content description holds a number and a unit separated by a space, for example
        // "12.5 Mbps".
        String[] shown = circle.getContentDescription().toString().split(" ");
        // Converts to Mbps. For example, "1.2 Gbps" gives 1200, "800 kbps" gives 0.8, and any
        // other unit keeps the number as it is.
        return Double.parseDouble(shown[0]) * (shown[1].equals("Gbps") ? 1000 : shown[1].equals("kbps") ? 0.001 : 1);
    }

    private void mobileConnected(boolean connected) {
        // Replaces the shadow's network info for the mobile type with a connected or a
        // disconnected one.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 13, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void startRunsTheSdkJobsShowsAndSavesTheResult() throws Exception {
        launch(true);
        SpeedTestFragment f = activity.speedTestFragment;
        String welcome = activity.getString(R.string.monster_dialog_welcome_title);
        // Waits up to 20 steps for the welcome bubble, so the test can later check that the run
        // hid it.
        settle(() -> bubble(welcome) != null, 20);
        runTest(f.mStartButton, 1);
        // The mascot's bubble stepped aside for the test; the ping and download meteors faded out.
        assertNull(bubble(welcome));
        // Checking the sum covers both meteors in one assertion, with no tolerance.
        assertEquals(0f, f.mPingMeteor.getAlpha() + f.mDownloadMeteor.getAlpha(), 0);
        SpeedResultData row = saved().get(0);
        assertTrue(row.ping > 0 && row.download > 0 && row.upload > 0);
        // The row's byte counts must equal the server's own tallies of bytes sent and received.
        assertEquals(server.bytesSent.get(), row.downloadedBytes);
        assertEquals(server.bytesReceived.get(), row.uploadedBytes);
        // Ping is shown with one decimal, so a stored 23 reads "23.0 ms".
        assertEquals(row.ping + ".0 ms", f.mPingCircle.getContentDescription().toString());
        // The stored value divided by 1000 must equal the shown Mbps, within 5% plus 1 Mbps. For
        // example, a stored 48000 expects 48 Mbps with a tolerance of 2.4 + 1 = 3.4.
        assertEquals(row.download / 1000.0, shownMbps(f.mDownloadCircle), row.download / 20000.0 + 1);
        assertEquals(row.upload / 1000.0, shownMbps(f.mUploadCircle), row.upload / 20000.0 + 1);
        assertEquals(activity.getString(R.string.speed_test_results), activity.getSupportActionBar().getTitle());
        assertTrue(f.mShareResultButton.isEnabled() && f.mAgainButton.isEnabled());
    }

    @Test
    public void asksForLocationBeforeTheFirstTestOnly() throws Exception {
        launch(false);
        // Without the location flag, the first start shows the location bubble instead of running.
        activity.speedTestFragment.mStartButton.performClick();
        settle(() -> false, 5);
        String title = activity.getString(R.string.location_permission_title);
        // The bubble's primary button both requests the permission and lets the run go on to one
        // saved row.
        runTest(bubble(title).findViewById(R.id.btDialog), 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                Arrays.asList(request.requestedPermissions));
        // The permissions are granted in the shadow before the result is delivered, so a check in
        // the result handler sees them granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one for each of the two permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(AnalyticsTracker.INSTANCE.events.contains(
                Arrays.asList("speedtest_fragment", "access_fine_location", "allow_permission")));

        // the next start does not ask again
        activity.speedTestFragment.mButtonCloseCard.performClick();
        // Closing the card returns the tab to its start state, so the start button can be clicked
        // again.
        settle(() -> false, 15);
        // The answer is remembered, so the second test is not preceded by the question.
        assertFalse(activity.speedTestFragment.shouldRequestLocation());
        runTest(activity.speedTestFragment.mStartButton, 2);
        assertNull(bubble(title));
    }

    @Test
    public void locationNotNowStillRunsTheTest() throws Exception {
        launch(false);
        activity.speedTestFragment.mStartButton.performClick();
        settle(() -> false, 5);
        // The secondary button declines for now. The run still saves one row, and no permission
        // request is made.
        runTest(bubble(activity.getString(R.string.location_permission_title)).findViewById(R.id.btDialogSecondary), 1);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void warnsAboutDataUsageAfterFiveTestsInAnHourOnMobileData() throws Exception {
        launch(true);
        mobileConnected(true);
        for (int i = 0; i < 5; i++) {
            // Five results that are 50 minutes old count as five tests within the last hour.
            insertResult(System.currentTimeMillis() - 50 * 60 * 1000L);
        }
        SpeedTestFragment f = activity.speedTestFragment;
        f.mStartButton.performClick();
        settle(() -> false, 10);
        View warning = bubble(activity.getString(R.string.data_usage_title));
        // The warning holds the run back, so the state stays NOT_STARTED and the start button
        // stays visible.
        assertEquals(TestState.NOT_STARTED, f.mTestState);
        assertEquals(View.VISIBLE, f.mStartButton.getVisibility());
        ((CheckBox) warning.findViewById(R.id.cbDontShowAgain)).setChecked(true);
        // The secondary button continues anyway. The six rows are the five seeded ones plus the
        // new run, and the ticked box stores the flag checked below.
        runTest(warning.findViewById(R.id.btDialogSecondary), 6);
        assertTrue(AppPreferences.getInstance().getBoolean("pref_monster_dialog_data_usage"));
    }

    @Test
    public void noDataUsageWarningOnWifi() throws Exception {
        launch(true);
        // With mobile reported disconnected, the same five recent results bring no warning.
        mobileConnected(false);
        for (int i = 0; i < 5; i++) {
            insertResult(System.currentTimeMillis() - 50 * 60 * 1000L);
        }
        runTest(activity.speedTestFragment.mStartButton, 6);
        assertNull(bubble(activity.getString(R.string.data_usage_title)));
    }

    @Test
    public void testAgainCloseTheCardAndRefresh() throws Exception {
        launch(true);
        SpeedTestFragment f = activity.speedTestFragment;
        runTest(f.mStartButton, 1);
        // Again starts a second run straight from the results card.
        runTest(f.mAgainButton, 2);
        f.mButtonCloseCard.performClick();
        settle(() -> false, 15);
        assertEquals(View.VISIBLE, f.mStartButton.getVisibility());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // Once the card is closed, its close button is disabled.
        assertFalse(f.mButtonCloseCard.isEnabled());
        runTest(f.mStartButton, 3);
        // The activity's refresh button also starts a run.
        runTest(activity.findViewById(R.id.btnRefreshTest), 4);
    }

    @Test
    public void testAgainWhileATestIsStillRunningOnlySaysSo() throws Exception {
        launch(true);
        SpeedTestFragment f = activity.speedTestFragment;
        runTest(f.mStartButton, 1);
        // Makes the service report that it is still running. The finally block resets it so later
        // tests never see it set.
        ConfigService.running = true;
        try {
            f.mAgainButton.performClick();
            settle(() -> false, 15);
        } finally {
            ConfigService.running = false;
        }
        assertEquals(activity.getString(R.string.saving_result), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().size());
        // Only a toast appears: no new row is saved and the state stays FINISHED.
        assertEquals(TestState.FINISHED, f.mTestState);
    }

    @Test
    public void headerShowsTheCurrentConnection() throws Exception {
        launch(true);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set with surrounding quotes; the header is expected to show it without them.
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the tab re-read the current network.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> false, 5);
        SpeedTestFragment f = activity.speedTestFragment;
        assertEquals("HomeNet", f.mConnectionTypeTextView.getText().toString());
        assertEquals(activity.getString(R.string.connected_to_text), f.mConnectedToTextView.getText().toString());

        runTest(f.mStartButton, 1);
        assertEquals("HomeNet", saved().get(0).networkName);
        // 1 matches ConnectivityManager.TYPE_WIFI.
        assertEquals(1, saved().get(0).connectionType);
        // After a run, the second header line changes to the results text.
        assertEquals(activity.getString(R.string.results_text), f.mConnectedToTextView.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesTheResultAsAnImage() throws Exception {
        launch(true);
        runTest(activity.speedTestFragment.mStartButton, 1);
        activity.speedTestFragment.mShareResultButton.performClick();
        settle(() -> false, 5);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as an extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class));
        // The values in the circles are drawn dark on the card's white (the rings and pills are coloured).
        Bitmap image;
        // Reads the image the share wrote into the share folder of the cache directory.
        try (FileInputStream png = new FileInputStream(new File(activity.getCacheDir(), "share/speedtest.png"))) {
            image = BitmapFactory.decodeStream(png);
        }
        int dark = 0;
        // Counts pixels in the lower two-thirds whose brightest channel is below 80, which means
        // near black. More than 50 such pixels means dark text was drawn.
        for (int y = image.getHeight() / 3; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                dark += Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) < 80 ? 1 : 0;
            }
        }
        assertTrue(dark > 50);
    }

    private void rateAfterATest(long firstResultAge, long lastAskAge) throws Exception {
        launch(true);
        AppPreferences.getInstance().getPreferences().edit()
                .putLong("pref_monster_dialog_rate_asked_time", lastAskAge == 0 ? 0 : System.currentTimeMillis() - lastAskAge).commit();
        // The oldest seeded result sets how long the app has been in use.
        insertResult(System.currentTimeMillis() - firstResultAge);
        for (int i = 0; i < 4; i++) {
            // Four more results two hours old. With the new run, that makes six rows.
            insertResult(System.currentTimeMillis() - 2 * 3600 * 1000L);
        }
        runTest(activity.speedTestFragment.mStartButton, 6);
    }

    @Test
    public void asksForARatingThatOpensTheFeedbackScreen() throws Exception {
        // The first result is a little over three days old and no ask was ever made, so the rating
        // bubble is expected.
        rateAfterATest(3 * DAY + 60000, 0);
        // Tapping the fourth star opens the feedback screen with a rating of 4.
        bubble(activity.getString(R.string.rate_title)).findViewById(R.id.ratingStar4).performClick();
        Intent rating = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MessageMonsterActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(4, rating.getIntExtra("RATING_VALUE", 0));
        // Asking stores its time, so the stored value is no longer 0.
        assertTrue(AppPreferences.getInstance().getPreferences().getLong("pref_monster_dialog_rate_asked_time", 0) > 0);
    }

    @Test
    public void noRatingAskWithinAWeekOfTheLastAsk() throws Exception {
        // The last ask was six days ago, under a week, so no bubble shows even though the first
        // result is ten days old.
        rateAfterATest(10 * DAY, 6 * DAY);
        assertNull(bubble(activity.getString(R.string.rate_title)));
    }
}
