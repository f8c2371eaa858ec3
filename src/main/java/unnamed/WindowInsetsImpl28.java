/*
 * Wraps a platform WindowInsets and adds stable-inset reads and consuming on top of
 * WindowInsetsImpl21. Stable insets are built from the platform's four stable values on first read
 * and cached in stableInsets, which setStableInsets can replace. The consume calls return a new
 * WindowInsetsCompat wrapping the platform's consumed copy and leave this object unchanged.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsImpl28 extends WindowInsetsImpl21 {
    public Insets stableInsets = null;

    public WindowInsetsImpl28(WindowInsetsCompat root, WindowInsets insets) {
        super(root, insets);
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.consumeStableInsets());
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final Insets getStableInsets() {
        // Passing null to setStableInsets makes the next read rebuild the value from the platform.
        if (this.stableInsets == null) {
            this.stableInsets = Insets.of(
                    platformInsets.getStableInsetLeft(), platformInsets.getStableInsetTop(),
                    platformInsets.getStableInsetRight(), platformInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets stableInsets) {
        this.stableInsets = stableInsets;
    }
}
