package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** The chooser's dragged copy (kind 0): takes every touch and moves to the touch's position. */
public final class TouchBlocker implements View.OnTouchListener {
    public final int kind;

    public TouchBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getX and getY are relative to the view itself.
        view.setX(event.getX());
        view.setY(event.getY());
        // Returning true consumes every touch, so views beneath get none.
        return true;
    }
}
