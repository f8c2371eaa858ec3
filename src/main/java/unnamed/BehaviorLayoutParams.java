/*
 * Margin layout parameters that also carry a CoordinatorLayout behavior for one child. Each
 * constructor only forwards to the matching superclass constructor, so behavior stays null until
 * someone assigns it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class BehaviorLayoutParams extends ViewGroup.MarginLayoutParams {
   /**
    * Raw-typed field, left null by every constructor.
    */
   public CoordinatorLayout.Behavior behavior;

   public BehaviorLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BehaviorLayoutParams(int width, int height) {
      super(width, height);
   }

   public BehaviorLayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
   }

   public BehaviorLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }
}
