package unnamed

import android.view.View
import android.widget.AdapterView

/** A place picked in the search (kind 3): the map goes there. */
class SearchItemAction(val fragment: CoverageMapFragment, val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // getItem gives a City; the map moves by a posted state, not directly.
        val city = parent.getItemAtPosition(position) as City
        fragment.viewModel.states.post(LocationFoundState(city))
    }
}
