package unnamed;

import android.widget.EditText;

/** A text field's clear-text end icon: a click empties the field. */
public class ClearTextDelegate {
    public EditText editText;

    public void refreshState() {
        // Makes the field redraw for its current state.
        editText.refreshDrawableState();
    }
}
