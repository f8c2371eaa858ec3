/*
 * Runs later once WelcomeFlow posts it, and refreshes the activity's ad helper only if the load
 * state is READY when it runs.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

public final class ReadyCheckRunnable implements Runnable {
    public final WelcomeFlow owner;

    public ReadyCheckRunnable(WelcomeFlow owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        if (activity.loadState == MainActivity.LoadState.READY) {
            activity.adHelper.refresh();
        }
    }
}
