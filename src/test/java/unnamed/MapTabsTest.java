/*
 * Drives the map tab (index 1) and the coverage tab (index 2) of MainActivity under Robolectric,
 * with a GoogleMap whose markers, camera and tile overlays sit in public fields the tests read.
 * Results are written straight into SpeedTestDatabase. Coverage tiles come from a local
 * CoverageTileServer whose address goes into the pref_coverage_url preference. Permission answers
 * are delivered through the activity's own dispatch. Results appear only after time passes and the
 * main looper runs, so the tests poll with settle(). reset() closes and forgets the database
 * singleton and stops Koin so each test starts empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork;

/** The map and coverage tabs of the main screen, on the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTabsTest {

    @After
    public void reset() {
        // Nulling the singleton makes the next test's getInstance open a new database, so rows
        // stored here do not leak into it.
        if (SpeedTestDatabase.instance != null) SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and idling the main looper each round, so it waits
     * about three seconds at most. It returns quietly on timeout, leaving the assert after it to
     * fail. settle(() -> false) always runs all 300 rounds, which openTab uses as a fixed wait.
     */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Inserts a result row directly through the DAO's insert adapter, stamped with the current
     * time, so the map tab has data as soon as it opens.
     */
    private static void store(double lat, double lon, long download, int connectionType) {
        SpeedResultData r = new SpeedResultData();
        r.time = System.currentTimeMillis();
        r.latitude = lat;
        r.longitude = lon;
        r.download = download;
        r.connectionType = connectionType;
        SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).resultDao().insertAdapter.insertAndReturnId(r);
    }

    private static MainActivity openTab(int tab) throws InterruptedException {
        // Focus is given after setup, and there is a full settle both before and after the tab
        // switch, so the activity's and the tab's startup work are done when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        settle(() -> false);
        activity.tabLayout.getTabAt(tab).select();
        settle(() -> false);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mapTabShowsAMarkerPerResultAndTheStats() throws Exception {
        // Four results at three distinct coordinate pairs, two with connectionType 1 and two with
        // 0: this gives the expected 4 tests, 3 places and 50% for each percentage.
        store(52.52, 13.40, 50_000, 1);
        store(52.52, 13.40, 10_000, 0);
        store(48.85, 2.35, 30_000, 1);
        store(40.41, -3.70, 20_000, 0);
        MainActivity activity = openTab(1);
        View root = activity.mapFragment.requireView();
        GoogleMap map = activity.mapFragment.getMapPresenter().map;
        // One marker per result, even where two results share a coordinate.
        settle(() -> map.markers.size() == 4);
        assertEquals(4, map.markers.size());
        assertEquals("4", text(root, R.id.tvTopStatsTestsValue));
        assertEquals("3", text(root, R.id.tvTopStatsPlacesValue));
        assertEquals("50%", text(root, R.id.tvTopStatsPercentWifiValue));
        assertEquals("50%", text(root, R.id.tvTopStatsPercentCellValue));

        // Choosing the best result leaves three markers, as many as there are places, and one of
        // them has a title starting 50.0 /.
        root.findViewById(R.id.tvBestResult).performClick();
        settle(() -> map.markers.size() == 3);
        assertEquals(3, map.markers.size());
        assertTrue(map.markers.stream().anyMatch(m -> m.getTitle().startsWith("50.0 /")));
        root.findViewById(R.id.tvWorstResult).performClick();
        // Waits on a title rather than the count, because the count is already 3 before the worst
        // choice takes effect.
        settle(() -> map.markers.stream().anyMatch(m -> m.getTitle().startsWith("10.0 /")));
        assertEquals(3, map.markers.size());
        assertTrue(map.markers.stream().noneMatch(m -> m.getTitle().startsWith("50.0 /")));
    }

    /**
     * Answers the last permission request. On grant it also grants the permissions to the shadow
     * application, so later permission checks see them. Each result is 0 (granted) or -1 (denied),
     * matching the PackageManager constants.
     */
    private static void answer(MainActivity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? 0 : -1);
        // As the system answers: through the activity's dispatch, which also ends the pending request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapTabAsksForLocationThenShowsGpsCardThenLocatesTheUser() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off from the start, so once permission is granted the GPS card shows instead of a
        // location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = openTab(1);
        View root = activity.mapFragment.requireView();
        View noPermission = root.findViewById(R.id.layoutNoPermission), gpsOff = root.findViewById(R.id.layoutGpsSwitchedOn);
        assertTrue(noPermission.isShown());
        assertFalse(gpsOff.isShown());

        root.findViewById(R.id.btnGrantPermission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal leaves the camera on MapPresenter.DEFAULT_LOCATION and keeps the no-permission
        // layout.
        answer(activity, false);
        GoogleMap map = activity.mapFragment.getMapPresenter().map;
        assertEquals(MapPresenter.DEFAULT_LOCATION, map.cameraPosition.target);
        assertTrue(noPermission.isShown());

        // The location button asks again; granting hides the no-permission layout, and with GPS
        // still off the GPS card shows.
        root.findViewById(R.id.fabLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, true);
        assertFalse(noPermission.isShown());
        assertTrue(gpsOff.isShown());

        // With GPS on and a simulated fix at 45.46, 9.19, the next tap moves the camera there at
        // zoom 12 and hides the card.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.46);
        here.setLongitude(9.19);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        root.findViewById(R.id.fabLocation).performClick();
        // Waits on the latitude only; longitude and zoom are checked once it matches.
        settle(() -> map.cameraPosition.target.latitude == 45.46);
        assertFalse(gpsOff.isShown());
        assertEquals(9.19, map.cameraPosition.target.longitude, 1e-9);
        assertEquals(12f, map.cameraPosition.zoom, 0);
    }

    @Test
    public void coverageTabSearchesAPlaceAndShowsEachOperatorsTiles() throws Exception {
        // The try/finally stops the local tile server even when an assertion fails.
        CoverageTileServer server = new CoverageTileServer();
        try {
            // Two operators close together: Alpha with a 4g sample and Beta with a 2g3g sample.
            server.samples.add(new CoverageTileServer.Sample(1, "Alpha", "4g", 51.5085, -0.1257, 0.9));
            server.samples.add(new CoverageTileServer.Sample(2, "Beta", "2g3g", 51.5100, -0.1300, 0.2));
            // commit() writes synchronously, so the tab opened next already reads the server's
            // address.
            AppPreferences.getInstance().getPreferences().edit().putString("pref_coverage_url", server.url()).commit();
            MainActivity activity = openTab(2);
            CoverageMapFragment fragment = activity.coverageFragment;
            View root = fragment.requireView();

            root.findViewById(R.id.locationSearchButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AutoCompleteTextView search = root.findViewById(R.id.searchText);
            // Typing Lond fills the adapter with suggestions; the first one is picked through the
            // popup the field keeps in its private mPopup field.
            search.setText("Lond");
            settle(() -> search.getAdapter().getCount() > 0);
            ListPopupWindow popup = ReflectionHelpers.getField(search, "mPopup");
            search.showDropDown();
            shadowOf(Looper.getMainLooper()).idle();
            popup.performItemClick(0);
            // Picking the place moves the camera to zoom 12 at latitude 51.50853.
            settle(() -> fragment.map.cameraPosition.zoom == 12f);
            assertEquals(51.50853, fragment.map.cameraPosition.target.latitude, 1e-9);
            // Waits until the server has drawn a tile and the overlay holds one. Every query so
            // far asks for operator 0 with types 2g3g,4g,5g, and a single overlay carries
            // non-empty tile data.
            settle(() -> server.tilesDrawn.get() > 0 && !fragment.getTileOverlay().tiles.isEmpty());
            assertTrue(server.tileQueries.stream().allMatch(q -> q.startsWith("operator=0&types=2g3g,4g,5g")));
            assertEquals(1, fragment.map.tileOverlays.size());
            assertTrue(fragment.getTileOverlay().tiles.values().stream().anyMatch(t -> t.data != null && t.data.length > 0));

            root.findViewById(R.id.changeFilterButton).performClick();
            settle(() -> fragment.getFilterViews() != null);
            // The filter dialog's operator group has three children; Beta's button is found by its
            // OperatorNetwork(2, "Beta") tag.
            RadioGroup operators = fragment.getFilterViews().getRoot().findViewById(R.id.networkRadioGroup);
            assertEquals(3, operators.getChildCount());
            RadioButton beta = operators.findViewWithTag(new OperatorNetwork(2, "Beta"));
            // Cleared so that the first query seen afterwards comes from the Beta choice, which
            // must use operator=2 while the map still has one overlay.
            server.tileQueries.clear();
            beta.performClick();
            settle(() -> !server.tileQueries.isEmpty());
            assertEquals("Beta", text(root, R.id.operatorTextView));
            assertTrue(server.tileQueries.get(0).startsWith("operator=2&"));
            assertEquals(1, fragment.map.tileOverlays.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void coverageTabAsksForLocationThenForBackgroundLocation() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fix at 53.48, -2.24 with current time stamps is in place before the tab opens, ready
        // for when permission is granted.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.48);
        here.setLongitude(-2.24);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        MainActivity activity = openTab(2);
        CoverageMapFragment fragment = activity.coverageFragment;
        View root = fragment.requireView();
        View noPermission = root.findViewById(R.id.layoutNoPermissionCoverage), background = root.findViewById(R.id.backgroundLocationPermissionView);
        assertTrue(noPermission.isShown());

        // Locate me asks for a set of permissions that includes fine location. Granting it moves
        // the camera to the fix, hides the no-permission layout and shows the background-location
        // card.
        root.findViewById(R.id.locateMeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        answer(activity, true);
        settle(() -> fragment.map.cameraPosition.target.latitude == 53.48 && !noPermission.isShown());
        assertEquals(-2.24, fragment.map.cameraPosition.target.longitude, 1e-9);
        assertFalse(noPermission.isShown());
        assertTrue(background.isShown());

        root.findViewById(R.id.learnHowButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iAmInButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals(java.util.Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Granting background location hides its card and shows the thanks message somewhere in
        // the window.
        answer(activity, true);
        settle(() -> !background.isShown());
        assertFalse(background.isShown());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.background_location_thanks_message)));
    }

    @Test
    public void mapTabReadsResultsAgainWhenShownAgain() throws Exception {
        store(52.52, 13.40, 50_000, 1);
        MainActivity activity = openTab(1);
        GoogleMap map = activity.mapFragment.getMapPresenter().map;
        settle(() -> map.markers.size() == 1);
        // The second row is stored while tab 0 is showing, so only a fresh read when tab 1 is
        // reselected can find it.
        activity.tabLayout.getTabAt(0).select();
        store(48.85, 2.35, 30_000, 0);
        activity.tabLayout.getTabAt(1).select();
        settle(() -> map.markers.size() == 2);
        assertEquals(2, map.markers.size());
        // Two results with one of each connectionType give 2 tests and 50% for cell.
        assertEquals("2", text(activity.mapFragment.requireView(), R.id.tvTopStatsTestsValue));
        assertEquals("50%", text(activity.mapFragment.requireView(), R.id.tvTopStatsPercentCellValue));
    }

    @Test
    public void coverageFilterKeepsOneNetworkTypeAndAsksForTheTypesChosen() throws Exception {
        CoverageTileServer server = new CoverageTileServer();
        try {
            // One sample, and 5G turned off through pref_coverage_5g_enabled: the label starts as
            // 2G/3G, 4G and the 5G box is hidden.
            server.samples.add(new CoverageTileServer.Sample(1, "Alpha", "4g", 0, 0, 0.5));
            AppPreferences.getInstance().getPreferences().edit().putString("pref_coverage_url", server.url())
                    .putBoolean("pref_coverage_5g_enabled", false).commit();
            MainActivity activity = openTab(2);
            CoverageMapFragment fragment = activity.coverageFragment;
            View root = fragment.requireView();
            assertEquals("2G/3G, 4G", text(root, R.id.networkTypeTextView));
            root.findViewById(R.id.changeFilterButton).performClick();
            settle(() -> fragment.getFilterViews() != null);
            View dialog = fragment.getFilterViews().getRoot();
            assertFalse(dialog.findViewById(R.id.checkBox5g).isShown());
            server.tileQueries.clear();
            // Unticking 2G leaves 4G alone; both the label and the next query's types follow.
            dialog.findViewById(R.id.checkBox2g).performClick();
            settle(() -> !server.tileQueries.isEmpty());
            assertEquals("4G", text(root, R.id.networkTypeTextView));
            assertTrue(server.tileQueries.get(0).startsWith("operator=0&types=4g&"));

            // Unticking the last ticked type is refused: the box stays checked, a toast shows the
            // unselected-type error, and the label stays 4G.
            CheckBox only = dialog.findViewById(R.id.checkBox4g);
            only.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(only.isChecked());
            assertEquals(activity.getString(R.string.coverage_map_unselected_network_type_error), ShadowToast.getTextOfLatestToast());
            assertEquals("4G", text(root, R.id.networkTypeTextView));
        } finally {
            server.stop();
        }
    }

    @Test
    public void coverageBackgroundRefusalOpensSettingsOnlyWhenTheSystemWillNotAskAgain() throws Exception {
        // Foreground location is granted up front, so only the background-location step is
        // exercised.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = openTab(2);
        View root = activity.coverageFragment.requireView();
        View background = root.findViewById(R.id.backgroundLocationPermissionView);
        // Each round refuses background location. When a rationale will be shown (true), no
        // settings screen opens. When it will not (false), the app opens its application details
        // settings. The card stays shown either way.
        for (boolean rationale : new boolean[] {true, false}) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, rationale);
            root.findViewById(R.id.learnHowButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.iAmInButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            answer(activity, false);
            boolean settings = false;
            // Drains every started activity and notes whether any of them was the application
            // details settings.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                settings |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction());
            }
            assertTrue(background.isShown());
            assertEquals(!rationale, settings);
        }
        // Asked for the first time (no rationale yet) and refused once: the system asks again later.
        root.findViewById(R.id.learnHowButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iAmInButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rationale flag turns true between the request and the refusal; in that case the test
        // expects no settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true);
        answer(activity, false);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        }
        assertTrue(background.isShown());
    }

    @Test
    public void coverageLocateMeWithLocationOffShowsThenShakesTheCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off while permission is held, so the disabled-location card shows
        // with no animation yet.
        shadowOf(locations).setLocationEnabled(false);
        MainActivity activity = openTab(2);
        View card = activity.coverageFragment.requireView().findViewById(R.id.layoutLocationDisabled);
        settle(() -> card.isShown());
        assertTrue(card.isShown());
        assertNull(card.getAnimation());
        // Locate me now animates the card and requests no permission.
        activity.coverageFragment.requireView().findViewById(R.id.locateMeButton).performClick();
        assertTrue(card.isShown());
        assertNotNull(card.getAnimation());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Walks the view tree depth first and returns true at the first shown TextView whose text
     * equals text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
