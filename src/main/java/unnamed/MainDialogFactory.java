package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/**
 * The mascot's bubbles on the main screen: kind 0 is the coverage tab's help, kind 1 "you are all
 * set", whose "got it" keeps it from being offered again.
 */
public final class MainDialogFactory implements MonsterClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainDialogFactory(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onMonsterClicked() {
        // Kind 0 shows the coverage help; any other kind shows the all-set bubble.
        if (kind == 0) {
            showHelp(activity, R.string.monster_dialog_coverage_title, R.string.monster_dialog_coverage_message, null);
        } else {
            // "Got it" records the dismissal under pref_monster_dialog_pro, so the bubble is not
            // offered again.
            showHelp(activity, R.string.monster_dialog_pro_title, R.string.monster_dialog_pro_message,
                    v -> AppPreferences.getInstance().markDismissed("pref_monster_dialog_pro"));
        }
    }

    /** Shows the main screen's bubble with this title and message and a "got it" button. */
    public static void showHelp(MainActivity activity, int title, int message, View.OnClickListener gotIt) {
        // The bubble is built once per activity and reused for every later bubble.
        if (activity.dialog == null) {
            activity.dialog = new DialogHelper(activity.adHelper);
        }
        // Set before each show, so every bubble carries its own got-it action.
        activity.dialog.setButton(activity.getString(R.string.got_it), gotIt);
        activity.dialog.show(0, activity.getString(title), activity.getString(message));
    }
}
