/*
 * Enum of the states a fragment view can be moved to. from maps a View visibility int through the
 * companion. applyState removes the view from a ViewGroup parent for REMOVED, or sets VISIBLE,
 * GONE or INVISIBLE. The verbose-logging branches only call toString and drop the result, so they
 * change nothing.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import kotlin.jvm.JvmStatic;

public enum ViewState {
    REMOVED,
    VISIBLE,
    GONE,
    INVISIBLE;
    
    public static final ViewStateCompanion Companion = new ViewStateCompanion();

    @JvmStatic
    public static final ViewState from(int visibility) {
        return ViewStateCompanion.fromVisibility(visibility);
    }

    // Removes the view from its parent or sets the matching visibility.
    public final void applyState(View view) {
        // The dispatch depends on declaration order: ordinals 0 to 3 are REMOVED, VISIBLE, GONE
        // and INVISIBLE. Reordering the constants would change what each one does.
        int ordinal = ordinal();
        if (ordinal != 0) {
            // GONE is the default and is kept for ordinal 2; ordinal 3 replaces it with INVISIBLE.
            int visibility = View.GONE;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        visibility = View.INVISIBLE;
                    } else {
                        return;
                    }
                }
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Objects.toString(view);
                }
                view.setVisibility(visibility);
            } else {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Objects.toString(view);
                }
                view.setVisibility(View.VISIBLE);
            }
        } else {
            ViewParent parent = view.getParent();
            // If the view has no parent, or its parent isn't a ViewGroup, REMOVED leaves the view
            // untouched.
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup != null) {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    view.toString();
                    viewGroup.toString();
                }
                viewGroup.removeView(view);
            }
        }
    }
}
