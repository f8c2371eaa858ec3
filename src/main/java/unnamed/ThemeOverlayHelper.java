package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;

/** Checks that a widget's theme is an AppCompat one (AppCompat's ThemeUtils). */
public final class ThemeOverlayHelper {
    private ThemeOverlayHelper() {
    }

    public static void applyTheme(View view, Context context) {
        // Only checks; the view and the context are left unchanged.
        ThemeUtils.checkAppCompatTheme(view, context);
    }
}
