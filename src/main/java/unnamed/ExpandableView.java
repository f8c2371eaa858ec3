package unnamed;

import android.view.View;

/** A view's expanded state: a click collapses it, or else goes to its click delegate. */
public class ExpandableView {
    public boolean expanded;
    public View.OnClickListener clickDelegate;

    /**
     * Only resets the flag; no view is changed here.
     */
    public void collapse() {
        expanded = false;
    }
}
