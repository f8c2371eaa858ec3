package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Objects;

import kotlin.jvm.JvmStatic;

public enum ViewState {
    REMOVED,
    VISIBLE,
    GONE,
    INVISIBLE;
    
    public static final ViewStateCompanion Companion = new ViewStateCompanion();

    @JvmStatic
    public static final ViewState from(int i) {
        return ViewStateCompanion.fromVisibility(i);
    }

    // Removes the view from its parent or sets the matching visibility.
    public final void applyState(View view) {
        int ordinal = ordinal();
        if (ordinal != 0) {
            int i = 8;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        i = 4;
                    } else {
                        return;
                    }
                }
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Objects.toString(view);
                }
                view.setVisibility(i);
            } else {
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Objects.toString(view);
                }
                view.setVisibility(0);
            }
        } else {
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup != null) {
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    view.toString();
                    viewGroup.toString();
                }
                viewGroup.removeView(view);
            }
        }
    }
}
