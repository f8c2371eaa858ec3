/*
 * Reacts to MainActivity load-state changes by choosing the next step of the welcome flow. It
 * creates the dialog helper on first use and does nothing until the helper's host layout is ready.
 * Preferences then choose one branch: show the welcome "got it" button and schedule a delayed
 * step, start the speed test automatically, or queue a delayed ready check.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.Handler;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AppPreferences;
import unnamed.DelayedRunnable;
import unnamed.DialogHelper;
import unnamed.DispatchingClickListener;
import unnamed.LoadStateListener;
import unnamed.SpeedTestFragment;

public final class WelcomeFlow implements LoadStateListener {
    public final MainActivity activity;

    public WelcomeFlow(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStateChanged() {
        MainActivity activity = this.activity;
        Handler handler = activity.handler;

        if (activity.dialog == null) {
            // The helper is created once and reused on later state changes.
            activity.dialog = new DialogHelper(activity.adHelper);
        }

        // No further action while the mascot's layout is not ready.
        if (!activity.dialog.host.layoutReady) {
            return;
        }

        if (!AppPreferences.getInstance().getBoolean("pref_monster_dialog_welcome")) {
            String title = activity.getString(R.string.got_it);
            activity.dialog.setButton(title, new DispatchingClickListener(this, 5));

            // getAndSet(true) lets only the first call post the 2-second delayed step, however
            // many times the state changes.
            if (!activity.startedFlag.getAndSet(true)) {
                handler.postDelayed(new DelayedRunnable(this, 21), 2000L);
            }
        } else if (AppPreferences.getInstance().isAutoTipsEnabled()) {
            SpeedTestFragment speedTestFragment = activity.speedTestFragment;
            if (speedTestFragment != null) {
                // Auto-start happens only on tab 0 with loading FINISHED; otherwise this change
                // does nothing.
                if (activity.selectedTab == 0 && activity.loadState == MainActivity.LoadState.FINISHED) {
                    speedTestFragment.onStartClicked();
                }
            }
        } else if (!AppPreferences.getInstance().isAutoTipsEnabled()) {
            // This branch is reached when the welcome flag is set and auto tips are off. The ready
            // check is queued only while the run-speedtest dialog flag is unset.
            if (!AppPreferences.getInstance().getBoolean("pref_monster_dialog_run_speedtest")) {
                handler.postDelayed(new ReadyCheckRunnable(this), 500L);
            }

        }
    }
}
