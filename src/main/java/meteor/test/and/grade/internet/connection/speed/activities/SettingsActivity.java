/*
 * Builds the settings hub: links to the general and data-collection screens, a version line, the
 * monster-visibility switch and a hidden holiday-mode switch. onCreate hashes the cohort id from
 * ConfigRepository into a number from 1 to 100 and adds it to the version text, which is wired to
 * FadeVersionClickListener together with the raw id views. Two static helpers take the activity as
 * an argument. setMonsterVisible stores the choice and shows or hides a lazily created AdHelper.
 * setHolidayMode stores its flag, then starts the inherited decorator or tears down its animated
 * decorations.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AdHelper;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.ConfigRepository;
import unnamed.DecorationItem;
import unnamed.ErrorLogger;
import unnamed.FadeVersionClickListener;
import unnamed.HolidayLayoutListener;
import unnamed.InsetsPadding;
import unnamed.JsArgs;
import unnamed.PermissionUtils;
import unnamed.ServiceLocator;
import unnamed.SettingsCheckedListener;
import unnamed.SettingsClickListener;
import unnamed.StringFormatUtils;

public class SettingsActivity extends BaseActivity {
    public SwitchCompat monsterSwitch;
    public SwitchCompat holidaySwitch;
    /**
     * Null until setMonsterVisible first runs; after that it is created once and reused.
     */
    public AdHelper monsterDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        InsetsPadding.apply(findViewById(R.id.settings_root_view));
        final Toolbar toolbar = findViewById(R.id.toolbarSettingsActivity);
        toolbar.setTitle(R.string.your_settings);
        setupToolbar(toolbar);
        // A missing action bar throws here and is only logged, so the screen still opens.
        try {
            supportActionBar().setHomeButtonEnabled(true);
            supportActionBar().show();
        } catch (NullPointerException ex) {
            ErrorLogger.log(ex, "SettingsActivity");
        }
        toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.tvGeneralSettings).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.tvDataCollectionSettings).setOnClickListener(new SettingsClickListener(this, 2));
        // May be null or empty; both cases skip the hash below.
        final String deviceId = JsArgs.asString(ServiceLocator.get(ConfigRepository.class).config.getCohortId());
        final long deviceIdAbsoluteHashedInMod;
        if (deviceId != null && !deviceId.isEmpty()) {
            // MurmurHash3-style 32-bit hash over byte pairs, mapped to 1..100
            final byte[] bytes = deviceId.getBytes(StandardCharsets.UTF_8);
            final int length = bytes.length;
            // Bytes are read two at a time; for an odd length the last byte is left for the tail
            // step.
            final int pairs = length / 2;
            final int pairedLength = pairs * 2;
            int hash = -137723950;
            for (int index = 0; index < pairedLength; index += 2) {
                // Each pair forms one block, with the first byte shifted up 16 bits; the & 0xff
                // masks stop negative bytes from sign-extending.
                final int block = ((bytes[index] & 0xff) << 16 | bytes[index + 1] & 0xff) * -862048943;
                final int mixed = hash ^ (block >>> 17 | block << 15) * 461845907;
                hash = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
            }
            // remainder is 1 only for odd lengths; for example, 5 bytes give 2 pairs (indexes 0 to
            // 3) and a tail byte at index 4.
            final int remainder = length & 1;
            final byte lastByte = remainder >= 1 ? bytes[pairedLength] : (byte) 0;
            if (remainder > 0) {
                final int block = lastByte * -862048943;
                hash ^= (block >>> 17 | block << 15) * 461845907;
            }
            // Folds the byte length into the hash, then three xor-shift and multiply rounds spread
            // the bits before the reduction.
            int finalMix = hash ^ length;
            finalMix = (finalMix ^ finalMix >>> 16) * -2048144789;
            finalMix = (finalMix ^ finalMix >>> 13) * -1028477387;
            finalMix = finalMix ^ finalMix >>> 16;
            // Both branches of the conditional yield finalMix, because for negative x, -(~x + 1)
            // equals x, so this is abs, modulo 100, plus 1; for example, finalMix -250 gives 250,
            // 250 % 100 = 50, and the result is 51.
            deviceIdAbsoluteHashedInMod = Math.abs((0x80000000 & finalMix) != 0 ? -(~finalMix + 1) : finalMix) % 100 + 1;
        } else {
            // A null or empty id maps to 100, the top of the 1..100 range.
            deviceIdAbsoluteHashedInMod = 100L;
        }
        final TextView tvDeviceIdLabel = findViewById(R.id.tvDeviceIdLabel);
        final TextView tvDeviceId = findViewById(R.id.tvDeviceIdTime);
        // A null id is set as is; TextView shows it as empty text.
        tvDeviceId.setText(deviceId);
        final StringBuilder builder = new StringBuilder();
        final StringBuilder versionBuilder = new StringBuilder().append(PermissionUtils.getVersionName(this)).append(" (");
        String versionCode;
        try {
            // Concatenating with "" turns the int versionCode into a string; if the lookup fails,
            // "()" is used instead.
            versionCode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ErrorLogger.log(ex, "Utils");
            versionCode = "()";
        } catch (NullPointerException ex) {
            ErrorLogger.log(ex, "Utils");
            versionCode = "()";
        }
        // Builds the version name, the code in parentheses, then " (" with the hash value and ")"
        // passed to StringFormatUtils.appendLong; name 1.2, code 45 and hash 51 read "1.2 (45)
        // (51)".
        final String versionText = StringFormatUtils.appendLong(builder.append(versionBuilder.append(versionCode).append(")").toString()).append(" ("), deviceIdAbsoluteHashedInMod, ")");
        final TextView tvMeteorVersion = findViewById(R.id.tvMeteorVersion);
        tvMeteorVersion.setText(versionText);
        tvMeteorVersion.setClickable(true);
        tvMeteorVersion.setOnClickListener(new FadeVersionClickListener(tvDeviceId, tvDeviceIdLabel));
        monsterSwitch = findViewById(R.id.switchMonster);
        monsterSwitch.setChecked(AppPreferences.getInstance().isMonsterVisible());
        monsterSwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this, 0));
        final TextView tvMonsterVisibility = findViewById(R.id.tvMonsterVisibility);
        tvMonsterVisibility.setClickable(true);
        tvMonsterVisibility.setOnClickListener(new SettingsClickListener(this, 3));
        // The holiday divider, switch and title are hidden but still get their state and
        // listeners.
        findViewById(R.id.settingHolidaysDivider).setVisibility(View.GONE);
        holidaySwitch = findViewById(R.id.switchHolidaysMode);
        holidaySwitch.setVisibility(View.GONE);
        // Holiday mode counts as on when nothing has been stored.
        holidaySwitch.setChecked(AppPreferences.getInstance().getPreferences().getBoolean("pref_holidays_mode", true));
        holidaySwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this, 1));
        final TextView tvHolidayMode = findViewById(R.id.tvHolidayMode);
        tvHolidayMode.setVisibility(View.GONE);
        tvHolidayMode.setClickable(true);
        tvHolidayMode.setOnClickListener(new SettingsClickListener(this,  4));
    }

    /**
     * Shows the helper after saving true, but hides it before saving false.
     */
    public static void setMonsterVisible(final SettingsActivity activity, final boolean checked) {
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new AdHelper();
        }
        if (checked) {
            AnalyticsTracker.INSTANCE.trackEvent("monster_visibility", "turned_monster_on");
            AppPreferences.getInstance().setMonsterVisibility(true);
            activity.monsterDialog.show();
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("monster_visibility", "turned_monster_off", "using_the_switch");
            activity.monsterDialog.hide();
            AppPreferences.getInstance().setMonsterVisibility(false);
        }
    }

    public static void setHolidayMode(final SettingsActivity activity, final boolean checked) {
        if (checked) {
            AnalyticsTracker.INSTANCE.trackEvent("holiday_mode", "holidays_on");
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("holiday_mode", "holidays_off");
        }
        AppPreferences.getInstance().getPreferences().edit().putBoolean("pref_holidays_mode", checked).apply();
        // apply updates the in-memory preferences at once, so this read returns the value just
        // written.
        if (AppPreferences.getInstance().getPreferences().getBoolean("pref_holidays_mode", true)) {
            final java.util.Calendar calendar = Calendar.getInstance();
            final int month = calendar.get(Calendar.MONTH);
            final int dayOfMonth = calendar.get(Calendar.DATE);
            // Calendar.MONTH is zero-based: 11 is December and 0 is January, so decorations run
            // from December 18 to January 7 inclusive; outside that window, turning the mode on
            // does nothing visible.
            if ((month == 11 && dayOfMonth >= 18) || (month == 0 && dayOfMonth <= 7)) {
                final View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (rootView != null) {
                    // Without a decorator, a HolidayLayoutListener is attached to the content
                    // view's layout pass; otherwise the existing decorator is started again.
                    if (activity.decorator == null) {
                        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new HolidayLayoutListener(0, activity, rootView));
                    } else {
                        activity.decorator.start();
                    }
                }
            }
        } else {
            if (activity.decorator != null) {
                final ArrayList<DecorationItem> decorations = activity.decorator.decorations;
                for (final DecorationItem decoration : decorations) {
                    final ArrayList<ValueAnimator> animators = decoration.animators;
                    for (final ValueAnimator animator : animators) {
                        // Repeats are set to zero before end() so each animator stops at its final
                        // value instead of looping.
                        animator.setRepeatCount(0);
                        animator.end();
                    }
                    // Each decoration's view leaves the decorator's container; the list is cleared
                    // only after the loop, so it is not changed while it is being walked.
                    activity.decorator.container.removeView(decoration.view);
                }
                decorations.clear();
            }
        }
    }
}
