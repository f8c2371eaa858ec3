/*
 * Feeds a place-search dropdown from a shared list. addAll appends to that list, but nothing is
 * shown until the filter runs again. The filter keeps the City entries whose name or ASCII name
 * starts with the trimmed text, ignoring case. It sorts them by straight-line distance to
 * cameraTarget and keeps at most 20. publishResults then swaps them into shown, which backs the
 * count, the items and the rows.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng

/** The place search's suggestions: the places whose name starts with the typed text, the nearest to the camera first. */
class SearchAdapter(val context: Context, val list: SearchResultList) : BaseAdapter(), Filterable {
    var cameraTarget: LatLng? = null
    private var shown: List<City> = emptyList()

    fun clear() {
        list.items.clear()
        shown = emptyList()
        notifyDataSetChanged()
    }

    fun addAll(items: Collection<City>) {
        list.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount() = shown.size

    override fun getItem(position: Int): City = shown[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as TextView?
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false) as TextView
        val city = shown[position]
        view.text = "${city.name}, ${city.fullName}"
        return view
    }

    override fun getFilter() = object : Filter() {
        override fun performFiltering(prefix: CharSequence?): FilterResults {
            val text = prefix?.toString()?.trim().orEmpty()
            // Read once, so every comparison in one sort uses the same target; with none, all keys
            // are 0 and the stable sort keeps the list order.
            val target = cameraTarget
            val matches = list.items.filterIsInstance<City>()
                .filter { text.isNotEmpty() && (it.name.startsWith(text, true) || it.asciiName.startsWith(text, true)) }
                .sortedBy { if (target == null) 0f else distance(it, target) }
                .take(MAX_SUGGESTIONS)
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(prefix: CharSequence?, results: FilterResults) {
            // A missing result becomes an empty list.
            shown = results.values as List<City>? ?: emptyList()
            notifyDataSetChanged()
        }

        // Fills the search box with the bare name, not the "name, full name" text of the row.
        override fun convertResultToString(result: Any?) = (result as City).name
    }

    private fun distance(city: City, target: LatLng): Float {
        val out = FloatArray(1)
        // Writes the distance in metres into out[0].
        Location.distanceBetween(city.latitude, city.longitude, target.latitude, target.longitude, out)
        return out[0]
    }

    companion object {
        const val MAX_SUGGESTIONS = 20
    }
}
