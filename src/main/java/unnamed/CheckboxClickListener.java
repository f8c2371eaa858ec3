package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * A dialog button with a "don't show again" box, picked by kind.
 * 3: the data-usage warning's "start anyway": the ticked box turns the warning off, then the test starts.
 */
public final class CheckboxClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final CheckBox checkBox;

    public CheckboxClickListener(int kind, Object first, CheckBox checkBox) {
        this.kind = kind;
        this.first = first;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // An unticked box leaves the warning on; the test starts either way.
        if (checkBox.isChecked()) {
            AppPreferences.getInstance().markDismissed("pref_monster_dialog_data_usage");
        }
        ((SpeedTestFragment) first).beginTest();
    }
}
