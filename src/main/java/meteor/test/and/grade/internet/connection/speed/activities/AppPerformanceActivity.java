/*
 * Shows the most recent stored speed-test result (download, upload and ping) against the
 * thresholds of one performance item, with one pager page for each item. onCreate reads the latest
 * result from the database and the items from the repository. It then builds the pager so that
 * neighbouring cards stay in view, and draws the requested page through showPerformance.
 * showPerformance resets the three circles, rates each measurement with the item's calculator, and
 * sets or animates the colors and labels. The lifecycle callbacks attach the AdHelper's listener
 * and dialog while the activity is resumed, and onStop removes any pending updateRunnable.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import unnamed.ActivityRunnable;
import unnamed.AdHelper;
import unnamed.AnalyticsTracker;
import unnamed.BackCallback;
import unnamed.BaseActivity;
import unnamed.ColorScheme;
import unnamed.ComponentWrapper;
import unnamed.DialogHelper;
import unnamed.FragmentHost;
import unnamed.InsetsPadding;
import unnamed.InfoDialogAction;
import unnamed.MeasurementType;
import unnamed.MonsterClickListener;
import unnamed.PageChangeListener;
import unnamed.Performance;
import unnamed.PerformanceCalculator;
import unnamed.PerformanceItem;
import unnamed.PerformancePagerAdapter;
import unnamed.PerformanceRepository;
import unnamed.PerformanceSummary;
import unnamed.PermissionUtils;
import unnamed.ShareLayoutListener;
import unnamed.SpeedResultData;
import unnamed.TransitionHelper;

public class AppPerformanceActivity extends BaseActivity implements MonsterClickListener, FragmentHost {

    /**
     * Page shown when there is no launching intent or the intent has no "extra_item_nr" extra.
     */
    public static final int DEFAULT_PAGE = 0;

    /**
     * onStop removes updateRunnable from this handler, so the runnable cannot run after the
     * activity stops.
     */
    public final Handler handler = new Handler();

    public ViewPager pager;

    public CircularTextView uploadText;
    public CircularTextView downloadText;
    public CircularTextView pingText;
    public Circle uploadCircle;
    public Circle downloadCircle;
    public Circle pingCircle;

    /**
     * The value -1 means no color has been applied yet. showPerformance then sets the color
     * directly and stores it, so the first draw does not animate. Each later call fades to the new
     * color instead, and the field keeps that first value.
     */
    public int uploadColor = -1;
    public int downloadColor = -1;
    public int pingColor = -1;

    /**
     * Raw list of PerformanceItem taken from the repository and indexed by pager position.
     */
    public ArrayList performanceItems;
    /**
     * Null when the database holds no result. showPerformance then draws zeros and passes null
     * ratings to the color scheme and labels.
     */
    public SpeedResultData latestResult;

    public final ActivityRunnable updateRunnable = new ActivityRunnable(this, 0);

    public DialogHelper dialog;
    public ViewGroup rootView;
    public AdHelper helper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect when the window and
        // views are inflated.
        PermissionUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A window feature must be requested before setContentView, or Android throws an
        // exception. For that reason this call comes before any content is set.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        TransitionHelper.setup(this);

        setContentView(R.layout.activity_app_performance);
        rootView = findViewById(R.id.activity_app_performance);
        InsetsPadding.apply(rootView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.app_performance_title);

        downloadText = findViewById(R.id.ctvDownload);
        downloadCircle = findViewById(R.id.cDownload);
        uploadText = findViewById(R.id.ctvUpload);
        uploadCircle = findViewById(R.id.cUpload);
        pingText = findViewById(R.id.ctvPing);
        pingCircle = findViewById(R.id.cPing);

        SpeedTestDatabase db = SpeedTestDatabase.getInstance(this);
        latestResult = db.resultDao().getLatest();

        pager = findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new PerformancePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setClipToPadding(false);
        // With clipping off, pages may draw into the padding. A negative margin of twice the
        // padding pulls the neighbouring cards into those edges. For a 40 px width, each side is
        // padded 40 and the page margin is -80.
        int pageMargin = (int) getResources().getDimension(R.dimen.app_performance_card_preview_width);
        pager.setPaddingRelative(pageMargin, 0, pageMargin, 0);
        pager.setPageMargin(-2 * pageMargin);

        PerformanceRepository repository = Application.getPerformanceRepository();
        // The repository is loaded only once and then reused on later launches.
        if (!repository.isLoaded()) {
            repository.load();
        }
        performanceItems = repository.items;

        // The limit equals the item count, so every card stays created. The adapter is notified
        // only after performanceItems is in place.
        pager.setOffscreenPageLimit(performanceItems.size());
        adapter.notifyDataSetChanged();

        Intent intent = getIntent();
        // The page index is not range-checked. showPerformance calls get(page), so the value must
        // be a valid index into performanceItems.
        int page = intent == null ? DEFAULT_PAGE : intent.getIntExtra("extra_item_nr", DEFAULT_PAGE);
        pager.setCurrentItem(page);
        // Draws the values for the starting page right away.
        showPerformance(page);

        helper = new AdHelper();
        helper.attachTo(rootView);

        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ShareLayoutListener(this, 2));

        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        BackCallback callback = new BackCallback(this, 0);
        dispatcher.addCallback(callback);
    }

    /**
     * Redraws the three circles and labels for the item at position, which must be a valid list
     * index. Ratings and colors come from that item's calculator. When a rocket result is
     * detected, all of them are replaced with the ROCKET rating.
     */
    public final void showPerformance(int position) {
        PerformanceItem item = (PerformanceItem) performanceItems.get(position);

        PerformanceSummary summary = item.summary;
        PerformanceCalculator perfCalculator = summary.calculator;

        // Calculate min awesome and max poor values so that they can be set on circle
        // widgets.
        float downloadAwesomeThreshold = perfCalculator.getThreshold(Performance.AWESOME).download / 1000f;
        float uploadAwesomeThreshold = perfCalculator.getThreshold(Performance.AWESOME).upload / 1000f;
        float pingPoorThreshold = perfCalculator.getThreshold(Performance.POOR).ping;
        float pingAwesomeThreshold = perfCalculator.getThreshold(Performance.AWESOME).ping;
        // The ping circle's range is the gap between the poor and awesome thresholds. For example,
        // awesome 20 and poor 100 give a maximum of 80.
        pingCircle.setMaxValue(pingPoorThreshold - pingAwesomeThreshold);
        pingCircle.setMaxAwesomePingValue(pingAwesomeThreshold);

        // Reset and animate circles.
        downloadCircle.setValue(0);
        uploadCircle.setValue(0);
        pingCircle.setValue(10000); // Decrease ping value to "animate" it

        // With no stored result every rating is null, and each null is passed on to the color
        // scheme and the labels.
        Performance downloadPerformance = latestResult == null
                ? null
                : perfCalculator.getPerformance(latestResult.download, MeasurementType.DOWNLOAD);
        Performance uploadPerformance = latestResult == null
                ? null
                : perfCalculator.getPerformance(latestResult.upload, MeasurementType.UPLOAD);
        // Without a positive latency the ping stays rated as poor.
        Performance pingPerformance = Performance.POOR;
        if (latestResult == null) {
            pingPerformance = null;
        } else if (latestResult.ping > 0) {
            pingPerformance = perfCalculator.getPerformance(latestResult.ping, MeasurementType.LATENCY);
        }

        // Color resources are resolved from the ratings, so a null rating also gets a color here.
        int downloadColorResId = ColorScheme.INSTANCE.getColorForPerformance(downloadPerformance);
        int uploadColorResId = ColorScheme.INSTANCE.getColorForPerformance(uploadPerformance);
        int pingColorResId = ColorScheme.INSTANCE.getColorForPerformance(pingPerformance);

        // Create a more advanced rating for a rocket icon.
        boolean advanced = PerformanceSummary.isRocket(latestResult);
        // The rocket case overrides the rating and color of all three measurements together.
        if (advanced) {
            downloadPerformance = uploadPerformance = pingPerformance = Performance.ROCKET;
            downloadColorResId = uploadColorResId = pingColorResId = ColorScheme.INSTANCE.getColorRocket();
        }

        // Without a stored result the circles show 0, as the null ratings above do.
        PermissionUtils.applyValue(Application.instance.getApplicationContext(), downloadCircle, downloadAwesomeThreshold, latestResult == null ? 0 : latestResult.download);

        // Set start color to avoid animating on the first run.
        // Same with uploadCircle and ping below.
        if (downloadColor == -1) {
            downloadCircle.setColor(downloadColor = downloadColorResId);
        } else {
            // Color changes after the first draw animate over a fixed time of 300 instead of
            // jumping.
            downloadCircle.setColorChangeAnimationTime(300);
            downloadCircle.animateToColor(downloadColorResId);
        }
        downloadText.setPerformance(downloadPerformance);

        PermissionUtils.applyValue(Application.instance.getApplicationContext(), uploadCircle, uploadAwesomeThreshold, latestResult == null ? 0 : latestResult.upload);
        if (uploadColor == -1) {
            uploadCircle.setColor(uploadColor = uploadColorResId);
        } else {
            uploadCircle.setColorChangeAnimationTime(300);
            uploadCircle.animateToColor(uploadColorResId);
        }
        uploadText.setPerformance(uploadPerformance);

        // The ping circle moves from the 10000 set above down to the stored ping, or down to 0
        // when there is no result.
        pingCircle.animateValue(latestResult == null ? 0 : latestResult.ping);
        if (pingColor == -1) {
            pingCircle.setColor(pingColor = pingColorResId);
        } else {
            pingCircle.setColorChangeAnimationTime(300);
            pingCircle.animateToColor(pingColorResId);
        }
        pingText.setPerformance(pingPerformance);
    }

    @Override
    public final void onFragmentAttached(Fragment fragment) {}

    @Override
    public final boolean onSupportNavigateUp() {
        // Up closes this activity directly and returns true, so the event is not handled again.
        finish();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item goes through the back dispatcher, so the BackCallback registered in
            // onCreate handles it the same way as a back press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onMonsterClicked() {
        AnalyticsTracker.INSTANCE.trackEvent("app_performance_activity", "clicked_monster", "show_general_info_dialog");
        // The analytics event is recorded before the dialog is set.
        helper.setDialog(new ComponentWrapper(this, 7));
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (helper != null) {
            // Clears the listener and dialog while paused; onResume sets them again.
            helper.clickListener = null;
            helper.setDialog(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (rootView != null) {
            // Registers this activity again as the click listener that onPause cleared, and
            // installs a fresh dialog.
            helper.clickListener = this;
            helper.setDialog(new InfoDialogAction(this, 6));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (handler != null) {
            // Drops any pending updateRunnable so that it does not touch views after the activity
            // stops.
            handler.removeCallbacks(updateRunnable);
        }
        if (helper != null) {
            View adView = helper.adView;
            // The ad view is hidden only when it is currently visible.
            if (adView != null && adView.getVisibility() == View.VISIBLE) {
                helper.hide();
            }
        }
    }
}
