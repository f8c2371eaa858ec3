package unnamed;

import android.view.View;

/** The feedback screen's send button: once it takes the focus, the keyboard is hidden. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only on gaining focus; losing it leaves the keyboard as it is.
        if (hasFocus) {
            PermissionUtils.hideKeyboard(view);
        }
    }
}
