/*
 * Saves the swipe-menu switch's checked state to the app's shared preferences each time it
 * changes.
 */
package unnamed;

import android.widget.CompoundButton;

/** Stores the swipe-to-open-menu switch as `pref_swipe_menu`. */
public final class SwipeToggleListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // apply writes the change in the background, so the switch's listener does not wait for
        // the disk.
        AppPreferences.getInstance().getPreferences().edit().putBoolean("pref_swipe_menu", checked).apply();
    }
}
