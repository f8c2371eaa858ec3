/*
 * Runs a network speed-test screen, from the intro animation through the ping, download and upload
 * phases to an animated results list. onCreate builds the view model and binds the task service
 * used by the speed-test helper, and onCreateView inflates and wires every view and subscribes
 * resultsObserver. beginTest either stops at a data-usage dialog or disables navigation, keeps the
 * screen on and posts its next step 800 ms later. Measured values arrive in mSpeedResultData;
 * updatePingResult, updateDownloadResult and updateUploadResult turn them into circle values and
 * performance colours. showResults reverses the test-time changes and shows the results list. Most
 * state sits in public fields shared with listener and presenter objects that receive this
 * fragment.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.customviews.SmoothProgressBar;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/**
 * Also receives permission outcomes, because onRequestPermissionsResult passes this fragment to
 * PermissionManager as the PermissionResultListener.
 */
public class SpeedTestFragment extends Fragment implements PermissionResultListener {
    /**
     * Length of the first-run card slide. It equals the 800 ms delay after which beginTest posts
     * its next step, so that step runs when the slide ends.
     */
    private static final long TRANSITION_DURATION_CARD_SLIDE_MS = 800L;
    /**
     * If this is still running when showResults is called, it is ended there.
     */
    public ObjectAnimator mAnimator;
    /**
     * Stays true until the first beginTest call. It selects between the first-run card slide-in
     * and the rerun path that slides the old results off screen.
     */
    public boolean mFirstRun = true;
    public TestState mTestState = TestState.NOT_STARTED;

    /**
     * The three intro circles start one display width away from the centre and fly in through
     * placeIntroCircles; beginTest hides them at once by setting their alpha to 0.
     */
    public Circle mIntroPingCircle;
    public Circle mIntroDownloadCircle;
    public Circle mIntroUploadCircle;
    public Button mStartButton;
    public Button mAgainButton;
    public View mCenterGuideline;

    /**
     * The result circles: resetCircle puts them back to zero, the update methods fill them, and
     * animateCircleOut lifts them up for the results view.
     */
    public Circle mPingCircle;
    public Circle mDownloadCircle;
    public Circle mUploadCircle;

    public TextView mConnectionTypeTextView;
    public TextView mConnectedToTextView;
    public CircularTextView mPingLabel;
    public CircularTextView mDownloadLabel;
    public CircularTextView mUploadLabel;

    public RelativeLayout mCardSpeedTest;
    public RelativeLayout mButtonCloseCard;
    public Button mAddMore;

    /**
     * resetForTest puts each meteor at its own start position, and showResults stops all three.
     */
    public Meteor mPingMeteor;
    public Meteor mDownloadMeteor;
    public Meteor mUploadMeteor;

    public RecyclerView mRecyclerView;

    public AppListAdapter mAppListAdapter;
    public DisplayMetrics mDisplayMetrics;
    public AdHelper mAdHelper;
    public PerformanceCalculator mPerformanceCalculator;
    /**
     * Read by the three update methods and by showResults. onResume reloads the list only when
     * this is non-null.
     */
    public SpeedResultData mSpeedResultData;
    public long mStartTime = -1;
    public ResultsListener mResultsListener;
    public TestStateListener mTestStateListener;
    public CircleAnimator mCircleAnimator;
    /**
     * Reference size for centring views and for off-screen offsets. It is 0 until assigned, and a
     * 0 width would put every "off screen" target at the left edge.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Horizontal offset for the again, share and loading buttons. resetForTest negates it for
     * left-to-right layouts.
     */
    public float mRightMargin;
    /**
     * resetCircle leaves 1.5 times this margin below a circle's label.
     */
    public float mDefaultMargin;
    public SmoothProgressBar mProgressBar;
    public RelativeLayout mHeaderLayout;
    public FrameLayout mRefreshLayout;
    public View mAppsDivider;
    public View mResultHeader;
    public ProgressBar mLoadingTestButton;
    public FloatingActionButton mShareResultButton;
    /**
     * Base colour for every reset. resetForTest reads it again from ColorScheme.
     */
    public int mPoorColor;
    public AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator;
    public DecelerateInterpolator mDecelerateInterpolator;
    public SpeedTestViewModel viewModel;
    public View mRLRocketLayout;
    public DialogHelper dialogHelper;
    public PermissionChecker permissionChecker;
    public ConnectionInfoProvider connectionInfoProvider;
    public ConfigService configService;

    public ServerInfo serverInfo;
    /**
     * Colour of the most recently judged performance. Each update method overwrites it, and
     * showResults overwrites it with the rocket colour for a rocket result.
     */
    public int currentColor;
    public int mDownloadAnimationDuration;
    public int mUploadAnimationDuration;
    /**
     * Full-scale values passed to applyValue for the download and upload circles.
     */
    public int mDownloadMaxValue;
    public int mUploadMaxValue;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * fragment. It carries the delayed steps and the repeating updateRunnable, which showResults
     * and onDestroy remove.
     */
    public final Handler handler = new Handler();
    /**
     * Read from a resource flag in onCreateView. It decides the sign of the button offset in
     * resetForTest.
     */
    public boolean rtlLayout = false;
    /**
     * Created on the first getSpeedTestHelper call and shared afterwards. SYNCHRONIZED mode makes
     * concurrent first calls still produce one instance.
     */
    public final Lazy mSpeedTestHelper$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LazyFactory(SpeedTestHelper.class, 1));
    /**
     * Obtained lazily the same way and read once, in onCreate, to build the view model.
     */
    public final Lazy telephonyManager$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LazyFactory(TelephonyManager.class, 1));

    /**
     * Subscribed to the view model in onCreateView under the view's lifecycle owner.
     */
    public final ResultsObserver resultsObserver = new ResultsObserver(this, 1);
    /**
     * startPingTest posts it, and showResults and onDestroy remove it.
     */
    public final DelayedRunnable updateRunnable = new DelayedRunnable(this, 5);
    public final GlobalLayoutCallback layoutListener = new GlobalLayoutCallback(this);

    /**
     * Makes the data-usage dialog appear at most once per fragment instance, even when the user
     * dismisses it without ticking the checkbox.
     */
    public boolean dataUsageShown = false;

    public final AtomicBoolean permissionRequested = new AtomicBoolean(false);

    /**
     * True between onResume and onPause.
     */
    public final AtomicBoolean isResumed = new AtomicBoolean(false);
    /**
     * Read by shouldRequestLocation. Once it is set, the stored "already requested" flag stops a
     * new request.
     */
    public final AtomicBoolean locationRequested = new AtomicBoolean(false);

    /**
     * A 100 ms fade to fully transparent with no delay. Only alpha changes, so the view keeps its
     * visibility and layout space.
     */
    public static void fadeOut(View view) {
        fadeTo(view, 0.0f, 100, 0);
    }

    /**
     * Uses the view's ViewPropertyAnimator, so a later call on the same view replaces a running
     * alpha animation instead of queueing after it.
     */
    public static void fadeTo(View view, float alpha, int duration, int startDelay) {
        view.animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay).start();
    }

    /**
     * A visible start button means the intro state. There a missing location permission comes
     * first, and only after that comes a once-only tip dialog. With the button gone, a test has
     * already run, and the tip concerns the app list instead.
     */
    public final void handleStartAction() {
        if (mStartButton.getVisibility() == View.VISIBLE) {
            // Permission path: sets the monster-active preference (showResults reads it to keep
            // the ad helper hidden), hides the helper and hands it a permission-request dialog.
            if (shouldRequestLocation()) {
                if (PermissionUtils.isAttached(this)) {
                    AppPreferences.getInstance().setMonsterActive(true);
                    mAdHelper.hide();
                    mAdHelper.setDialog(new PermissionRequestCallback(this, false));
                }
            } else if (!AppPreferences
                    .getInstance()
                    .getBoolean("pref_monster_dialog_run_speedtest")) {
                if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                    if (PermissionUtils.isAttached(this)
                            && mAdHelper != null) {
                        mAdHelper.setDialog(new SpeedTestDialogPresenter(this));
                    }
                } else if (mAdHelper != null) {
                    mAdHelper.show();
                }
            }
        } else {
            // A list that is missing or not fully opaque means results aren't settled. During a
            // rerun, beginTest has faded the list to 0.2, so this branch shows only a "got it"
            // button and returns.
            if (mRecyclerView == null || mRecyclerView.getAlpha() != 1.0f) {
                // Built on first need and kept for later dialogs; beginTest shares the same
                // instance.
                if (dialogHelper == null) {
                    dialogHelper = new DialogHelper(mAdHelper);
                }
                dialogHelper.setButton(getString(R.string.got_it), null);
                return;
            }

            if (!AppPreferences
                    .getInstance()
                    .getBoolean("pref_monster_dialog_apps")) {
                if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                    if (PermissionUtils.isAttached(this)) {
                        mAdHelper.setDialog(new MonsterDialogPresenter(this));
                    }
                } else if (mAdHelper != null) {
                    mAdHelper.show();
                }
            }
        }
    }

    /**
     * True only when location permission is missing and the location request should still be made.
     * With permission missing, the stored flag true and locationRequested false, it returns true.
     * With both set, it returns false.
     */
    public final boolean shouldRequestLocation() {
        AppPreferences.getInstance();
        // Reads the "preferences" file through the application context; the key defaults to false.
        boolean requestedBefore = requireContext()
                .getApplicationContext()
                .getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getBoolean("pref_should_request_location_permission", false);

        return !permissionChecker.hasLocationPermission()
                && (!requestedBefore || !locationRequested.get());
    }

    /**
     * Builds the data-usage warning or starts the test. The warning needs five or more stored
     * results in the last hour, a connected mobile network, no earlier showing in this fragment
     * and no "don't show again" preference.
     */
    public final void beginTest() {
        long currentTimeMillis = System.currentTimeMillis();

        // The counting window runs from one hour before now up to now.
        long lengthMillis = CountingPeriod.HOUR.getLengthMillis();

        int size =
                SpeedTestDatabase
                        .getInstance(getContext())
                        .resultDao()
                        .getResultsSince(currentTimeMillis - lengthMillis)
                        .size();

        // Warn about data usage after several tests on mobile data within the last hour
        if (!dataUsageShown
                && !AppPreferences
                .getInstance()
                .getBoolean("pref_monster_dialog_data_usage")
                && size >= 5) {
            Context context = getContext();
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Returning after show leaves the test unstarted; what happens next depends on the
                // dialog's button listeners, which receive the checkbox.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Set before the dialog is built, so a second tap during the same fragment's
                    // life goes straight to the test.
                    dataUsageShown = true;

                    // Inflated with a null parent, so the layout parameters on the XML root are
                    // ignored and the dialog sizes the view.
                    View dialogView =
                            LayoutInflater
                                    .from(requireContext())
                                    .inflate(R.layout.monster_extension_dont_show_again_checkbox, null);

                    final CheckBox checkbox =
                            dialogView.findViewById(R.id.cbDontShowAgain);

                    if (dialogHelper == null) {
                        dialogHelper = new DialogHelper(mAdHelper);
                    }
                    dialogHelper.setButton(
                            getResources().getString(R.string.got_it),
                            new DispatchingClickListener(checkbox, 12));


                    String secondaryLabel = getString(R.string.data_usage_button_secondary);
                    CheckboxClickListener checkboxClickListener = new CheckboxClickListener(3, this, checkbox);

                    dialogHelper.setSecondaryButton(
                            secondaryLabel,
                            checkboxClickListener
                    );


                    String title = getString(R.string.data_usage_title);
                    String description = getString(R.string.data_usage_explanation);

                    dialogHelper.show(dialogView, title, description);
                    return;
                }
            }
        }

        // An extra step posted 300 ms later, only when an ad helper exists. mAdHelper is first
        // assigned in onResume.
        if (mAdHelper != null) {
            handler.postDelayed(new DelayedRunnable(this, 2), 300L);
        }
        // Disables the tabs, the drawer icon and swipe, and the add-more button for the length of
        // the test; showResults turns them back on.
        setControlsEnabled(false);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Keeps the display awake during the test; showResults clears the same flag.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        // The again and share buttons stay unusable until showResults enables them.
        mAgainButton.setEnabled(false);
        mAgainButton.setClickable(false);
        mShareResultButton.setEnabled(false);
        mShareResultButton.setClickable(false);
        // First run: the start button goes away, the connection texts fade, the intro circles
        // vanish at once and the result card slides to its resting place.
        if (mFirstRun) {
            mFirstRun = false;
            mStartButton.setVisibility(View.GONE);

            fadeTo(mConnectionTypeTextView, 0.0F, 360, 20);
            fadeTo(mConnectedToTextView, 0.0F, 360, 20);

            mIntroPingCircle.setAlpha(0.0f);
            mIntroDownloadCircle.setAlpha(0.0f);
            mIntroUploadCircle.setAlpha(0.0f);

            // Made visible before animating so the slide can be seen; the card's starting offset
            // is set outside this method.
            mCardSpeedTest.setVisibility(View.VISIBLE);

            mCardSpeedTest
                    .animate()
                    .translationY(0.0F)
                    .setDuration(TRANSITION_DURATION_CARD_SLIDE_MS)
                    .setListener(new AnimationEndListener())
                    .start();
        } else {
            // Rerun: the previous result views slide off past the right edge, staggered. The ping
            // circle starts at 20 ms and runs 100 ms, upload starts at 120 ms and runs 200 ms, and
            // download starts at 220 ms and runs 300 ms.
            mCircleAnimator.animateTo(mPingCircle, mScreenWidth, mPingCircle.getY(), 20, 100, null, mAccelerateDecelerateInterpolator);
            mCircleAnimator.animateTo(mUploadCircle, mUploadCircle.getX() + mScreenWidth, mUploadCircle.getY(), 120, 200, null, mAccelerateDecelerateInterpolator);
            mCircleAnimator.animateTo(mDownloadCircle, mScreenWidth - 10, mDownloadCircle.getY(), 220, 300, null, mDecelerateInterpolator);
            // Each target is the view's current x plus one screen width, which places it just past
            // the right edge.
            float recyclerViewX = mRecyclerView.getX() + mScreenWidth;
            mCircleAnimator.animateTo(mRecyclerView, recyclerViewX, mRecyclerView.getY(), 20, 500, null, mAccelerateDecelerateInterpolator);
            float layoutRefreshTestX = mRefreshLayout.getX() + mScreenWidth;
            mCircleAnimator.animateTo(mRefreshLayout, layoutRefreshTestX, mRefreshLayout.getY(), 20, 500, null, mAccelerateDecelerateInterpolator);
            // Half the button's width is added to the screen width. With a 1080 px screen and a
            // 200 px button the target x is 1180.
            float againButtonX = mScreenWidth + (float) mAgainButton.getWidth() / 2;
            mCircleAnimator.animateTo(mAgainButton, againButtonX, mAgainButton.getY(), 20, 360, null, mDecelerateInterpolator);
            float shareResultButtonX = mScreenWidth + (float) mShareResultButton.getWidth() / 2;
            mCircleAnimator.animateTo(mShareResultButton, shareResultButtonX, mShareResultButton.getY(), 20, 360, null, mDecelerateInterpolator);
            fadeTo(mHeaderLayout, 0.0F, 360, 20);
            fadeTo(mAppsDivider, 0.0F, 360, 20);
            fadeTo(mResultHeader, 0.0F, 360, 20);
            // The list fades only to 0.2, not 0, which sends handleStartAction to its "got it"
            // branch during a rerun.
            fadeTo(mRecyclerView, 0.2F, 500, 20);
            fadeTo(mRLRocketLayout, 0.0F, 500, 20);
        }
        // Posted at 800 ms, the same as the card slide, so on a first run it follows the slide's
        // end.
        handler.postDelayed(new DelayedRunnable(this, 3), 800L);
    }

    /**
     * Clamps a negative download to 0 and scales it against mDownloadMaxValue. It then derives one
     * performance colour and applies it to the circle, label, meteor and progress bar. Any
     * exception is logged, which can leave only part of the views updated.
     */
    public final void updateDownloadResult() {
        if (!PermissionUtils.isAttached(this)) {
            return;
        }
        try {
            long download = mSpeedResultData.download;
            if (download < 0L) {
                download = 0L;
            }
            PermissionUtils.applyValue(Application.instance.getApplicationContext(), mDownloadCircle, mDownloadMaxValue, download);
            // Performance is worked out here and again for the label from the same two inputs.
            Performance performance = mPerformanceCalculator.getPerformance(download, MeasurementType.DOWNLOAD);
            currentColor = ColorScheme.INSTANCE.getColorForPerformance(performance);
            mDownloadCircle.animateColor(currentColor, 100);
            mDownloadLabel.setPerformance(mPerformanceCalculator.getPerformance(download, MeasurementType.DOWNLOAD));
            mDownloadMeteor.animateColor(currentColor);
            // A 900 ms colour change for the bar, slower than the 30 ms used in the ping phase.
            mProgressBar.setColorChangeAnimationDuration(900);
            mProgressBar.animateColor(currentColor);
        } catch (Exception e) {
            ErrorLogger.log(e, "SpeedtestFragment");
        }
    }

    /**
     * Unlike download and upload, the ping goes straight to animateValue with no maximum scaling.
     * Only the three listed exception types are caught; any other exception propagates to the
     * caller.
     */
    public final void updatePingResult() {
        if (PermissionUtils.isAttached(this)) {
            try {
                long ping = mSpeedResultData.ping;
                if (ping < 0L) {
                    ping = 0L;
                }
                mPingCircle.animateValue(ping);
                // 30 ms colour changes make the ping circle and meteor follow each value almost at
                // once.
                mPingCircle.setColorChangeAnimationTime(30);
                Performance performance = mPerformanceCalculator.getPerformance(ping, MeasurementType.LATENCY);
                currentColor = ColorScheme.INSTANCE.getColorForPerformance(performance);
                mPingCircle.animateToColor(currentColor);
                mPingLabel.setPerformance(mPerformanceCalculator.getPerformance(ping, MeasurementType.LATENCY));
                mPingMeteor.setColorAnimationTime(30);
                mPingMeteor.animateColor(currentColor);
                mProgressBar.setColorChangeAnimationDuration(30);
                // In the ping phase the indeterminate drawable is tinted directly instead of
                // through the animated colour change.
                mProgressBar.getIndeterminateDrawable().setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
            } catch (Resources.NotFoundException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            } catch (NullPointerException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            } catch (IllegalArgumentException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            }
        }
    }

    /**
     * Mirrors the download update, using the upload value, mUploadMaxValue and the upload meteor.
     */
    public final void updateUploadResult() {
        if (PermissionUtils.isAttached(this)) {
            try {
                long upload = mSpeedResultData.upload;
                if (upload < 0L) {
                    upload = 0L;
                }
                PermissionUtils.applyValue(Application.instance.getApplicationContext(), mUploadCircle, mUploadMaxValue, upload);
                Performance performance = mPerformanceCalculator.getPerformance(upload, MeasurementType.UPLOAD);
                currentColor = ColorScheme.INSTANCE.getColorForPerformance(performance);
                mUploadCircle.animateColor(currentColor, 100);
                mUploadLabel.setPerformance(mPerformanceCalculator.getPerformance(upload, MeasurementType.UPLOAD));
                mUploadMeteor.animateColor(currentColor);
                mProgressBar.setColorChangeAnimationDuration(900);
                mProgressBar.animateColor(currentColor);
            } catch (Resources.NotFoundException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            } catch (NullPointerException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            } catch (IllegalArgumentException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            }
        }
    }

    /**
     * Only request code 1 is tracked. Each permission name loses its "android.permission." prefix
     * and is lower-cased, so ACCESS_FINE_LOCATION becomes "access_fine_location". An element that
     * is not a String throws ClassCastException.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List list) {
        Objects.toString(list);

        if (requestCode == 1) {
            for (int i = 0; i < list.size(); i++) {
                AnalyticsTracker.INSTANCE.trackEvent(
                        "speedtest_fragment",
                        ((String) list.get(i)).replace("android.permission.", "").toLowerCase(),
                        "deny_permission"
                );
            }
        }
    }

    /**
     * Same shape as the denial handler, but the event is "allow_permission".
     */
    @Override
    public final void onPermissionsGranted(int requestCode, ArrayList list) {
        Objects.toString(list);

        if (requestCode == 1) {
            for (int i = 0; i < list.size(); i++) {
                AnalyticsTracker.INSTANCE.trackEvent(
                        "speedtest_fragment",
                        ((String) list.get(i)).replace("android.permission.", "").toLowerCase(),
                        "allow_permission"
                );
            }
        }
    }


    /**
     * Parks each intro circle one system display width away on a different diagonal, then flies it
     * to the centre. Ping comes from upper right, download from lower right and upload from lower
     * left. The offsets use the system display width, but the targets use mScreenWidth and
     * mScreenHeight.
     */
    public final void placeIntroCircles() {
        if (!PermissionUtils.isAttached(this)) {
            return;
        }
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float offset = displayWidth;
        float minusOffset = -displayWidth;
        mIntroPingCircle.setAlpha(1.0F);
        mIntroPingCircle.setTranslationX(offset);
        mIntroPingCircle.setTranslationY(minusOffset);
        mIntroDownloadCircle.setAlpha(1.0F);
        mIntroDownloadCircle.setTranslationX(offset);
        mIntroDownloadCircle.setTranslationY(offset);
        mIntroUploadCircle.setAlpha(1.0F);
        mIntroUploadCircle.setTranslationX(minusOffset);
        mIntroUploadCircle.setTranslationY(offset);
        // Centred with integer division: a 1080 px width and a 300 px button give x = 540 - 150 =
        // 390.
        mStartButton.setX(mScreenWidth / 2 - mStartButton.getWidth() / 2);
        mStartButton.setY(mScreenHeight / 2 - mStartButton.getHeight() / 2);
        animateCircleIn(mIntroPingCircle, 1000);
        animateCircleIn(mIntroDownloadCircle, 1000);
        // All three wait the same 500 ms inside animateCircleIn, so the longer 1200 ms run makes
        // the upload circle arrive last.
        animateCircleIn(mIntroUploadCircle, 1200);
    }

    /**
     * Has effect only when the host is MainActivity. It toggles tab clickability and tab text
     * colours, the drawer icon, drawer swipe when that preference is on, and the add-more button.
     */
    public final void setControlsEnabled(boolean enabled) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            ViewGroup viewGroup = mainActivity.tabLayout;
            if (viewGroup != null) {
                // Casts the tab layout's first child to LinearLayout and treats its children as
                // the tab views.
                LinearLayout linearLayout = (LinearLayout) viewGroup.getChildAt(0);
                if (linearLayout != null) {
                    linearLayout.setEnabled(enabled);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View childAt = linearLayout.getChildAt(i);
                        if (childAt != null) {
                            childAt.setClickable(enabled);
                            TabLayout tabLayout = mainActivity.tabLayout;
                            // The colours are set once per tab with identical values, so the
                            // result is the same as setting them once.
                            if (enabled) {
                                int normalColor = ContextCompat.getColor(mainActivity, R.color.cool_grey);
                                int selectedColor = ContextCompat.getColor(mainActivity, R.color.white);
                                tabLayout.setTabTextColors(normalColor, selectedColor);
                            } else {
                                int disabledColor = ContextCompat.getColor(mainActivity, R.color.disabled_component_during_speedtest);
                                int selectedColor = ContextCompat.getColor(mainActivity, R.color.white);
                                tabLayout.setTabTextColors(disabledColor, selectedColor);
                            }
                        }
                    }
                }
            }
        }
        FragmentActivity host = getActivity();
        if (host instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) host;
            if (mainActivity.drawerLayout != null) {
                boolean wasFirstRun = mainActivity.isFirstRun;
                // True exactly when wasFirstRun differs from enabled. With wasFirstRun true and
                // enabled false it is true, so isFirstRun becomes false and the light-blue icon is
                // used. With both true it is false, and nothing changes.
                if ((!wasFirstRun || !enabled) && (wasFirstRun || enabled)) {
                    mainActivity.isFirstRun = enabled;
                    mainActivity.toolbar.setNavigationIcon(
                            enabled ? R.drawable.ic_menu_white_36dp : R.drawable.ic_menu_light_blue_36dp
                    );
                }
            }
            // Drawer swipe follows the test state only when "pref_swipe_menu" is true; the default
            // is false.
            if (AppPreferences.getInstance().getPreferences().getBoolean("pref_swipe_menu", false)) {
                mainActivity.setDrawerSwipeEnabled(enabled);
            }
        }
        mAddMore.setEnabled(enabled);
        mAddMore.setClickable(enabled);
    }

    /**
     * Always rebuilds the adapter first. Result code 2 starts a new test. Otherwise the list is
     * marked completed when it has one item, or when the code isn't 1 and the refresh layout is
     * hidden. In every other case the refresh layout is shown and the rows are redrawn.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        setupResultsList();
        if (resultCode == 2) {
            beginTest();
        } else if (mAppListAdapter.getItemCount() == 1 || (resultCode != 1 && mRefreshLayout.getVisibility() != View.VISIBLE)) {
            mAppListAdapter.completed = true;
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mAppListAdapter.completed = false;
            mAppListAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // This checker serves shouldRequestLocation. The view model gets a separate checker and
        // provider built below.
        connectionInfoProvider = new ConnectionInfoProvider(0);
        permissionChecker = new PermissionChecker(getContext(), connectionInfoProvider);
        Context context = getContext();
        TelephonyManager telephonyManager = (TelephonyManager) telephonyManager$delegate.getValue();
        // Each system service is type-checked. Anything that is not the expected manager becomes
        // null and is passed on as null to the view model.
        Object wifiService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!(wifiService instanceof WifiManager)) {
            wifiService = null;
        }
        WifiManager wifiManager = (WifiManager) wifiService;
        Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(connectivityService instanceof ConnectivityManager)) {
            connectivityService = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) connectivityService;
        ConnectionInfoProvider networkInfoProvider = new ConnectionInfoProvider(0);
        NrStateParser networkStateProvider = new NrStateParser(networkInfoProvider);
        // A local placeholder with -1 ids, type NONE and empty strings. It shadows the serverInfo
        // field, which is left unassigned here.
        ServerInfo serverInfo = new ServerInfo(-1, ServerType.NONE, -1, "", "");
        PermissionChecker permissionChecker = new PermissionChecker(context, new ConnectionInfoProvider(0));
        int sdkVersion = Build.VERSION.SDK_INT;
        VersionStrategy versionStrategy;
        // Picks a strategy by SDK level. For example, SDK 33 gets VersionStrategyImpl(1) and SDK
        // 29 gets the legacy strategy.
        if (sdkVersion >= 34) {
            versionStrategy = new VersionStrategyImpl(2);
        } else if (sdkVersion >= 33) {
            versionStrategy = new VersionStrategyImpl(1);
        } else if (sdkVersion >= 30) {
            versionStrategy = new VersionStrategyImpl(0);
        } else {
            versionStrategy = new LegacyVersionStrategy(28);
        }
        viewModel = new SpeedTestViewModel(
                context, telephonyManager, connectivityManager,
                wifiManager, networkStateProvider, networkInfoProvider,
                serverInfo, permissionChecker, versionStrategy);

        // The shared animator used by beginTest's rerun slide-out; animateCircleIn and
        // animateCircleOut build their own.
        mCircleAnimator = new CircleAnimator(getContext(), 20);
        mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        mDecelerateInterpolator = new DecelerateInterpolator();
        configService =
                (ConfigService) ServiceLocator.get(ConfigService.class);

        SpeedTestDialogPresenter dialogPresenter;

        dialogPresenter = new SpeedTestDialogPresenter(this);

        // Set before the service is bound; onDestroy clears it before unbinding.
        getSpeedTestHelper().listener = dialogPresenter;
        SpeedTestHelper speedTestHelper = getSpeedTestHelper();

        // Binds the task service used by the speed test helper
        ServiceConnector connector = speedTestHelper.connector;
        // The back-references and the connector's callback are wired before bindService.
        // bindService reports its connection later through serviceConnection, so the wiring is
        // complete by then.
        TaskServiceBinder binder = connector.binder;
        binder.replyHandler = new BinderReplyHandler(binder);
        binder.connector = connector;
        connector.callback = speedTestHelper.serviceCallback;
        Context binderContext = binder.context;
        BinderType binderType = binder.binderType;
        SdkComponents.instance.getComponents();
        Bundle binderBundle = new Bundle();
        // The binder type travels in the bundle under "BINDER_TYPE" and is used to build the
        // service intent.
        BundleUtils.putValue(binderBundle, "BINDER_TYPE", binderType);
        // BIND_AUTO_CREATE starts the service when it isn't running. onDestroy later asks the
        // helper to unbind.
        binderContext.bindService(
                TaskServiceIntents.create(binderContext, binderBundle),
                binder.serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Moves the circle's top-left corner so it is centred on screen, after a fixed 500 ms delay,
     * with a cubic deceleration.
     */
    public final void animateCircleIn(@NonNull final Circle circle, int duration) {
        CircleAnimator circleAnimator = new CircleAnimator(getContext(), 20);
        circleAnimator.setFirst(
                AnimationUtils.loadInterpolator(
                        getContext(),
                        android.R.interpolator.decelerate_cubic
                ));
        // Computed in int arithmetic before conversion. A 1081 px width and a 200 px circle give
        // 540 - 100 = 440.
        float x = mScreenWidth / 2 - circle.getWidth() / 2;

        float y = mScreenHeight / 2 - circle.getHeight() / 2;
        int delay = 500;
        circleAnimator.animateTo(circle, x, y, delay, duration);
    }

    /**
     * Inflates the layout, reads display data, finds and wires every view, and sets the starting
     * hidden or disabled states. It then builds the results list, attaches the listeners and
     * subscribes to the view model.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable Bundle bundle
    ) {
        View inflate = inflater.inflate(R.layout.fragment_speedtest, container, false);
        ((FragmentHost) getContext()).onFragmentAttached(this);
        mDisplayMetrics = new DisplayMetrics();

        // Fills mDisplayMetrics, which setupResultsList reads further down, so this must come
        // first.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        rtlLayout = requireContext().getResources().getBoolean(R.bool.is_rtl_layout);
        mRightMargin =
                getResources().getDimension(R.dimen.button_right_margin);
        mDefaultMargin =
                getResources().getDimension(R.dimen.default_margin);
        mStartButton = inflate.findViewById(R.id.btStartTest);
        // Each clickable view gets a ResultClickListener with its own integer that tells the
        // listener which view it serves.
        mStartButton.setOnClickListener(new ResultClickListener(this, 0));
        mCenterGuideline = inflate.findViewById(R.id.centerGuideline);
        mLoadingTestButton = inflate.findViewById(R.id.loadingTestButton);
        mAgainButton = inflate.findViewById(R.id.btStartTestAgain);
        // The again and share buttons start transparent, disabled and unclickable; showResults
        // enables them.
        mAgainButton.setAlpha(0.0f);
        mAgainButton.setEnabled(false);
        mAgainButton.setClickable(false);
        mAgainButton.setOnClickListener(new ResultClickListener(this, 1));
        mShareResultButton = inflate.findViewById(R.id.shareResultButton);
        mShareResultButton.setAlpha(0.0f);
        mShareResultButton.setEnabled(false);
        mShareResultButton.setClickable(false);
        mShareResultButton.setOnClickListener(new ResultClickListener(this, 2));
        mRecyclerView = inflate.findViewById(R.id.recyclerView);
        mConnectionTypeTextView = inflate.findViewById(R.id.connectionTypeTextView);
        mConnectedToTextView = inflate.findViewById(R.id.connectedToTextView);
        mConnectedToTextView.setAlpha(0.0f);
        mConnectionTypeTextView.setAlpha(0.0f);
        mAddMore = inflate.findViewById(R.id.btAddMore);
        mAddMore.setOnClickListener(new ResultClickListener(this, 3));
        mRLRocketLayout = inflate.findViewById(R.id.include_layout_rocket);
        // Hidden until showResults finds a rocket result.
        mRLRocketLayout.setVisibility(View.GONE);
        mPingCircle = inflate.findViewById(R.id.circlePing);
        mDownloadCircle = inflate.findViewById(R.id.circleDownload);
        mUploadCircle = inflate.findViewById(R.id.circleUpload);
        mPingLabel = inflate.findViewById(R.id.labelPing);
        mDownloadLabel = inflate.findViewById(R.id.labelDownload);
        mUploadLabel = inflate.findViewById(R.id.labelUpload);
        mIntroPingCircle = inflate.findViewById(R.id.introCirclePing);
        mIntroDownloadCircle = inflate.findViewById(R.id.introCircleDownload);
        mIntroUploadCircle = inflate.findViewById(R.id.introCircleUpload);
        mCardSpeedTest = inflate.findViewById(R.id.cardSpeedTest);
        mButtonCloseCard = inflate.findViewById(R.id.rlButtonCloseCard);
        mButtonCloseCard.setEnabled(false);
        mButtonCloseCard.setOnClickListener(new ResultClickListener(this, 4));
        mResultHeader =
                inflate.findViewById(R.id.layoutResultHeader);
        mHeaderLayout = inflate.findViewById(R.id.layoutHeader);
        mAppsDivider =
                inflate.findViewById(R.id.appsDivider);
        mRefreshLayout = inflate.findViewById(R.id.layoutRefreshTest);
        inflate.findViewById(R.id.btnRefreshTest)
                .setOnClickListener(new ResultClickListener(this, 5));
        mPingMeteor = inflate.findViewById(R.id.pingMeteor);
        mDownloadMeteor = inflate.findViewById(R.id.downloadMeteor);
        mUploadMeteor = inflate.findViewById(R.id.uploadMeteor);
        mProgressBar = inflate.findViewById(R.id.pbSpeedTest);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Runs on every layout pass of the card's view tree, not only the first.
        mCardSpeedTest
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ShareLayoutListener(this, 6));

        // Relies on mRecyclerView and mDisplayMetrics, both set above.
        setupResultsList();
        mRecyclerView.setItemAnimator(new ResultsItemAnimator());
        // Each listener is kept only if the hosting context implements it; otherwise it stays
        // null.
        if (getContext() instanceof ResultsListener) {
            mResultsListener = (ResultsListener) getContext();
        }
        if (getContext() instanceof TestStateListener) {
            mTestStateListener = (TestStateListener) getContext();
        }
        mPoorColor = ColorScheme.INSTANCE.getColorPoor();
        // AsyncTask.execute runs the runnable on AsyncTask's shared serial background executor,
        // not on the main thread.
        AsyncTask.execute(new DelayedRunnable(this, 0));
        // Subscribed with the view's lifecycle owner, not the fragment's, so the subscription
        // follows the view.
        viewModel.observe(
                getViewLifecycleOwner(),
                resultsObserver
        );
        return inflate;
    }

    /**
     * Centres the download circle and its label on one fifth of the screen width. With 1080 px and
     * a 200 px circle, x = 216 - 100 = 116.
     */
    public final void animateLabels() {
        mDownloadCircle.animate().x((float) mScreenWidth / 5.0f - (float) mDownloadCircle.getWidth() / 2.0f)
                .setDuration(500)
                .start();
        mDownloadLabel.animate().x((float) mScreenWidth / 5.0f - (float) mDownloadLabel.getWidth() / 2.0f)
                .setDuration(500)
                .start();
    }

    /**
     * When not attached, it posts a DelayedRunnable after 1000 ms on a new Handler bound to the
     * calling thread's looper instead of acting now.
     */
    public final void onStartClicked() {
        if (!PermissionUtils.isAttached(this)) {
            new Handler().postDelayed(new DelayedRunnable(this, 4), 1000);
        } else {
            handleStartAction();
        }
    }

    /**
     * Zeroes and hides the circle, centres it horizontally and sets it above the bottom edge,
     * leaving room for its label and 1.5 default margins. With a 1920 px height, a 300 px circle,
     * a 60 px label and a 16 px margin, y = 1920 - 300 - 60 - 24 = 1536.
     */
    public final void resetCircle(Circle circle, CircularTextView circularTextView) {
        circle.setValue(0.0f);
        circle.setAlpha(0.0f);
        circle.setX(mScreenWidth / 2 - circle.getWidth() / 2);
        circle.setY((float) mScreenHeight - circle.getHeight() - ((float) circularTextView.getHeight()) - (mDefaultMargin * 1.5f));
        circle.setColor(mPoorColor);
        circle.setContentDescription("");
        circularTextView.setAlpha(0.0f);
        circularTextView.setX(mScreenWidth / 2 - circularTextView.getWidth() / 2);
        circularTextView.setPerformance(Performance.POOR);
    }

    /**
     * Restores the poor colour and value 1 while hidden; stop is always called before start.
     */
    public final void resetMeteor(@NonNull Meteor meteor) {
        meteor.setAlpha(0.0f);
        meteor.setColor(mPoorColor);
        meteor.setGradientColor(mPoorColor);
        meteor.setValue(1);
        meteor.stop();
        meteor.start();
    }

    /**
     * Returns every view to its pre-test state. Circles and labels are hidden at the bottom,
     * meteors sit at their starting points, and the progress bar is visible but transparent. The
     * result views are moved one screen width right and made transparent.
     */
    public final void resetForTest() {
        if (!PermissionUtils.isAttached(this)) {
            return;
        }
        setTitle(getString(R.string.app_name));

        resetCircle(mPingCircle, mPingLabel);
        resetCircle(mDownloadCircle, mDownloadLabel);
        resetCircle(mUploadCircle, mUploadLabel);

        resetMeteor(mPingMeteor);
        // Ping meteor starts at the right edge, a third of the way down; download starts 300 px
        // above the top, and upload sits against the bottom edge.
        mPingMeteor.setX(mScreenWidth);
        mPingMeteor.setY((float) (mScreenHeight / 3));

        resetMeteor(mDownloadMeteor);
        mDownloadMeteor.setY(-300.0f);
        resetMeteor(mUploadMeteor);
        mUploadMeteor.setY(mScreenHeight - mUploadMeteor.getHeight());

        ColorScheme colorScheme = ColorScheme.INSTANCE;
        mPoorColor = colorScheme.getColorPoor();
        // Both are reset so the first measurement's colour change starts from the poor colour.
        currentColor = colorScheme.getColorPoor();

        mProgressBar.setProgress(0);
        mProgressBar.setAlpha(0.0f);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setColor(mPoorColor);

        mProgressBar
                .getIndeterminateDrawable()
                .setColorFilter(mPoorColor, PorterDuff.Mode.SRC_ATOP);
        mResultHeader.setAlpha(0.0f);

        // The margin is used as-is for right-to-left layouts and negated otherwise. A 48 px margin
        // becomes -48 in a left-to-right layout.
        float translationX = mRightMargin;
        if (!rtlLayout) {
            translationX = -translationX;
        }

        mAgainButton.setTranslationX(translationX);
        mLoadingTestButton.setTranslationX(translationX);
        // Made opaque but kept disabled, so the buttons appear during the test yet ignore taps
        // until showResults.
        mAgainButton.setAlpha(1.0f);
        mAgainButton.setEnabled(false);
        mAgainButton.setClickable(false);
        mShareResultButton.setTranslationX(translationX);

        mShareResultButton.setAlpha(1.0f);
        mShareResultButton.setEnabled(false);
        mShareResultButton.setClickable(false);
        mHeaderLayout.setAlpha(0.0f);
        mHeaderLayout.setX(mScreenWidth);
        mRecyclerView.setAlpha(0.0f);
        mRecyclerView.setX(mScreenWidth);
        mAppsDivider.setAlpha(0.0f);
        mAppsDivider.setX(mScreenWidth);
        // Hidden, and its translation reset after the rerun path in beginTest slid it off screen.
        mRefreshLayout.setVisibility(View.GONE);
        mRefreshLayout.setTranslationX(0.0f);
    }

    /**
     * The host must be a BaseActivity or the cast throws; a missing action bar is skipped.
     */
    public final void setTitle(String title) {
        FragmentActivity activity = getActivity();
        ActionBar actionBar =
                ((BaseActivity) activity).supportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Builds a new adapter on every call, replacing the one in the list, gives it new presenter
     * callbacks and launches a new InitTask. Called from onCreateView and onActivityResult; rows
     * are as wide as the display.
     */
    public final void setupResultsList() {
        Context context = getContext();
        int widthPixels = mDisplayMetrics.widthPixels;
        AppListAdapter appListAdapter = new AppListAdapter();
        appListAdapter.completed = false;
        appListAdapter.context = context;
        appListAdapter.rowLayout = R.layout.fragment_speedtest_app_row;
        appListAdapter.rowWidth = widthPixels;
        mAppListAdapter = appListAdapter;
        mRecyclerView.setAdapter(appListAdapter);
        mAppListAdapter.appsCallback = new MonsterDialogPresenter(this);
        mAppListAdapter.speedTestCallback = new SpeedTestDialogPresenter(this);
        InitTask initTask = new InitTask(this);
        // Each call starts another task on AsyncTask's default serial executor, so two quick calls
        // both run, one after the other.
        initTask.execute(new Void[0]);
    }

    /**
     * Ends the test visuals, enables the result buttons, brings the results header and list in,
     * re-enables navigation and clears the keep-screen-on flag. A rocket result then gets its own
     * colours and layout.
     */
    public final void showResults() {
        if (!PermissionUtils.isAttached(this)) {
            return;
        }
        setTitle(getString(R.string.speed_test_results));
        fadeOut(mUploadMeteor);

        mProgressBar.setAlpha(0.0f);

        mAgainButton.setEnabled(true);
        mAgainButton.setClickable(true);
        mShareResultButton.setEnabled(true);
        mShareResultButton.setClickable(true);
        // Stops the repeating update begun in startPingTest.
        handler.removeCallbacks(updateRunnable);

        Animator animator = mAnimator;

        if (animator != null && animator.isRunning()) {
            mAnimator.end();
        }

        mPingMeteor.stop();
        mDownloadMeteor.stop();
        mUploadMeteor.stop();

        mProgressBar.setVisibility(View.GONE);

        // Circles rise one after another at 0, 200 and 400 ms.
        animateCircleOut(mPingCircle, 0);
        animateCircleOut(mUploadCircle, 200);
        animateCircleOut(mDownloadCircle, 400);

        mResultHeader
                .animate()
                .alpha(1.0F)
                .setDuration(600)
                .setStartDelay(300)
                .start();

        // Animates translation back to 0, cancelling the one-screen-width offset that resetForTest
        // placed through setX.
        mHeaderLayout
                .animate()
                .alpha(1.0F)
                .translationX(0.0F)
                .setDuration(600)
                .setStartDelay(300)
                .start();

        // The divider jumps to x 0 and only fades in, without sliding.
        mAppsDivider.setX(0.0F);

        mAppsDivider
                .animate()
                .alpha(1.0F)
                .setDuration(600)
                .setStartDelay(300)
                .start();

        // Starts at 700 ms and runs 750 ms, so the list lands after the headers, which start at
        // 300 ms and run 600 ms.
        mRecyclerView
                .animate()
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator())
                .translationX(0.0F)
                .setStartDelay(700)
                .setDuration(750)
                .start();

        fadeTo(mPingLabel, 0.0F, 50, 0);
        fadeTo(mDownloadLabel, 0.0F, 50, 0);
        fadeTo(mUploadLabel, 0.0F, 50, 0);

        setControlsEnabled(true);


        // Stays hidden while the monster-active flag set in handleStartAction is true; otherwise
        // it is shown.
        if (mAdHelper != null) {
            if (AppPreferences
                    .getInstance()
                    .isMonsterActive()) {
                mAdHelper.hide();
            } else {
                mAdHelper.show();
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }


        // A rocket result switches the three main circles and labels to the rocket colour and
        // fills the separate rocket layout.
        boolean rocketSpeed =
                PerformanceSummary.isRocket(mSpeedResultData);

        if (rocketSpeed) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
            analyticsTracker.trackEvent("receive_generalresult_rocketspeed");
            // Local alias of the same result object, used below for the upload and ping reads.
            SpeedResultData speedResultData = mSpeedResultData;

            currentColor = ColorScheme.INSTANCE.getColorRocket();

            mDownloadCircle.animateColor(currentColor, 100);
            mDownloadLabel.setPerformance(Performance.ROCKET);
            mUploadCircle.animateColor(currentColor, 100);
            mUploadLabel.setPerformance(Performance.ROCKET);
            mPingCircle.animateColor(currentColor, 100);
            mPingLabel.setPerformance(Performance.ROCKET);

            mRLRocketLayout.setVisibility(View.VISIBLE);
            mRLRocketLayout.setAlpha(1.0F);

            // These circles belong to the rocket layout and differ from the fragment's fields of
            // the same names.
            Circle circleDownload = mRLRocketLayout.findViewById(R.id.circleDownload);
            circleDownload.animateToColor(currentColor);
            circleDownload.setMaxValue(1.0F);
            circleDownload.setLabel(getResources().getString(R.string.download));
            circleDownload.setTextColor(currentColor);
            // The download value goes through applyValue with a full scale of 1.0.
            PermissionUtils.applyValue(
                    Application.instance.getApplicationContext(),
                    circleDownload,
                    1.0F,
                    mSpeedResultData.download
            );

            Circle circleUpload = mRLRocketLayout.findViewById(R.id.circleUpload);
            circleUpload.animateToColor(currentColor);
            circleUpload.setMaxValue(1.0F);
            circleUpload.setMaxValue(speedResultData.upload);
            circleUpload.setLabel(getResources().getString(R.string.upload));
            circleUpload.setTextColor(currentColor);

            PermissionUtils.applyValue(
                    Application.instance.getApplicationContext(),
                    circleUpload,
                    1.0F,
                    mSpeedResultData.upload
            );

            Circle circlePing = mRLRocketLayout.findViewById(R.id.circlePing);
            circlePing.animateToColor(currentColor);
            circlePing.setMaxValue(1.0F);
            circlePing.setLabel(getResources().getString(R.string.ping));
            circlePing.setTextColor(currentColor);
            // Ping is set directly with animateValue, as in updatePingResult.
            circlePing.animateValue(speedResultData.ping);
        }
    }

    /**
     * Creates the helper on first call and returns the same instance on every later call.
     */
    public final SpeedTestHelper getSpeedTestHelper() {
        return (SpeedTestHelper) mSpeedTestHelper$delegate.getValue();
    }


    /**
     * Centres the circle vertically midway between the bottom of the results header and the centre
     * guideline, keeping its x. With the header bottom at 400 and the guideline at 1000, the
     * midpoint is 700; a 200 px circle then gets y = 600.
     */
    public final void animateCircleOut(Circle circle, int startDelay) {
        CircleAnimator circleAnimator = new CircleAnimator(getContext(), 20);
        float ending = mResultHeader.getY() + (float) mResultHeader.getHeight();
        float starting = mCenterGuideline.getY();
        float spaceBetween = (starting - ending) / 2.0f;
        float top = starting - spaceBetween;
        float circleHeight = circle.getHeight() / 2;
        float y = top - circleHeight;
        float x = circle.getX();
        int duration = 600;
        circleAnimator.animateTo(circle, x, y, startDelay, duration);
    }

    /**
     * Makes both connection texts visible and fills them: the description from Checks, plus the
     * results label or the "connected to" label, depending on isResults.
     */
    public static void showSummary(SpeedTestFragment speedTestFragment, Context context, boolean isResults, ServerInfo serverInfo) {
        String description = Checks.describeConnection(context, serverInfo);
        speedTestFragment.mConnectedToTextView.setAlpha(1.0f);
        speedTestFragment.mConnectionTypeTextView.setAlpha(1.0f);
        speedTestFragment.mConnectionTypeTextView.setText(description);
        TextView view = speedTestFragment.mConnectedToTextView;
        if (isResults) {
            view.setText(R.string.results_text);
        } else {
            view.setText(R.string.connected_to_text);
        }
    }

    /**
     * Starts the ping phase: the title changes, updateRunnable is posted at once, and the ping
     * circle, label and meteor appear. The meteor fades in over 300 ms while sliding for 900 ms.
     */
    public final void startPingTest() {
        if (!PermissionUtils.isAttached(this)) {
            return;
        }
        setTitle(getString(R.string.testing_ping));
        handler.post(updateRunnable);
        mPingCircle.setAlpha(1.0F);
        mPingLabel.setAlpha(1.0F);
        mPingMeteor.start();

        fadeTo(mPingMeteor, 1.0F, 300, 0);

        // Animates translation to 30 dp from wherever resetForTest placed the meteor.
        mPingMeteor
                .animate()
                .translationX(PermissionUtils.dpToPx(getContext(), 30))
                .setDuration(900)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Removes the pending update, then clears the helper's listener before unbinding so no
     * callback reaches this fragment during teardown. A RemoteException is logged, and
     * super.onDestroy still runs.
     */
    @Override
    public final void onDestroy() {
        handler.removeCallbacks(updateRunnable);
        if (getSpeedTestHelper() != null) {
            try {
                getSpeedTestHelper().listener = null;
                getSpeedTestHelper().unbind(getContext());
            } catch (RemoteException e) {
                ErrorLogger.log(e, "SpeedtestFragment");
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        isResumed.set(false);
        super.onPause();
    }

    /**
     * Hands the raw result to PermissionManager with this fragment as the listener for grants and
     * denials.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Arrays.toString(permissions);

        Arrays.toString(grantResults);

        PermissionManager.INSTANCE.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this
        );
    }

    /**
     * Records the first-start time once, clears the first-launch flag and takes the ad helper from
     * the host. When a result exists, it reloads every stored result into the list.
     */
    @Override
    public final void onResume() {
        super.onResume();
        isResumed.set(true);
        long currentTimeMillis = System.currentTimeMillis();

        // The first-start time is written once, at the first launch.
        if (!AppPreferences.getInstance().getPreferences().contains("pref_first_start_time")) {
            AppPreferences
                    .getInstance()
                    .getPreferences()
                    .edit()
                    .putLong("pref_first_start_time", currentTimeMillis)
                    .apply();
        }

        // Written on every resume; repeating it leaves the value false.
        AppPreferences
                .getInstance()
                .getPreferences()
                .edit()
                .putBoolean("pref_is_first_time_launch", false)
                .apply();

        // The host must be MainActivity. Before the first resume mAdHelper is null, which the null
        // checks elsewhere allow for.
        mAdHelper = ((MainActivity) getActivity()).adHelper;
        SpeedResultData speedResultData = mSpeedResultData;
        if (speedResultData != null) {
            // Replaces the adapter's items with every stored result, then redraws all rows.
            mAppListAdapter.items =
                    SpeedTestDatabase
                            .getInstance(getContext())
                            .resultDao()
                            .getAll();

            mAppListAdapter.notifyDataSetChanged();
        }
    }
}
