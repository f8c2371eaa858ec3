package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

/** Gives the editor the hint of the layout around the view (a text input layout) when it has none. */
public final class InputConnectionHelper {
    private InputConnectionHelper() {
    }

    public static InputConnection applyEditorInfo(EditorInfo editorInfo, InputConnection inputConnection, View view) {
        // A hint the view set itself is kept. With no connection, nothing changes.
        if (inputConnection != null && editorInfo.hintText == null) {
            // Stops at the first parent that is not a View, the view root. The nearest WithHint
            // ancestor supplies the hint.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    break;
                }
            }
        }
        return inputConnection;
    }
}
