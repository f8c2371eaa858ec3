/*
 * Shows one saved speed test from the database. The ID arrives in the SPEEDTEST_ID intent extra,
 * the row is loaded and wrapped in ShareParams, and onCreate fills in the ping, download and
 * upload circles, the data totals, the coordinates, the IP addresses and one row per app parsed
 * from the stored apps JSON. Circle ranges come from performance thresholds that are refreshed
 * before use. The MapView is handed each lifecycle call the activity gets. The options menu either
 * toggles name editing, which saves the name on a background executor, or builds a share card from
 * the loaded details.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DispatchingClickListener;
import unnamed.AnalyticsTracker;
import unnamed.BackCallback;
import unnamed.BaseActivity;
import unnamed.DetectorRunnable;
import unnamed.EditorActionListener;
import unnamed.ErrorLogger;
import unnamed.GoogleMapManager;
import unnamed.InsetsPadding;
import unnamed.PerformanceCalculator;
import unnamed.PerformanceProvider;
import unnamed.PermissionUtils;
import unnamed.ResultDao;
import unnamed.SpeedResultData;
import unnamed.SpeedShareCard;
import unnamed.ShareParams;
import unnamed.TestDetailsMapCallback;
import unnamed.SaveSpeedTestResultTask;
import unnamed.Performance;

public class TestDetailsActivity extends BaseActivity {

    /**
     * Static, so every instance shares these two fields. onCreate sets them from the AWESOME
     * thresholds before any circle uses them.
     */
    public static float maxDownloadValue;
    public static float maxUploadValue;
    public Circle pingCircle;
    public Circle downloadCircle;
    public Circle uploadCircle;
    public CircularTextView pingPerformance;
    public CircularTextView downloadPerformance;
    public CircularTextView uploadPerformance;
    public View historyLayout;
    public TextView nameText;
    public TextView timeAgoView;
    public View mapContainer;
    public View noMapView;
    public CircularTextView performanceView;
    public LinearLayout appRowLayout;
    public EditText nameEdit;
    /**
     * Stays null when the intent carries no usable ID. Everything that fills in the details checks
     * this field first.
     */
    public ShareParams testDetails;
    public SpeedResultData speedTestResult;
    public GoogleMapManager mapHelper;
    public TextView downloadDataValue;
    public TextView uploadDataValue;
    public TextView latitudeValue;
    public TextView longitudeValue;
    public TextView internalIpValue;
    public TextView externalIpValue;
    /**
     * Set to true once a renamed result has been handed to the save task.
     */
    public boolean nameUpdated = false;
    public MapView mapView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        ActionBar actionBarHelper = supportActionBar();
        try {
            actionBarHelper.setHomeButtonEnabled(true);
        } catch (NullPointerException e1) {
            ErrorLogger.log(e1, "TestDetailsActivity");
        }
        actionBarHelper.setDisplayShowTitleEnabled(false);
        actionBarHelper.setTitle(R.string.speed_test_details);
        // The integer passed to the listener picks its action; the same constructor is used with
        // other values elsewhere.
        toolbar.setNavigationOnClickListener(new DispatchingClickListener(this, 13));
        View viewRoot = findViewById(R.id.rootTestDetails);
        InsetsPadding.apply(viewRoot);

        appRowLayout = viewRoot.findViewById(R.id.layoutAppRow);
        findViewById(R.id.chevron).setVisibility(View.GONE);

        nameEdit = viewRoot.findViewById(R.id.etName);
        nameText = viewRoot.findViewById(R.id.tvName);
        timeAgoView = viewRoot.findViewById(R.id.tvTimeAgo);
        performanceView = viewRoot.findViewById(R.id.ctvPerformance);
        historyLayout = viewRoot.findViewById(R.id.layoutHistoryTestDetails);
        noMapView = viewRoot.findViewById(R.id.tvNoMap);
        mapContainer = viewRoot.findViewById(R.id.mapContainer);
        downloadPerformance = viewRoot.findViewById(R.id.ctvDownload);
        downloadCircle = viewRoot.findViewById(R.id.cDownload);
        uploadPerformance = viewRoot.findViewById(R.id.ctvUpload);
        uploadCircle = viewRoot.findViewById(R.id.cUpload);
        pingPerformance = viewRoot.findViewById(R.id.ctvPing);
        pingCircle = viewRoot.findViewById(R.id.cPing);
        downloadDataValue = viewRoot.findViewById(R.id.tvDownloadDataValue);
        uploadDataValue = viewRoot.findViewById(R.id.tvUploadDataValue);
        latitudeValue = viewRoot.findViewById(R.id.tvLatitudeValue);
        longitudeValue = viewRoot.findViewById(R.id.tvLongitudeValue);
        internalIpValue = viewRoot.findViewById(R.id.tvInternalIpValue);
        externalIpValue = viewRoot.findViewById(R.id.tvExternalIpValue);

        // The provider is refreshed first, so the thresholds read below are current.
        PerformanceProvider performanceProvider = Application.getPerformanceProvider();
        performanceProvider.refresh();
        final PerformanceCalculator calculator = performanceProvider.calculator;
        final int pingWorstValue = (int) calculator.getThreshold(Performance.POOR).ping;
        final int pingAwesomeValue = (int) calculator.getThreshold(Performance.AWESOME).ping;

        // The ping range is the gap between the POOR and AWESOME ping thresholds. For example, a
        // POOR threshold of 150 and an AWESOME threshold of 20 give a maximum of 130, and 20 is
        // kept as the awesome value.
        pingCircle.setMaxValue(pingWorstValue - pingAwesomeValue);
        pingCircle.setMaxAwesomePingValue(pingAwesomeValue);

        // The AWESOME download and upload thresholds are divided by 1000 to get the circle maxima,
        // so a threshold of 50000 gives 50.0.
        maxDownloadValue = calculator.getThreshold(Performance.AWESOME).download / 1000f;
        downloadCircle.setMaxValue(maxDownloadValue);
        maxUploadValue = calculator.getThreshold(Performance.AWESOME).upload / 1000f;
        uploadCircle.setMaxValue(maxUploadValue);

        // A missing extra reads as -1. No row is then loaded, testDetails stays null, and the
        // whole detail block below is skipped.
        final long speedtestId = getIntent().getLongExtra("SPEEDTEST_ID", -1L);
        if (speedtestId != -1) {
            speedTestResult = SpeedTestDatabase.getInstance(this).resultDao().getById(speedtestId);
            testDetails = new ShareParams(speedTestResult, true);
        }

        if (testDetails != null) {
            nameEdit.setText(testDetails.result.name);
            nameText.setText(testDetails.result.name);
            timeAgoView.setText(testDetails.timeAgo);
            performanceView.setPerformance(testDetails.performance);
            historyLayout.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(testDetails.editing ? View.VISIBLE : View.GONE);
            nameText.setVisibility(!testDetails.editing ? View.VISIBLE : View.GONE);

            // Both circles start at zero before applyValue sets them from the stored download and
            // upload, using the maxima computed above.
            downloadCircle.setValue(0);
            uploadCircle.setValue(0);

            PermissionUtils.applyValue(this, downloadCircle, maxDownloadValue, speedTestResult.download);
            downloadCircle.setLabel(getResources().getString(R.string.download));
            downloadCircle.setColor(testDetails.downloadColor);
            downloadPerformance.setPerformance(testDetails.downloadPerformance);

            PermissionUtils.applyValue(this, uploadCircle, maxUploadValue, speedTestResult.upload);
            uploadCircle.setLabel(getResources().getString(R.string.upload));
            uploadCircle.setColor(testDetails.uploadColor);
            uploadPerformance.setPerformance(testDetails.uploadPerformance);

            pingCircle.setLabel(getResources().getString(R.string.ping));
            pingCircle.setColor(testDetails.pingColor);
            // The ping circle starts at its maximum for an AWESOME ping and at its minimum
            // otherwise, and is then given the stored ping through animateValue.
            if (testDetails.pingPerformance == Performance.AWESOME) pingCircle.setValue(pingCircle.getMaxValue());
            else pingCircle.setValue(pingCircle.getMinValue());
            pingCircle.animateValue(testDetails.result.ping);
            pingPerformance.setPerformance(testDetails.pingPerformance);

            // Byte counts are divided by 1000 twice and shown with two decimals, so 12,345,678
            // bytes reads as 12.35 followed by the mb string. String.format uses the default
            // locale, so the decimal separator can vary.
            downloadDataValue.setText(String.format("%.02f %s", (testDetails.result.downloadedBytes / 1000f / 1000f),
                    getResources().getString(R.string.mb)));
            uploadDataValue.setText(String.format("%.02f %s", (testDetails.result.uploadedBytes / 1000f / 1000f),
                    getResources().getString(R.string.mb)));
            // Concatenating with an empty string turns the numeric coordinate into text.
            latitudeValue.setText("" + testDetails.result.latitude);
            longitudeValue.setText("" + testDetails.result.longitude);
            externalIpValue.setText(testDetails.result.externalIp);
            internalIpValue.setText(testDetails.result.internalIp);

            ArrayList<View> appRows = new ArrayList<>();

            String appsInformation = testDetails.result.appsInformation;

            // Build and store the apps information when the saved result has none yet
            if (appsInformation == null || appsInformation.isEmpty()) {
                JSONObject appsInformationJson = PermissionUtils.buildAppsJson(speedTestResult);
                // The JSON is written back only when it was built and the result has a real ID.
                // The row is then reloaded, so testDetails.result holds the stored string. If
                // nothing is written, appsInformation keeps its null or empty value.
                if (appsInformationJson != null && speedTestResult.id != -1) {
                    ResultDao dbDao = SpeedTestDatabase.getInstance(this).resultDao();
                    dbDao.updateAppsInformation(appsInformationJson.toString(), speedTestResult.id);
                    testDetails.result = dbDao.getById(speedTestResult.id);
                    appsInformation = appsInformationJson.toString();
                }
            }

            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                JSONObject jsonObject = new JSONObject(appsInformation);
                JSONArray jsonArray = jsonObject.getJSONArray("apps");

                // Rows are collected in a list first. If parsing fails partway, the rows already
                // built are still added after the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appJson = jsonArray.getJSONObject(i);
                    View vApp = inflater.inflate(R.layout.history_app_performance, null, false);
                    ImageView icon = vApp.findViewById(R.id.ivAppLogo);
                    ImageView performance = vApp.findViewById(R.id.ivAppPerformance);
                    TextView name = vApp.findViewById(R.id.appName);
                    // getIdentifier looks up the drawable by the name stored in icon_path and
                    // returns 0 when no drawable has that name.
                    int iconResId = getResources().getIdentifier(appJson.getString("icon_path"), "drawable", getPackageName());
                    icon.setImageResource(iconResId);
                    name.setText(appJson.getString("name"));
                    String appPerformance = appJson.getString("performance");
                    // Only these four strings get their own shape. Any other value, including POOR
                    // or an unknown string, falls to the poor shape.
                    switch (appPerformance) {
                        case "AWESOME":
                            performance.setImageResource(R.drawable.shape_circle_awesome);
                            break;
                        case "ROCKET":
                            performance.setImageResource(R.drawable.shape_circle_rocket);
                            break;
                        case "VERY_GOOD":
                            performance.setImageResource(R.drawable.shape_circle_very_good);
                            break;
                        case "OK":
                            performance.setImageResource(R.drawable.shape_circle_ok);
                            break;
                        default:
                            performance.setImageResource(R.drawable.shape_circle_poor);
                    }
                    appRows.add(vApp);
                }
            } catch (JSONException | NullPointerException e) {
                ErrorLogger.log(e, "TestDetailsActivity");
            }
            // Old rows are cleared before the new ones are added. The weight sum is set to the row
            // count, so three rows give a sum of 3.
            appRowLayout.removeAllViews();
            for (View row : appRows) {
                appRowLayout.addView(row);
            }
            appRowLayout.setWeightSum(appRows.size());

            nameEdit.setOnEditorActionListener(new EditorActionListener(this, 1));
        }

        // The MapView only works if the host forwards its lifecycle calls, so each callback below
        // passes its call on when the view exists, starting here with the saved state.
        mapView = findViewById(R.id.mapView);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

        // Without a loaded result (a missing or -1 SPEEDTEST_ID), or for a result whose latitude or
        // longitude is exactly 0, the no-map view shows.
        if (speedTestResult != null && speedTestResult.latitude != 0 && speedTestResult.longitude != 0) {
            mapContainer.setVisibility(View.VISIBLE);
        } else {
            noMapView.setVisibility(View.VISIBLE);
        }

        // Back presses go through the dispatcher to this callback; its integer argument selects
        // the action.
        getOnBackPressedDispatcher().addCallback(new BackCallback(this, 3));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test_details, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Editing can be toggled even when no result was loaded; the share action below checks for
        // that case.
        if (id == R.id.action_edit_test_name) {
            toggleNameEdit();
            return true;
        }

        // Without a loaded result there is nothing to share.
        if (id == R.id.action_share_test_result && testDetails != null) {
            // The analytics event is recorded before the card is built.
            AnalyticsTracker.INSTANCE.trackEvent("tap_history_share_speedtestdetails");
            SpeedShareCard shareCard = new SpeedShareCard(this, (ViewGroup) findViewById(R.id.shareLayoutContentPlaceholder), testDetails);
            // Posting to the card's root view runs the runnable later on the main thread, after
            // this handler has returned.
            shareCard.rootView.post(new DetectorRunnable(shareCard, 24));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A new map manager is created on each resume and cleared in onStop. The map itself
        // arrives later through the async callback.
        mapHelper = new GoogleMapManager(this);
        if (mapView != null) mapView.getMapAsync(new TestDetailsMapCallback(this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public final void onStop() {
        // The map manager is dropped before the MapView stops, and the view stops before the
        // activity does.
        mapHelper = null;
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    public final void toggleNameEdit() {
        if (nameEdit != null) {
            String name = nameEdit.getText().toString();
            // An empty name blocks both entering and leaving edit mode: the field takes focus and
            // shows an error instead.
            if (name.isEmpty()) {
                nameEdit.requestFocus();
                nameEdit.setError(getResources().getString(R.string.please_write_something));
                return;
            }
            // Flipping the flag swaps which of the edit field and the label is visible, and the
            // label gets the typed text either way.
            testDetails.editing = !testDetails.editing;
            nameEdit.setVisibility(testDetails.editing ? View.VISIBLE : View.GONE);
            nameText.setVisibility(!testDetails.editing ? View.VISIBLE : View.GONE);
            nameText.setText(nameEdit.getText().toString());

            // Leaving edit mode copies the name into the loaded result and saves it on the shared
            // thread-pool executor, so the database write happens off the main thread.
            if (!testDetails.editing) {
                if (!name.isEmpty()) {
                    speedTestResult.name = name;
                }
                ResultDao dbDao = SpeedTestDatabase.getInstance(getApplicationContext()).resultDao();
                SaveSpeedTestResultTask saveTask = new SaveSpeedTestResultTask(dbDao, speedTestResult, name);
                saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                nameUpdated = true;
            }

            // The keyboard is hidden when editing ends. When editing starts, the field takes focus
            // and the keyboard is asked to show.
            if (!testDetails.editing) {
                PermissionUtils.hideKeyboard(nameEdit);
            } else {
                nameEdit.requestFocus();
                // The input service is looked up through the application context, and a null
                // service is skipped.
                InputMethodManager inputMethodManager = (InputMethodManager) Application.instance.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
