package unnamed;

import android.view.View;

/** A mascot bubble's button; kind 9 is "got it" on the apps dialog, which is then not offered again. */
public final class DialogAction implements View.OnClickListener {
    public final int kind;

    public DialogAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Every click marks the apps dialog as dismissed, whatever kind is.
        AppPreferences.getInstance().markDismissed("pref_monster_dialog_apps");
    }
}
