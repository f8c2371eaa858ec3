/*
 * Completes show and hide animations on a CoverageMapFragment's search button, search view and
 * operator filter card by setting each view's final visibility once its animator ends. One handler
 * is built per animation with a kind code, and onAnimationEnd switches on that code to pick the
 * view and its state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import meteor.test.and.grade.internet.connection.speed.SearchCardView;

public final class AnimationEndHandler extends AnimatorListenerAdapter {
    /**
     * 0 hides the search button, 1 shows and enables the search view, 2 hides the filter card, 3
     * shows the search button, 4 hides the search view, and any other value shows and enables the
     * filter card.
     */
    public final int kind;
    public final CoverageMapFragment target;


    public AnimationEndHandler(CoverageMapFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        final CoverageMapFragment target = this.target;

        switch (kind) {
            case 0: {
                // Views are read through target.binding when the animation ends, not when the
                // handler is built.
                super.onAnimationEnd(a);
                ((FloatingActionButton) target.binding.locationSearchButton).setVisibility(View.GONE);
                break;
            }
            case 1: {
                super.onAnimationEnd(a);
                SearchCardView scv = (SearchCardView) target.binding.locationSearchView;
                scv.setVisibility(View.VISIBLE);
                scv.setEnabled(true);
                break;
            }
            case 2: {
                super.onAnimationEnd(a);
                ((CardView) target.binding.operatorFilterCardView.third).setVisibility(View.GONE);
                break;
            }
            case 3: {
                super.onAnimationEnd(a);
                ((FloatingActionButton) target.binding.locationSearchButton).setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                super.onAnimationEnd(a);
                ((SearchCardView) target.binding.locationSearchView).setVisibility(View.GONE);
                break;
            }
            default: {
                super.onAnimationEnd(a);
                ((CardView) target.binding.operatorFilterCardView.third).setVisibility(View.VISIBLE);
                ((CardView) target.binding.operatorFilterCardView.third).setEnabled(true);
                break;
            }
        }
    }
}
