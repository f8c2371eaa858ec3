package unnamed;

import android.view.View;

/** The mascot overlay's helper: shows and hides the mascot's view once one is attached. */
public class AdHelper {
    public View adView;

    public void show() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}
