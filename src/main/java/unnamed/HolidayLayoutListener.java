package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holiday decorations over a screen (kind 0): once the root view is laid out it becomes the
 * activity's decorator and lets decorations fall across the container.
 */
public final class HolidayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final BaseActivity activity;
    public final View rootView;
    public final ArrayList<DecorationItem> decorations = new ArrayList<>();
    public ViewGroup container;

    public HolidayLayoutListener(int kind, BaseActivity activity, View rootView) {
        this.kind = kind;
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once, since adding views below triggers further layouts.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        container = (ViewGroup) rootView;
        activity.decorator = this;
        start();
    }

    /** Adds the decorations, each falling from the top to the bottom over and over. */
    public void start() {
        // 8 dp in pixels, so density 2 gives 16 px.
        final int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 20; i++) {
            final View view = new View(activity);
            view.setBackgroundColor(0xFF90CAF9);
            // max(1, …) keeps nextInt's bound positive when the container is narrower than a
            // decoration.
            view.setX(PermissionUtils.random.nextInt(Math.max(1, container.getWidth() - size)));
            container.addView(view, new FrameLayout.LayoutParams(size, size));
            final DecorationItem decoration = new DecorationItem(view);
            // Starts one size above the top, so each decoration enters out of view, and ends at
            // the bottom edge.
            final ValueAnimator fall = ValueAnimator.ofFloat(-size, container.getHeight());
            // Between 4 and just under 8 seconds, so the decorations fall out of step.
            fall.setDuration(4000 + PermissionUtils.random.nextInt(4000));
            // Repeats without end; each animator stays in its decoration's animators.
            fall.setRepeatCount(ValueAnimator.INFINITE);
            fall.addUpdateListener(animation -> view.setTranslationY((Float) animation.getAnimatedValue()));
            decoration.animators.add(fall);
            decorations.add(decoration);
            fall.start();
        }
    }
}
