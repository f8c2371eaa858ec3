/*
 * Drives the history list, the result details screen, the app chooser, the app performance pager
 * and the feedback screen under Robolectric, and checks both what they show and what they write to
 * the database. Helpers seed rows through the DAO or raw SQL before an activity is built, and
 * settle pumps the paused main looper until a condition holds or time runs out. Screens opened for
 * a result are rebuilt from the recorded intent, and their result code is handed back to the
 * caller with receiveResult, so each round trip is replayed by hand. After each test the database
 * singleton and the Koin container are torn down, so the next test gets a fresh instance of each.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import unnamed.ColorScheme;
import unnamed.KoinHolder;
import unnamed.Performance;
import unnamed.SpeedResultData;

/** The history and its details, the app chooser, app performance and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndAppsTest {

    /**
     * Closes the database before clearing the singleton, so getInstance in the next test opens a
     * new database instead of returning a closed one.
     */
    @After
    public void stopContainer() {
        if (SpeedTestDatabase.instance != null) {
            SpeedTestDatabase.instance.close();
            SpeedTestDatabase.instance = null;
        }
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Polls done up to 200 times, sleeping 10 ms and then running every task queued on the main
     * looper in each round, so work that posts back to the main thread can land. It returns when
     * done is true or after about two seconds, without failing; callers assert afterwards. With ()
     * -> false it always runs all 200 rounds, which acts as a plain fixed wait.
     */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the database singleton; stopContainer closes and clears it after each test.
     */
    static SpeedTestDatabase db() {
        return SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a result of 48 Mbps down, 9 Mbps up, 50 ms, taken hours ago at 52.5/13.4. */
    static long save(String name, int hours) {
        SpeedResultData r = new SpeedResultData();
        r.name = name;
        // Measured back from the shadow clock: hours = 1 gives 3,600,000 ms earlier, which the
        // details screen shows as "1 hour ago". The long literal makes the product a long, so it
        // cannot overflow int.
        r.time = ShadowSystem.currentTimeMillis() - hours * 3_600_000L;
        // Stored as 48000 and 9000, which the history row renders as 48.0 and 9.0 Mbps.
        r.download = 48000;
        r.upload = 9000;
        r.ping = 50;
        // These byte counts appear as "2.50 MB" and "1.00 MB" on the details screen.
        r.downloadedBytes = 2_500_000;
        r.uploadedBytes = 1_000_000;
        r.latitude = 52.5;
        r.longitude = 13.4;
        r.externalIp = "203.0.113.5";
        r.internalIp = "192.168.1.2";
        // Inserts through the DAO's insert adapter and returns the new row id, which tests pass as
        // the SPEEDTEST_ID extra or read back with getById.
        return db().resultDao().insertAdapter.insertAndReturnId(r);
    }

    /** Replaces the chosen apps (a new database starts with every app chosen). */
    static void choose(String rows) {
        // Deleting first leaves only the given rows; rows is a ready-made VALUES list such as
        // "('games', 0), ('calls', 1)", each row a package name and its slot position.
        db().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM app_choice");
        db().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO app_choice (packageName, position) VALUES " + rows);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void historyRowOpensTheResultsDetails() throws Exception {
        // Work is 5 hours old and Home 1 hour old, so Home is the newest and must be row 0.
        save("Work", 5);
        long id = save("Home", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching without smooth scroll makes the page current at once; settle then waits until
        // the fragment, its list and at least one row exist.
        main.viewPager.setCurrentItem(3, false);
        settle(() -> main.historyFragment != null && main.historyFragment.listView != null
                && main.historyFragment.listView.getCount() > 0);
        ListView list = main.historyFragment.listView;
        // Newest first.
        assertEquals("Home: ping 50 ms, down 48.0 Mbps, up 9.0 Mbps", list.getAdapter().getItem(0));
        assertEquals("Work", list.getAdapter().getItem(1).toString().split(":")[0]);
        // Row 0 is Home, so the click must start the details screen for request 4000 carrying
        // Home's id.
        list.performItemClick(list, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4000, opened.requestCode);
        assertEquals(id, opened.intent.getLongExtra("SPEEDTEST_ID", -1));

        // Built from the recorded intent, so the screen reads the same SPEEDTEST_ID the list sent.
        TestDetailsActivity details = Robolectric.buildActivity(TestDetailsActivity.class, opened.intent).setup().get();
        settle(() -> false);
        assertEquals("Home", text(details, R.id.tvName));
        assertEquals("1 hour ago", text(details, R.id.tvTimeAgo));
        // 48 Mbps down is graded VERY_GOOD, and the download circle takes that grade's colour from
        // ColorScheme.
        assertEquals(Performance.VERY_GOOD, details.testDetails.downloadPerformance);
        assertEquals(ColorScheme.INSTANCE.getColorForPerformance(Performance.VERY_GOOD), details.downloadCircle.getColor());
        assertEquals("2.50 MB", text(details, R.id.tvDownloadDataValue));
        assertEquals("1.00 MB", text(details, R.id.tvUploadDataValue));
        assertEquals("203.0.113.5", text(details, R.id.tvExternalIpValue));
        assertEquals("192.168.1.2", text(details, R.id.tvInternalIpValue));
        ViewGroup apps = details.findViewById(R.id.layoutAppRow);
        // Four app rows are expected, with online games third (index 2).
        assertEquals(4, apps.getChildCount());
        assertEquals("Online games", ((TextView) apps.getChildAt(2).findViewById(R.id.appName)).getText().toString());
        // The first map marker sits at the stored latitude 52.5, and the no-map label is gone
        // because the result has a location.
        assertEquals(52.5, details.mapView.map.markers.get(0).getPosition().latitude, 0);
        assertEquals(View.GONE, details.findViewById(R.id.tvNoMap).getVisibility());

        // Renamed there, the history shows the new name on return (result 1 of 4000).
        shadowOf(details).clickMenuItem(R.id.action_edit_test_name);
        // The first menu click opened the name editor; the text is set, and a second click on the
        // same item saves it. settle waits until the database row holds the new name.
        details.nameEdit.setText("Office");
        shadowOf(details).clickMenuItem(R.id.action_edit_test_name);
        settle(() -> "Office".equals(db().resultDao().getById(id).name));
        // Back sets the details screen's result code; receiveResult hands that code and the
        // original intent to the main activity, and the history must then show the new name.
        details.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(main).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
        settle(() -> list.getAdapter().getItem(0).toString().startsWith("Office"));
        assertEquals("Office: ping 50 ms, down 48.0 Mbps, up 9.0 Mbps", list.getAdapter().getItem(0));
    }

    @Test
    public void detailsOpenedWithoutAResultShowNoMap() {
        // Built with no intent and so no SPEEDTEST_ID; the screen still opens and shows the no-map
        // label.
        TestDetailsActivity details = Robolectric.buildActivity(TestDetailsActivity.class).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvNoMap).getVisibility());
    }

    @Test
    public void renameThroughMenuAndImeIsSavedAndAnEmptyNameIsRefused() throws Exception {
        long id = save("Home", 1);
        // Zeroes the location of every stored row, which the screen treats as having no location.
        db().getOpenHelper().getWritableDatabase().execSQL("UPDATE speed_test SET latitude = 0, longitude = 0");
        TestDetailsActivity details = Robolectric.buildActivity(TestDetailsActivity.class,
                new Intent().putExtra("SPEEDTEST_ID", id)).setup().get();
        // Without a location there is no map.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvNoMap).getVisibility());
        EditText name = details.nameEdit;
        shadowOf(details).clickMenuItem(R.id.action_edit_test_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        // An empty name on the save click sets the field error and keeps the editor open.
        name.setText("");
        shadowOf(details).clickMenuItem(R.id.action_edit_test_name);
        assertEquals(details.getString(R.string.please_write_something), name.getError().toString());
        assertEquals(View.VISIBLE, name.getVisibility());

        name.setText("Office");
        // The IME Done action saves like the menu item: the editor hides and the title changes at
        // once, while the database row only follows after settle.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("Office", text(details, R.id.tvName));
        settle(() -> "Office".equals(db().resultDao().getById(id).name));
        assertEquals("Office", db().resultDao().getById(id).name);
    }

    /** A touch on the screen, routed through the window as the framework does. */
    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0; dispatching from the root view sends the event down
        // the whole hierarchy, so parent listeners and drag handling see it as they would a real
        // touch. The event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view, holds it past 250 ms, drags it to the point and lets go there. */
    static void drag(View view, float[] to) throws InterruptedException {
        float[] from = centre(view);
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // A real 300 ms sleep goes past the 250 ms hold; the first move stays at the start point
        // before the move to the target.
        Thread.sleep(300);
        touch(view, MotionEvent.ACTION_MOVE, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen coordinates of the centre: a view at (100, 40) sized 80 by 20 gives (140, 50).
        // drag uses this for both the start point and its targets.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    @Test
    public void chooserDragsAnAppIntoASlotAndSavesTheChoice() throws Exception {
        // Only games is chosen, at position 0, so the speed tab list must hold one item.
        choose("('games', 0)");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> main.speedTestFragment.mAppListAdapter.getItemCount() == 1);
        // Add more starts the chooser for a result; the recorded intent is used both to build the
        // chooser and to hand back its result.
        main.speedTestFragment.mAddMore.performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, open).setup().get();
        settle(() -> false);
        ViewGroup grid = chooser.findViewById(R.id.glApp_chooser);
        // The grid holds only unchosen apps, so with games chosen its first tile is video
        // streaming; dropping it on the third empty slot must put it in chosenApps[2].
        View tile = grid.getChildAt(0);
        assertEquals("Video streaming", ((TextView) tile.findViewById(R.id.tvName)).getText().toString());
        drag(tile, centre(chooser.findViewById(R.id.appEmpty3)));
        assertEquals("video", chooser.chosenApps[2].summary.packageName);

        // Back saves the choice and returns 1. The stored rows are games at 0 and video at 2, so
        // the slot index is kept as the position.
        assertTrue(chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(chooser).getResultCode());
        try (Cursor rows = db().query("SELECT packageName, position FROM app_choice ORDER BY position", null)) {
            assertTrue(rows.moveToNext());
            assertEquals("games", rows.getString(0));
            assertTrue(rows.moveToNext());
            assertEquals("video 2", rows.getString(0) + " " + rows.getInt(1));
            assertFalse(rows.moveToNext());
        }
        // Back on the speed tab, the list holds the new choice and the refresh row shows.
        shadowOf(main).receiveResult(open, shadowOf(chooser).getResultCode(), null);
        // After result 1 the speed tab reloads: two items, video second, and the refresh row
        // visible.
        settle(() -> main.speedTestFragment.mAppListAdapter.getItemCount() == 2);
        assertEquals("video", main.speedTestFragment.mAppListAdapter.apps.get(1).packageName);
        assertEquals(View.VISIBLE, main.speedTestFragment.mRefreshLayout.getVisibility());

        // Unchanged, back gives 0; "test performance" gives 2 (the speed tab's cue to start a test).
        AppChooserActivity again = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        again.onSupportNavigateUp();
        assertEquals(0, shadowOf(again).getResultCode());
        AppChooserActivity test = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        test.findViewById(R.id.testPerformance).performClick();
        assertEquals(2, shadowOf(test).getResultCode());
    }

    @Test
    public void chosenAppDraggedOutGoesBackToTheGridButTheLastOneStays() throws Exception {
        // Two chosen apps leave two tiles in the grid out of four apps.
        choose("('games', 0), ('calls', 1)");
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        settle(() -> false);
        ViewGroup grid = chooser.findViewById(R.id.glApp_chooser);
        assertEquals(2, grid.getChildCount());
        // Dragging slot 2 out onto the grid's centre must empty chosenApps[1] and return calls to
        // the grid as a third tile; idleFor first runs one second of delayed looper work.
        drag(chooser.findViewById(R.id.appEmpty2), centre(grid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(chooser.chosenApps[1]);
        assertEquals(3, grid.getChildCount());

        // Dragging out the only chosen app left is refused, so games stays in slot 0.
        drag(chooser.findViewById(R.id.appEmpty1), centre(grid));
        assertEquals("games", chooser.chosenApps[0].summary.packageName);

        // Up gives 0 here, and app_choice must hold exactly one row.
        chooser.onSupportNavigateUp();
        assertEquals(0, shadowOf(chooser).getResultCode());
        try (Cursor rows = db().query("SELECT packageName FROM app_choice", null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void requestMoreAppsOpensFeedbackOnTheIdeaTopic() {
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        // Request more apps starts the feedback screen without a result code; built from that
        // intent, it must preselect the idea topic and hide the star rating.
        chooser.findViewById(R.id.btRequestMoreApps).performClick();
        Intent more = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MessageMonsterActivity.class.getName(), more.getComponent().getClassName());
        MessageMonsterActivity feedback = Robolectric.buildActivity(MessageMonsterActivity.class, more).setup().get();
        assertTrue(((RadioButton) feedback.findViewById(R.id.rbIdea)).isChecked());
        assertEquals(View.GONE, feedback.findViewById(R.id.layoutStars).getVisibility());
    }

    @Test
    public void speedTabAppRowOpensItsPerformanceAndThePagerRetintsTheCircles() throws Exception {
        // A null-named result from an hour ago is the latest, and the app rows are graded from it
        // before any test runs.
        choose("('games', 0), ('calls', 1)");
        save(null, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> main.speedTestFragment.mAppListAdapter.getItemCount() == 2);
        RecyclerView apps = main.speedTestFragment.mRecyclerView;
        // Graded by the latest result before any test runs: games at 50 ms is OK.
        assertEquals("OK", ((TextView) apps.getChildAt(0).findViewById(R.id.tvAppPerformance)).getText().toString());
        // The first row is games, and its click must pass extra_item_nr 2, the page the
        // performance pager then opens on.
        apps.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("extra_item_nr", -1));

        AppPerformanceActivity performance = Robolectric.buildActivity(AppPerformanceActivity.class, opened).setup().get();
        settle(() -> false);
        assertEquals(2, performance.pager.getCurrentItem());
        // Games: 50 ms is OK; video (page 0): awesome.
        assertEquals(ColorScheme.INSTANCE.getColorForPerformance(Performance.OK), performance.pingCircle.getColor());
        // Moving to page 0 (video) and running one second of looper time lets the page change
        // retint the ping circle.
        performance.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ColorScheme.INSTANCE.getColorForPerformance(Performance.AWESOME), performance.pingCircle.getColor());
    }

    @Test
    public void feedbackSendsTheMailChooserOnceAndThanksOnReturn() {
        // The controller is kept so the same instance can be paused and resumed later.
        ActivityController<MessageMonsterActivity> screen = Robolectric.buildActivity(MessageMonsterActivity.class).setup();
        MessageMonsterActivity feedback = screen.get();
        View send = feedback.findViewById(R.id.btSendFeedback);
        // Sending with no text sets the field error and must start nothing.
        send.performClick();
        assertEquals(feedback.getString(R.string.please_write_something), feedback.etFeedback.getError().toString());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((RadioButton) feedback.findViewById(R.id.rbBug)).setChecked(true);
        // With a topic and text, but no activity yet registered for the chooser intent, sending
        // must show the no-email-app toast.
        feedback.etFeedback.setText("The map is slow");
        send.performClick();
        assertEquals(feedback.getString(R.string.no_email_app_installed), ShadowToast.getTextOfLatestToast());

        // Sending waits for the next resume.
        screen.pause().resume();
        // Registers an activity for ACTION_CHOOSER with the shadow package manager, so the next
        // send finds a mail chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        // Two clicks in a row must start only one chooser, so the second
        // getNextStartedActivityForResult call returns null.
        send.performClick();
        send.performClick();
        ShadowActivity.IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The mail intent is wrapped as EXTRA_INTENT inside the chooser; its subject must end with
        // the bug topic, and its text must be the typed feedback.
        Intent mail = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - bug"));
        assertEquals("The map is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());

        // Even RESULT_CANCELED for request 100 must lead to the thank-you text once the looper
        // runs.
        shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(feedback.getWindow().getDecorView(), feedback.getString(R.string.thanks_for_feedback)));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string;
     * visibility is not checked, so a hidden match also counts.
     */
    static boolean shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
