package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The app's base activity (AppCompat): a screen's toolbar serves as its action bar. */
public class BaseActivity extends AppCompatActivity {
    /** The holiday decorations over this screen, once they have started. */
    public HolidayLayoutListener decorator;

    public final void setupToolbar(Toolbar toolbar) {
        // The toolbar must already be in the content view. Until this runs, supportActionBar may
        // return null.
        setSupportActionBar(toolbar);
    }

    public final ActionBar supportActionBar() {
        return getSupportActionBar();
    }
}
