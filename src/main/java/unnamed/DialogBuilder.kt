package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Builds an alert dialog that shows the view set in params. */
class DialogBuilder(val context: Context) {
    val params = DialogParams()

    /**
     * Each call builds a new dialog from params.view as it is at that moment.
     */
    fun create(): AlertDialog = AlertDialog.Builder(context).setView(params.view).create()
}
