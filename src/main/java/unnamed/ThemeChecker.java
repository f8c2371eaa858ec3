package unnamed;

import android.content.Context;

import androidx.appcompat.widget.TintContextWrapper;

/** The context that a tinted widget is made in (AppCompat's TintContextWrapper). */
public final class ThemeChecker {
    private ThemeChecker() {
    }

    public static Context checkTheme(Context context) {
        // Callers should use the returned context, not the one they passed in.
        return TintContextWrapper.wrap(context);
    }
}
