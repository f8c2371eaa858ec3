package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/** A live theme delegate: applies the default night mode through AppCompat. */
public class ThemeDelegateImpl extends ThemeDelegate {
    public void applyNightMode(boolean allowRecreation, boolean isLocalNightModeUpdate) {
        // Both arguments are ignored; the static defaultNightMode is applied app-wide.
        AppCompatDelegate.setDefaultNightMode(defaultNightMode);
    }
}
