package unnamed;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/** The chooser's posted work. Kind 0 hides the mascot; kind 1 gives every app not chosen a tile in the grid. */
public final class ChooserRunnable implements Runnable {
    public final AppChooserActivity activity;
    public final int kind;

    public ChooserRunnable(AppChooserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 fills the grid.
        if (kind == 0) {
            activity.helper.hide();
            return;
        }
        // allApps must hold PerformanceItem objects, or the cast fails.
        for (Object app : activity.allApps) {
            if (!((PerformanceItem) app).chosen) {
                AppChooserActivity.addSlot(activity, (PerformanceItem) app);
            }
        }
    }
}
