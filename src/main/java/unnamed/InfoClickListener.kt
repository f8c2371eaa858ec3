/*
 * On a click, shows a dialog that explains the coverage map's network types, built on the clicked
 * view's context, with a single OK button that only dismisses it.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog
import meteor.test.and.grade.internet.connection.speed.R

/** Explains the coverage filter's network types. */
class InfoClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage(R.string.coverage_map_network_type_info)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
