/*
 * Runs once after the grid's layout: it unregisters itself, then resizes the view from the
 * fragment that the task holds.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

/** Once the performance grid is laid out, gives its cell an even share of the grid's height, once. */
public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BackgroundTask task;
    public final View view;
    public final int height;
    public final GridLayout.LayoutParams params;

    public LayoutHeightListener(BackgroundTask task, View view, int height, GridLayout.LayoutParams params) {
        this.task = task;
        this.view = view;
        this.height = height;
        this.params = params;
    }

    @Override
    public void onGlobalLayout() {
        AppPerformanceFragment fragment = (AppPerformanceFragment) task.thirdArg;
        fragment.gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Takes the larger of the view's height and height divided by rowCount, with rowCount at
        // least 1 so zero rows cannot divide by zero; e.g. 900 over 3 rows gives 300.
        params.height = Math.max(view.getHeight(), height / Math.max(1, fragment.rowCount));
        view.setLayoutParams(params);
    }
}
