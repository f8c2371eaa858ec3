package unnamed;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeFlow;

/**
 * A main-screen task; kind 1 (posted after a result is shown) gives the mascot the screen's new load
 * state, so that it offers its next tip.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity first;
    public final int kind;

    public MainActivityTask(MainActivity first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void run() {
        first.adHelper.setDialog(new WelcomeFlow(first));
    }
}
