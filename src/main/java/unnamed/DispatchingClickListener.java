package unnamed;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.internal.NavigationMenuItemView;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeFlow;

/**
 * One listener class shared by many views. type picks the branch, and target must be the class
 * that branch casts to, or onClick throws ClassCastException. Any type outside 0 to 14 takes the
 * WelcomeActivity branch.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DispatchingClickListener(Object t, int type) {
        this.type = type;
        this.target = t;
    }

    @Override
    public final void onClick(View v) {
        MenuItemImpl itemData = null;
        Message message = null;

        switch (type) {
            case 0: {
                Dismissable p = (Dismissable) target;
                p.dismiss();
                return;
            }
            case 1: {
                ExpandableView p = (ExpandableView) target;
                if (p.expanded) {
                    p.collapse();
                } else if (p.clickDelegate != null) {
                    p.clickDelegate.onClick(v);
                }
                return;
            }
            case 2: {
                MessageHolder p = (MessageHolder) target;
                // Only the first view that matches and has a stored message sends. Message.obtain
                // sends a copy, so the stored message stays usable for later clicks.
                if (v == p.firstView && p.firstMessage != null) {
                    message = Message.obtain(p.firstMessage);
                } else if (v == p.secondView && p.secondMessage != null) {
                    message = Message.obtain(p.secondMessage);
                } else if (v == p.thirdView && p.thirdMessage != null) {
                    message = Message.obtain(p.thirdMessage);
                }

                if (message != null) {
                    message.sendToTarget();
                }

                // Sent on every click, whichever view was pressed, with what 1 and p.arg as obj.
                p.handler.obtainMessage(1, p.arg).sendToTarget();
                return;
            }
            case 3: {
                AppListAdapter p = (AppListAdapter) target;
                SpeedTestDialogPresenter presenter = p.speedTestCallback;
                if (presenter != null) {
                    AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_add_more_and_button_in_list");
                    Fragment fragment = presenter.speedTestFragment;
                    Intent intent = new Intent(fragment.getContext(), AppChooserActivity.class);
                    fragment.startActivityForResult(intent, 0, null);
                }
                return;
            }
            case 4: {
                MonsterDialog p = (MonsterDialog) target;
                // The theme attribute is read lazily on the first click while showing and then
                // cached. It defaults to true when the theme leaves it unset.
                if (p.ready && p.isShowing()) {
                    if (!p.attributeLoaded) {
                        TypedArray a = p.getContext().obtainStyledAttributes(new int[]{
                                android.R.attr.windowCloseOnTouchOutside});
                        p.closeOnTouchOutside = a.getBoolean(0, true);
                        a.recycle();
                        p.attributeLoaded = true;
                    }

                    if (p.closeOnTouchOutside) {
                        p.cancel();
                    }
                }
                return;
            }
            case 5: {
                AppPreferences
                        .getInstance()
                        .markDismissed("pref_monster_dialog_welcome");

                MainActivity mainActivity = ((WelcomeFlow) target).activity;
                SpeedTestFragment stf = mainActivity.speedTestFragment;
                // A test starts only when the speed test fragment exists and the first tab is
                // selected.
                if (stf != null && mainActivity.selectedTab == 0) {
                    stf.onStartClicked();
                }
                return;
            }
            case 6: {
                DatePickerHelper p = (DatePickerHelper) target;
                DatePickerHelper.DateUnit du = p.currentUnit;
                // Toggles between YEAR and DAY. Any other unit is left as it is.
                if (du == DatePickerHelper.DateUnit.YEAR) {
                    p.setUnit(DatePickerHelper.DateUnit.DAY);
                } else if (du == DatePickerHelper.DateUnit.DAY) {
                    p.setUnit(DatePickerHelper.DateUnit.YEAR);
                }
                return;
            }
            case 7: {
                NavigationMenuItemView item = (NavigationMenuItemView) v;
                NavigationMenuPresenter p = (NavigationMenuPresenter) target;
                boolean updated = false;
                // updateSuspended stays true while the item action runs and is cleared afterwards.
                // The menu view is refreshed only when a checkable item was checked.
                if (p.menuState != null) {
                    p.menuState.updateSuspended = true;
                }

                itemData = item.getItemData();
                boolean result = p.menu.performItemAction(itemData, p, 0);
                if (itemData != null && itemData.isCheckable() && result) {
                    p.menuState.setCheckedItem(itemData);
                    updated = true;
                }

                if (p.menuState != null) {
                    p.menuState.updateSuspended = false;
                }

                if (updated) {
                    p.updateMenuView();
                }
                return;
            }
            case 8: {
                SettingsDataCollectionActivity p = (SettingsDataCollectionActivity) target;
                p.finish();
                return;
            }
            case 9: {
                SwitchCompat p = (SwitchCompat) target;
                p.toggle();
                return;
            }
            case 10: {
                PermissionRequestCallback p = (PermissionRequestCallback) target;
                SpeedTestFragment stf = (SpeedTestFragment) p.fragment;
                AdHelper adHelper = stf.mAdHelper;
                if (adHelper != null) {
                    // Ad visibility follows the current auto-tips preference before the test may
                    // be restarted.
                    if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                        adHelper.show();
                    } else {
                        adHelper.hide();
                    }
                }

                // The test restarts only when the permission request asked for it.
                if (p.requestAgain) {
                    stf.beginTest();
                }
                return;
            }
            case 11: {
                SpeedTestDialogPresenter p = (SpeedTestDialogPresenter) target;
                AppPreferences
                        .getInstance()
                        .markDismissed("pref_monster_dialog_run_speedtest");

                AppPreferences
                        .getInstance()
                        .disableAutoTips();

                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment",
                        "monster_auto_tips_turned_off", "start_test_dialog");
                AdHelper adHelper = p.speedTestFragment.mAdHelper;
                if (adHelper != null) {
                    // The preference is read again after disabling it, so the ad helper follows
                    // the stored value.
                    if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                        adHelper.show();
                    } else {
                        adHelper.hide();
                    }
                }
                return;
            }
            case 12: {
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment",
                        "monster_dialog_data_usage", "got_it");

                CheckBox cb = (CheckBox) target;
                // The event is logged on every click. The dialog is marked dismissed only when the
                // box is checked.
                if (cb.isChecked()) {
                    AppPreferences
                            .getInstance()
                            .markDismissed("pref_monster_dialog_data_usage");
                }
                return;
            }
            case 13: {
                TestDetailsActivity p = (TestDetailsActivity) target;
                p.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 14: {
                Toolbar p = (Toolbar) target;
                // The collapse runs only when the toolbar holds an expanded action view.
                p.collapseActionView();
                return;
            }
            default: {
                WelcomeActivity p = (WelcomeActivity) target;
                // The listener is cleared before accepting, so further taps on this button no
                // longer reach this handler.
                p.letsGoButton.setOnClickListener(null);
                WelcomePresenter presenter = p.presenter;
                ((AnalyticsTracker) presenter.analytics).trackEvent("welcome_activity", "clicked_button_to_accept_terms");
                presenter.acceptTerms(true);
            }
        }
    }
}
