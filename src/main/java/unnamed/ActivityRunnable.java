/*
 * Posted work that acts on whichever screen it was built with. On the app-performance screen it
 * shows the app of the pager's current page. On the main screen, and only when the mascot helper
 * exists, it records when a rating was asked and shows a dialog of star views. Any other target
 * does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Work posted for an activity; kind 0 on the app-performance screen: show the current page's app;
 * on the main screen: the mascot asks for a rating, and a star opens the feedback screen with it.
 */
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
        } else if (target instanceof MainActivity && ((MainActivity) target).adHelper != null) {
            MainActivity activity = (MainActivity) target;
            // The ask time is stored before the dialog shows, so it is kept whether or not the
            // user then picks a star.
            AppPreferences.getInstance().getPreferences().edit()
                    .putLong("pref_monster_dialog_rate_asked_time", System.currentTimeMillis()).apply();
            DialogHelper dialog = new DialogHelper(activity.adHelper);
            ViewGroup stars = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.monster_extension_rating, null);
            for (int i = 0; i < stars.getChildCount(); i++) {
                // Stars are numbered from one, so the third child view sends a rating of 3 to the
                // feedback screen.
                int star = i + 1;
                stars.getChildAt(i).setOnClickListener(v -> {
                    // The dialog is hidden first, so it is not left showing once the feedback
                    // screen starts.
                    dialog.hide();
                    activity.startActivity(new Intent(activity, MessageMonsterActivity.class).putExtra("RATING_VALUE", star));
                });
            }
            dialog.setButton(activity.getString(R.string.not_now), null);
            dialog.show(stars, activity.getString(R.string.rate_title), activity.getString(R.string.rate_message));
        }
    }
}
