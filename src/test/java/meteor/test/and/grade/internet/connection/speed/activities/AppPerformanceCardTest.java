/*
 * Checks the per-app performance pager. gamesCard stores one speed result, opens
 * AppPerformanceActivity on page 2 and returns that page's card view. The tests then compare the
 * card's name, expected grade, logo transition name and activity grid with the grades expected for
 * that result. After each test, the database singleton is closed and cleared if it was opened, and
 * Koin is stopped, so each test starts with an empty database and a new container.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import unnamed.AppPerformanceFragment;
import unnamed.KoinHolder;
import unnamed.Performance;
import unnamed.SpeedResultData;

/** Each pager page is an app's card with its expected grade and its activities' grades. */
@RunWith(RobolectricTestRunner.class)
public class AppPerformanceCardTest {

    @After
    public void stopContainer() {
        // The last test never opens the database, so the instance may still be null here.
        if (SpeedTestDatabase.instance != null) {
            SpeedTestDatabase.instance.close();
            SpeedTestDatabase.instance = null;
        }
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Opens the screen on the games page (2) over a stored result and returns that page's card. */
    static View gamesCard(long download, long upload, long ping) throws InterruptedException {
        SpeedResultData r = new SpeedResultData();
        // With a single stored row, this one is the latest result whatever its time.
        r.time = 1;
        r.download = download;
        r.upload = upload;
        r.ping = ping;
        SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).resultDao().insertAdapter.insertAndReturnId(r);
        // The extra picks the page the pager opens at, here index 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPerformanceActivity.class).putExtra("extra_item_nr", 2);
        AppPerformanceActivity screen = Robolectric.buildActivity(AppPerformanceActivity.class, intent).setup().get();
        HistoryAndAppsTest.settle(() -> false);
        // A last idle runs the tasks that were posted while waiting.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager may hold several pages, so the card is picked by its
        // transitionIndex, not by its position in the list.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (((AppPerformanceFragment) fragment).transitionIndex == 2) {
                return fragment.getView();
            }
        }
        // Reached only when no page has index 2.
        throw new AssertionError("no games card");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheAppsGradeAndEachActivityAgainstTheLatestResult() throws Exception {
        // 48 Mbps down, 9 up, 50 ms: games overall OK (ping over 40), casual games awesome, action games OK.
        View card = gamesCard(48000, 9000, 50);
        assertEquals("Online games", text(card, R.id.tvName));
        assertEquals("Good", text(card, R.id.tvExpected_performance_value));
        // The logo's transition name carries the page index, which gives "Icon_2".
        assertEquals("Icon_2", card.findViewById(R.id.ivAppLogo).getTransitionName());
        GridLayout grid = card.findViewById(R.id.activityPerformancesGridLayout);
        assertEquals(2, grid.getChildCount());
        // The games card lays its two activities out in a single column.
        assertEquals(1, grid.getColumnCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            String name = text(cell, R.id.tvActivity_name);
            // Any other activity name expects null, which a real grade would fail.
            Performance expected = name.equals("Casual games") ? Performance.AWESOME : name.equals("Action games") ? Performance.OK : null;
            assertEquals(expected, ((CircularTextView) cell.findViewById(R.id.ctvPerformance)).performance);
        }
    }

    @Test
    public void aRocketResultRatesTheAppAndEveryActivityRocket() throws Exception {
        // 600 Mbps down, 250 Mbps up and a 5 ms ping.
        View card = gamesCard(600000, 250000, 5);
        assertEquals("Rocket", text(card, R.id.tvExpected_performance_value));
        // The name is coloured with the fifth circle colour, which goes with the Rocket grade.
        assertEquals(card.getResources().getColor(R.color.circular_text_view_color5), ((TextView) card.findViewById(R.id.tvName)).getCurrentTextColor());
        GridLayout grid = card.findViewById(R.id.activityPerformancesGridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(Performance.ROCKET, ((CircularTextView) grid.getChildAt(i).findViewById(R.id.ctvPerformance)).performance);
        }
    }

    @Test
    public void withNoStoredResultTheScreenOpensWithEmptyCircles() {
        AppPerformanceActivity screen = Robolectric.buildActivity(AppPerformanceActivity.class).setup().get();
        // No result is stored, so the download circle's raw value stays 0.
        assertEquals(0f, screen.downloadCircle.rawValue, 0f);
    }
}
