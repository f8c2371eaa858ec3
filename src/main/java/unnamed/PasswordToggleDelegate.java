package unnamed;

import android.widget.EditText;

/** A password field's end icon: a click shows or hides the password. */
public class PasswordToggleDelegate {
    public EditText textView;

    public void refreshState() {
        // textView must be set before this is called, or it throws.
        textView.refreshDrawableState();
    }
}
