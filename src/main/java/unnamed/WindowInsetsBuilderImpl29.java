/*
 * Builds WindowInsetsCompat through a platform WindowInsets.Builder. Each setter converts the
 * AndroidX Insets to platform insets and stores them on the builder through WindowInsetsBuilders.
 * build runs applyInsetTypes, wraps the platform result and sets the inherited insets field as
 * override insets on its implementation.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsBuilderImpl29 extends WindowInsetsBuilderImpl {
    public final android.view.WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl29() {
        this.builder = WindowInsetsBuilders.newBuilder();
    }

    public WindowInsetsBuilderImpl29(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets platformWindowInsets = windowInsetsCompat.getPlatformWindowInsets();
        // Without platform insets the builder starts empty instead of copying.
        if (platformWindowInsets != null) {
            this.builder = WindowInsetsBuilders.builderFrom(platformWindowInsets);
        } else {
            this.builder = WindowInsetsBuilders.newBuilder();
        }
    }

    @Override
    public WindowInsetsCompat build() {
        // Runs before the platform build, so anything it writes to the builder is part of the
        // result.
        applyInsetTypes();
        // No view is passed to the wrapper.
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(null,
                this.builder.build());
        // The override insets are set on the new object's impl before it is returned.
        windowInsetsCompat.impl.setOverrideInsets(this.insets);
        return windowInsetsCompat;
    }

    @Override
    public void setDisplayCutoutInsets(Insets insets) {
        WindowInsetsBuilders.setDisplayCutoutInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setStableInsets(Insets insets) {
        WindowInsetsBuilders.setStableInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemGestureInsets(Insets insets) {
        WindowInsetsBuilders.setSystemGestureInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(Insets insets) {
        WindowInsetsBuilders.setSystemWindowInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setTappableElementInsets(Insets insets) {
        WindowInsetsBuilders.setTappableElementInsets(this.builder, insets.toPlatformInsets());
    }
}
