/*
 * Click listener that picks its behaviour from the type code given at construction and casts the
 * stored target to the matching delegate class. Type 0 empties a ClearTextDelegate's field, 1
 * notifies a ClickTarget, 2 calls fail on a ThrowingClickTarget, and any other value toggles
 * password masking on a PasswordToggleDelegate. A target of the wrong class for its type fails
 * with ClassCastException on click.
 */
package unnamed;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ClickHandler implements View.OnClickListener {

    // selects which action runs for the target
    public final int type;
    /**
     * Held as Object because its required class depends on type, so the two must be paired
     * correctly when constructing.
     */
    public final Object target;

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) this.target;
                EditText editText = clearTextDelegate.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Runs only when the field exists, after its text has been emptied.
                    clearTextDelegate.refreshState();
                    return;
                }
                return;
            case 1:
                ((ClickTarget) this.target).onTargetClicked();
                return;
            case 2:
                ((ThrowingClickTarget) this.target).fail();
                throw null;
            default:
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) this.target;
                TextView textView = toggleDelegate.textView;
                if (textView != null) {
                    // Saved before the transformation method is swapped and restored afterwards so
                    // the cursor keeps its position; -1, meaning no selection, is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    boolean isPassword = true;
                    if (textView == null || !(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        isPassword = false;
                    }
                    if (isPassword) {
                        toggleDelegate.textView.setTransformationMethod(null);
                    } else {
                        toggleDelegate.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggleDelegate.textView.setSelection(selectionEnd);
                    }
                    toggleDelegate.refreshState();
                    return;
                }
                return;
        }
    }
}
