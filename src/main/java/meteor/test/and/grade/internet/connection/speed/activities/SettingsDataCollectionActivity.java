/*
 * Shows the data-collection switch, whose starting state comes from the EXTRAS_GDPR_STATE extra.
 * Its changes go to SettingsCheckedListener, and taps on the title go to a
 * DispatchingClickListener.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.DispatchingClickListener;
import unnamed.ErrorLogger;
import unnamed.ServiceLocator;
import unnamed.SettingsCheckedListener;
import unnamed.InsetsPadding;

public class SettingsDataCollectionActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Looked up through ServiceLocator when the activity object is built, before onCreate runs.
     */
    public final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);
    /**
     * Read from the intent in onCreate; false when the extra is absent.
     */
    public boolean fromGdprAgreement = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_data_collection);
        InsetsPadding.apply(findViewById(R.id.data_collection_settings_root_view));
        fromGdprAgreement = getIntent().getBooleanExtra("EXTRAS_FROM_GDPR_AGREEMENT", false);
        // Both extras default to false, so a plain launch shows the switch off.
        final boolean gdprState = getIntent().getBooleanExtra("EXTRAS_GDPR_STATE", false);
        final Toolbar toolbar = findViewById(R.id.toolbarDataCollectionSettingsActivity);
        toolbar.setTitle(getString(R.string.data_collection_programme));
        setupToolbar(toolbar);
        try {
            supportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException ex) {
            ErrorLogger.log(ex, "SettingsDataCollectionA");
        }
        supportActionBar().show();
        toolbar.setNavigationOnClickListener(new DispatchingClickListener(this, 8));
        final SwitchCompat swDataCollection = findViewById(R.id.swDataCollection);
        swDataCollection.setChecked(gdprState);
        swDataCollection.setOnCheckedChangeListener(new SettingsCheckedListener(this, 2));
        final TextView tvDataContributionTitle = findViewById(R.id.tvDataContributionTitle);
        tvDataContributionTitle.setClickable(true);
        // The title's listener is given the switch itself rather than the activity.
        tvDataContributionTitle.setOnClickListener(new DispatchingClickListener(swDataCollection, 9));
    }
}
