/*
 * Copies the radio group's picked operator into the coverage filter and passes the filter to the
 * fragment's view model.
 */
package unnamed

import android.view.View
import android.widget.RadioGroup
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

/** The operator picked in the coverage filter. */
class OperatorCheckedListener(val filter: CoverageMapFilterSettings, val fragment: CoverageMapFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // A view that isn't found, or one with no operator-network tag, leaves the filter
        // untouched.
        val network = group.findViewById<View>(checkedId)?.tag as? OperatorNetwork ?: return
        filter.operatorId = network.id
        filter.operatorName = network.name
        fragment.viewModel.onFilterChanged(filter)
    }
}
