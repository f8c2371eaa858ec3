package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A bottom-sheet dialog: its sheet container, the sheet's behaviour and the edge callback registered on it. */
class SheetDialog(context: Context, val container: FrameLayout, val behavior: BottomSheetBehavior<FrameLayout>) :
    Dialog(context) {
    /**
     * Null until one is set; this class neither reads nor registers it.
     */
    var edgeCallback: EdgeCallback? = null
}
