/*
 * Installs a window-insets listener that sets the view's padding to the system bars' insets each
 * time insets are dispatched.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Pads a screen's root view by the system bars' insets. */
public final class InsetsPadding {
    private InsetsPadding() {
    }

    public static void apply(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // This replaces any earlier padding on all four sides; the insets are returned
            // unconsumed, so child views still receive them.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }
}
