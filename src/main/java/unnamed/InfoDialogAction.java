package unnamed;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/** The mascot's action when a screen resumes; kind 6: the app-performance screen hides a bubble left open; kind 4: the app chooser does. */
public final class InfoDialogAction implements MonsterClickListener {
    public final Object target;
    public final int kind;

    public InfoDialogAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMonsterClicked() {
        // Kind 4 targets are cast to AppChooserActivity. Every other kind is cast to
        // AppPerformanceActivity, so the target must match its kind, or a ClassCastException
        // follows.
        if (kind == 4) {
            AppChooserActivity chooser = (AppChooserActivity) target;
            // If no dialog was made yet, there is nothing to hide.
            if (chooser.dialog != null) {
                chooser.dialog.hide();
            }
            return;
        }
        AppPerformanceActivity activity = (AppPerformanceActivity) target;
        if (activity.dialog != null) {
            activity.dialog.hide();
        }
    }
}
