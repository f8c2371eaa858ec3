/*
 * Holds the legend's root view together with an int kind, both set once at construction.
 */
package unnamed;

import android.view.View;

/** The coverage legend's root. */
public final class LegendBinding {
    public final View root;
    public final int kind;

    public LegendBinding(View root, int kind) {
        this.root = root;
        this.kind = kind;
    }
}
