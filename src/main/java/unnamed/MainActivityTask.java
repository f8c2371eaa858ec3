package unnamed;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeFlow;

/**
 * A main-screen task; kind 1 (posted after a result is shown) gives the mascot the screen's new load
 * state, so that it offers its next tip.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each run builds a new WelcomeFlow for this activity and gives it to the mascot's helper.
        activity.adHelper.setDialog(new WelcomeFlow(activity));
    }
}
