package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

/** One holiday decoration: its view and the animators that move it. */
public final class DecorationItem {
    public final View view;
    /**
     * The list starts empty and is filled after construction.
     */
    public final ArrayList<ValueAnimator> animators = new ArrayList<>();

    public DecorationItem(View view) {
        this.view = view;
    }
}
