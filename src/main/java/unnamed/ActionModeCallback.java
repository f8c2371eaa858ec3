/*
 * Contract for reacting to clicks on action-mode menu items and to the action mode being
 * destroyed.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

public interface ActionModeCallback {

    boolean onActionItemClicked(ActionMode actionModeHandle, MenuItem menuItem);

    void onDestroyActionMode(ActionMode actionModeHandle);
}
