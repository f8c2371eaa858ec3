package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.ChooserSlot;

/**
 * The end of the chooser's fly-back animation. Kind 0: a chosen app went back to the grid, where
 * it gets a tile again; kind 3: a grid app went back to its own tile, which shows again.
 */
public final class ChunkIndex implements AnimationCallback {
    public final int kind;
    public final ChooserSlot slot;
    public final View dragView;

    /** Kind 1: keys and their values in order (a renamed copy of media3's seek index). */
    public long[] keys;
    public long[] values;

    public ChunkIndex(long[] keys, long[] values, boolean unused) {
        // Kind 1 carries only keys and values; slot and view stay null.
        this(1, null, null);
        this.keys = keys;
        this.values = values;
    }

    /**
     * Kind 0: the dragged app goes back to the grid.
     */
    public ChunkIndex(ChooserSlot slot, View dragView) {
        this(0, slot, dragView);
    }

    public ChunkIndex(int kind, ChooserSlot slot, View dragView) {
        this.kind = kind;
        this.slot = slot;
        this.dragView = dragView;
    }

    @Override
    public void onAnimationEnd() {
        AppChooserActivity activity = slot.activity;
        if (kind == 3) {
            slot.view.setVisibility(View.VISIBLE);
        } else {
            // Any kind but 3 takes this path. With no dragged app, only the drag view hides.
            PerformanceItem app = activity.dragSlot.appInfo;
            if (app != null) {
                // Unmarked before addSlot, so the app counts as not chosen when its tile is added.
                app.chosen = false;
                AppChooserActivity.addSlot(activity, app);
            }
        }
        // The floating copy hides in every case.
        dragView.setVisibility(View.GONE);
    }
}
