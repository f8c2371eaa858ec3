package unnamed;

import android.view.View;

/** Fades the device id and its label in on a tap on the version, and out on the next. */
public final class FadeVersionClickListener implements View.OnClickListener {
    public final View first;
    public final View second;

    public FadeVersionClickListener(View first, View second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        // Only the first view's visibility decides; the second follows it.
        final boolean show = first.getVisibility() != View.VISIBLE;
        for (final View view : new View[]{first, second}) {
            // Cancelling first means a fade-out's pending GONE end action never runs after a show.
            view.animate().cancel();
            if (show) {
                // Starts fully transparent so the view fades in rather than appearing at once.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f);
            } else {
                view.animate().alpha(0f).withEndAction(() -> view.setVisibility(View.GONE));
            }
        }
    }
}
