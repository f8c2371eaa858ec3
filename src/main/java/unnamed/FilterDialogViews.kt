/*
 * Holds the filter dialog's views in nullable fields that stay null until assigned.
 */
package unnamed

import android.view.View

/** The coverage filter dialog's views. */
class FilterDialogViews {
    var root: View? = null
    var checkBox2g: View? = null
    var checkBox4g: View? = null
    var checkBox5g: View? = null
    var closeIcon: View? = null
    var infoIcon: View? = null
}
