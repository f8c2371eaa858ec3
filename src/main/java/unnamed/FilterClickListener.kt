package unnamed

import android.view.View
import meteor.test.and.grade.internet.connection.speed.R

/** A map filter button's click: unmarks every button and selects the filter at its index. */
class FilterClickListener(val fragment: MapFragment, val filters: ArrayList<FilterButton>, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Resets every button, the tapped one too; nothing here marks the selected one.
        filters.forEach {
            it.view.setBackgroundResource(R.drawable.button_white_toggle)
            it.view.setTextColor(v.resources.getColor(R.color.filter_text_color))
        }
        fragment.viewModel.selectFilter(filters[index])
    }
}
