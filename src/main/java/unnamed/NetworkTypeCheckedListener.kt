package unnamed

import android.widget.CompoundButton

/** A network-type box of the coverage filter (kind 0: 2G/3G, 1: 4G, 2: 5G); the last type cannot be unticked. */
class NetworkTypeCheckedListener(val fragment: CoverageMapFragment, val filter: CoverageMapFilterSettings, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Every kind past 1 sets the 5G box.
        when (kind) {
            0 -> filter.show2g3g = isChecked
            1 -> filter.show4g = isChecked
            else -> filter.show5g = isChecked
        }
        // When the view model refuses the filter, the box is ticked again.
        if (!fragment.viewModel.onFilterChanged(filter)) button.isChecked = true
    }
}
