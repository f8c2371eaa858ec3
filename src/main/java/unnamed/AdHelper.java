package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;

/** The mascot overlay's helper: shows and hides the mascot's view once one is attached. */
public class AdHelper {
    public View adView;

    public void show() {
        // Until attachTo has run there is no view, and show and hide leave the mascot alone.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        // The bubbles are hidden even when no mascot is attached yet.
        for (View bubble : bubbles) {
            bubble.setVisibility(View.GONE);
        }
    }

    /** The bubbles that DialogHelpers add over the root view: they step aside with the mascot. */
    public final List<View> bubbles = new ArrayList<>();

    public ViewGroup rootView;
    /** Told when the mascot is tapped. */
    public MonsterClickListener clickListener;
    /** The mascot's current dialog action, run when it is set. */
    public MonsterClickListener dialogAction;

    /** Adds the mascot to the bottom end of the given root view. */
    public void attachTo(View root) {
        // The root must be a ViewGroup, or this cast throws.
        rootView = (ViewGroup) root;
        ImageView mascot = new ImageView(root.getContext());
        mascot.setImageResource(R.drawable.monster);
        mascot.setContentDescription(root.getContext().getString(R.string.monster));
        // The listener is read at tap time, so it can be set after attaching; with none, a tap
        // does nothing.
        mascot.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onMonsterClicked();
            }
        });
        // A 64 dp square, turned into pixels for this screen's density.
        int size = PermissionUtils.dpToPx(root.getContext(), 64);
        rootView.addView(mascot, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        adView = mascot;
        // Set only after the mascot has been added, so a true value means it is in the root.
        layoutReady = true;
    }

    public void setDialog(MonsterClickListener action) {
        // A null action is still stored and clears the previous one; a non-null one runs at once.
        dialogAction = action;
        if (action != null) {
            action.onMonsterClicked();
        }
    }

    /** Whether the mascot's layout is ready for its bubble (set once attachTo has run). */
    public boolean layoutReady;

    /** Refreshes the mascot: it acts as if it were tapped. */
    public void refresh() {
        // With no listener, refresh does nothing.
        if (clickListener != null) {
            clickListener.onMonsterClicked();
        }
    }
}
