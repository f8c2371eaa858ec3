package unnamed;

import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/** Work posted for an activity; kind 0 on the app-performance screen: show the current page's app. */
public final class ActivityRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (target instanceof AppPerformanceActivity) {
            AppPerformanceActivity activity = (AppPerformanceActivity) target;
            activity.showPerformance(activity.pager.getCurrentItem());
        }
    }
}
