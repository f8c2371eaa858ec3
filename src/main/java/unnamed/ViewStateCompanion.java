package unnamed;

import android.view.View;

/** The ViewState that a view's visibility stands for (a renamed copy of the fragment library's state companion). */
public final class ViewStateCompanion {
    public static ViewState fromVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                return ViewState.VISIBLE;
            case View.INVISIBLE:
                return ViewState.INVISIBLE;
            case View.GONE:
                return ViewState.GONE;
            default:
                throw new IllegalArgumentException("Unknown visibility " + visibility);
        }
    }
}
