package unnamed

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The bottom sheet that explains background location. */
class BackgroundPermissionDialog(context: Context) : BottomSheetDialog(context) {
    /** Creates the sheet's behaviour before show, so that it can be set up. */
    fun ensureBehavior() {
        // Reading behavior makes BottomSheetDialog create it; the value itself is dropped.
        behavior
    }
}
