package unnamed;

import android.graphics.Rect;
import android.view.View;

/** Puts a view at given bounds (library copy). */
public final class ViewBoundsHelper {
    public static void applyBounds(Rect rect, View view) {
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }
}
