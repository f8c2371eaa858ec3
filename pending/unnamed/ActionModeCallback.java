package unnamed;

import android.view.MenuItem;

public interface ActionModeCallback {

    boolean onActionItemClicked(ActionModeHandle actionModeHandle, MenuItem menuItem);

    void onDestroyActionMode(ActionModeHandle actionModeHandle);
}
