/*
 * Shows the general settings: a swipe-to-open-menu switch backed by the pref_swipe_menu
 * preference, and a location row. The row's text, color and button label show whether location
 * permission is granted. updateLocationStatus reads the permission state. It is called from
 * onCreate and again when an activity result or permission result arrives with request code 100,
 * so the row follows changes made while the screen was away.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.ColorScheme;
import unnamed.ErrorLogger;
import unnamed.GeneralClickListener;
import unnamed.JsArgs;
import unnamed.PermissionUtils;
import unnamed.SwipeToggleListener;
import unnamed.InsetsPadding;

public class SettingsGeneralActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set to this in onCreate; null before that.
     */
    public SettingsGeneralActivity self;
    public TextView locationStatus;
    public Button locationButton;
    public SwitchCompat swipeMenuSwitch;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies is in place before
        // the layout is inflated.
        PermissionUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_general);
        InsetsPadding.apply(findViewById(R.id.general_settings_root_view));
        self = this;
        final Toolbar toolbar = findViewById(R.id.toolbarGeneralSettingsActivity);
        toolbar.setTitle(getString(R.string.general_settings));
        setupToolbar(toolbar);
        try {
            supportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException ex) {
            ErrorLogger.log(ex, "SettingsGeneralActivity");
        }
        supportActionBar().show();
        toolbar.setNavigationOnClickListener(new GeneralClickListener(this, 0));
        swipeMenuSwitch = findViewById(R.id.swSwipeToOpenMenu);
        // The swipe menu counts as off when the preference was never stored.
        swipeMenuSwitch.setChecked(AppPreferences.getInstance().getPreferences().getBoolean("pref_swipe_menu", false));
        swipeMenuSwitch.setOnCheckedChangeListener(new SwipeToggleListener());
        final TextView tvSwipeToOpenMenuTitle = findViewById(R.id.tvSwipeToOpenMenuTitle);
        tvSwipeToOpenMenuTitle.setClickable(true);
        tvSwipeToOpenMenuTitle.setOnClickListener(new GeneralClickListener(this,  1));
        locationStatus = findViewById(R.id.tvLocationStatus);
        locationButton = findViewById(R.id.btChangeLocationPermission);
        locationButton.setOnClickListener(new GeneralClickListener(this, 2));
        // Must come after locationStatus and locationButton are assigned above, since it writes to
        // both.
        updateLocationStatus();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes go only to super.
        if (requestCode == 100) {
            updateLocationStatus();
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission request also comes back with code 100.
        if (requestCode == 100) {
            updateLocationStatus();
        }
    }

    /**
     * Either fine or coarse access counts as on.
     */
    public final void updateLocationStatus() {
        // When access is granted, the button offers to deny it; otherwise it offers to allow it.
        // Each state takes its text color from its own theme attribute.
        if ((JsArgs.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED  || JsArgs.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            locationStatus.setText(R.string.location_access_is_on);
            locationStatus.setTextColor(ColorScheme.INSTANCE.getAttrColor(this, R.attr.settings_text_permission_granted));
            locationButton.setText(R.string.settings_deny_permission);
        } else {
            locationStatus.setText(R.string.location_access_is_off);
            locationStatus.setTextColor(ColorScheme.INSTANCE.getAttrColor(this, R.attr.settings_text_permission_denied));
            locationButton.setText(R.string.settings_allow_permission);
        }
    }
}
