package unnamed;

import android.app.Dialog;
import android.content.Context;

/** A dialog that a tap outside its content cancels when the theme says so. */
public class MonsterDialog extends Dialog {
    public boolean ready;
    public boolean attributeLoaded;
    /**
     * Only when this is true does a tap outside the content cancel the dialog.
     */
    public boolean closeOnTouchOutside;

    public MonsterDialog(Context context) {
        super(context);
    }
}
