package unnamed;

import android.view.View;

import androidx.core.view.GravityCompat;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/** The main screen's clicks; kind 1 is the toolbar's menu icon, which opens the drawer. */
public final class MainClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Opens from the start edge, the same side that the drawer's item clicks close.
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
