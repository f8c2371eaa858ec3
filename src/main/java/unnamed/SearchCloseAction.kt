package unnamed

import android.view.View

/** Closes the place search (kind 2). */
class SearchCloseAction(val fragment: CoverageMapFragment, val kind: Int) : View.OnClickListener {
    /**
     * Every click calls showSearchView, whatever kind holds.
     */
    override fun onClick(v: View) = fragment.showSearchView()
}
