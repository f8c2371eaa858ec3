package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeFlow;

/**
 * One class for the speed test screen's delayed steps, picked by kind (first is the fragment).
 * 0: off the main thread, the grade thresholds and the circles' full-scale values (Mbps at AWESOME).
 * 1: after the card has closed, the start button and connection header come back.
 * 2: the mascot steps aside while a test runs.
 * 3: after the card's slide, the screen is reset and the SDK's manual task starts with ping.
 * 4: a start that came before the fragment was attached is tried again.
 * 5: while a test runs, the progress bar moves on towards the end of the current phase.
 * 21: the main screen's welcome bubble (first is the WelcomeFlow).
 */
public final class DelayedRunnable implements Runnable {
    public final Object first;
    public final int kind;

    public DelayedRunnable(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 21 is handled before the cast, because first is then a WelcomeFlow, not a fragment.
        if (kind == 21) {
            // The main screen's welcome: the mascot's first bubble (first is the welcome flow).
            MainActivity activity = ((WelcomeFlow) first).activity;
            activity.dialog.show(0, activity.getString(R.string.monster_dialog_welcome_title),
                    activity.getString(R.string.monster_dialog_welcome_message));
            return;
        }
        SpeedTestFragment fragment = (SpeedTestFragment) first;
        switch (kind) {
            case 0: {
                PerformanceCalculator calculator = Application.getPerformanceProvider().calculator;
                SpeedResultData awesome = calculator.getThreshold(Performance.AWESOME);
                // Full scale is the AWESOME threshold divided by 1000, e.g. 100000 gives 100.
                // Values under 1000 give 1, so the scale is never zero.
                fragment.mDownloadMaxValue = (int) Math.max(1, awesome.download / 1000);
                fragment.mUploadMaxValue = (int) Math.max(1, awesome.upload / 1000);
                fragment.mPerformanceCalculator = calculator;
                return;
            }
            case 1:
                // This runs after a delay, so the fragment may have been detached in the meantime.
                if (!PermissionUtils.isAttached(fragment)) {
                    return;
                }
                fragment.mFirstRun = true;
                fragment.mStartButton.setVisibility(View.VISIBLE);
                fragment.mStartButton.setEnabled(true);
                if (fragment.serverInfo != null) {
                    SpeedTestFragment.showSummary(fragment, fragment.requireContext(), false, fragment.serverInfo);
                }
                return;
            case 2:
                if (fragment.mAdHelper != null) {
                    fragment.mAdHelper.hide();
                }
                return;
            case 3:
                if (!PermissionUtils.isAttached(fragment)) {
                    return;
                }
                // A fresh result and start time come first. The state is set to PING before the
                // ping test starts, and the SDK task starts last.
                fragment.mSpeedResultData = new SpeedResultData();
                fragment.mStartTime = System.currentTimeMillis();
                fragment.resetForTest();
                fragment.mTestState = TestState.PING;
                fragment.mProgressBar.setAlpha(1.0f);
                fragment.startPingTest();
                fragment.getSpeedTestHelper().startManualTest();
                return;
            case 4:
                fragment.onStartClicked();
                return;
            // Kind 5 and any other unlisted kind end up here.
            default: {
                TestState state = fragment.mTestState;
                // The bar creeps to 10 during ping, 55 during download and 100 after. One point
                // per 200 ms reaches 10 in 2 s.
                int end = state == TestState.PING ? 10 : state == TestState.DOWNLOAD ? 55 : 100;
                if (fragment.mProgressBar.getProgress() < end) {
                    fragment.mProgressBar.setProgress(fragment.mProgressBar.getProgress() + 1);
                }
                // It reposts itself every 200 ms whether or not the bar moved, until it is removed
                // from the handler.
                fragment.handler.postDelayed(this, 200L);
                return;
            }
        }
    }
}
