/*
 * Serves as both the navigation drawer's item listener and a mascot click listener for the main
 * screen. Selecting a drawer item first closes the drawer, then starts the settings or feedback
 * activity; other item ids only close it. A mascot click shows a help bubble through
 * MainDialogFactory.showHelp, chosen by kind.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;

/**
 * The main screen's callbacks: kind 1 opens the drawer's items (settings for result 3000, feedback);
 * kinds 0 and 2 are the mascot's help on the history and map tabs.
 */
public final class MainActivityCallback implements NavigationView.OnNavigationItemSelectedListener, MonsterClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes on every selection, even for ids that neither branch matches, and
        // returning true shows the item as selected.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.nav_settings) {
            activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 3000);
        } else if (item.getItemId() == R.id.nav_feedback) {
            activity.startActivity(new Intent(activity, MessageMonsterActivity.class));
        }
        return true;
    }

    @Override
    public void onMonsterClicked() {
        // Only kind 0 picks the history help; every other kind shows the map help, and neither
        // bubble is given a got-it action.
        if (kind == 0) {
            MainDialogFactory.showHelp(activity, R.string.monster_dialog_history_title, R.string.monster_dialog_history_message, null);
        } else {
            MainDialogFactory.showHelp(activity, R.string.monster_dialog_map_title, R.string.monster_dialog_map_message, null);
        }
    }
}
