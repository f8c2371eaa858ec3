/*
 * Static state shared by every theme delegate: the night mode read from AppCompat when the class
 * loads, a lock object, and weak references to active delegates.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;

/** The app's theme delegates (AppCompat's AppCompatDelegate under another name). */
public abstract class ThemeDelegate {
    public static int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
    public static final Object delegatesLock = new Object();
    public static final ArraySet<WeakReference<ThemeDelegate>> activeDelegates = new ArraySet<>();
}
