package unnamed;

import androidx.fragment.app.Fragment;

/** An activity that its fragments announce themselves to once their views exist. */
public interface FragmentHost {
    /**
     * Called from onCreateView before the view is returned, so the view may not be attached yet.
     */
    void onFragmentAttached(Fragment fragment);
}
