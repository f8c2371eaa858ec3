/*
 * Routes clicks from many unrelated views through one listener. The type code fixed at
 * construction picks a branch, and target is cast to whatever that branch expects, so a type
 * paired with the wrong target fails with a ClassCastException at click time. Branches dismiss or
 * cancel dialogs, forward menu and message clicks, record dismissed prompts in AppPreferences, log
 * analytics events, show or hide tips and start speed tests or other activities.
 */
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

public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Values 0 to 14 have their own branches, and every other value falls to the welcome-screen
     * branch.
     */
    public final int type;
    /**
     * The class this must have depends on type, for example a Dismissable for 0 and a Toolbar for
     * 14.
     */
    public final Object target;

    public DispatchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        MenuItemImpl itemData = null;
        Message message = null;

        switch (type) {
            case 0: {
                Dismissable dismissable = (Dismissable) target;
                dismissable.dismiss();
                return;
            }
            case 1: {
                ExpandableView expandable = (ExpandableView) target;
                // An expanded view collapses on click, while a collapsed one passes the click to
                // its delegate, or does nothing when none is set.
                if (expandable.expanded) {
                    expandable.collapse();
                } else if (expandable.clickDelegate != null) {
                    expandable.clickDelegate.onClick(v);
                }
                return;
            }
            case 2: {
                MessageHolder holder = (MessageHolder) target;
                // Only the first view that matches and has a non-null message is used. A copy is
                // sent because a sent Message goes to its handler's queue and is recycled after
                // dispatch, which would spoil the held template for later clicks.
                if (v == holder.firstView && holder.firstMessage != null) {
                    message = Message.obtain(holder.firstMessage);
                } else if (v == holder.secondView && holder.secondMessage != null) {
                    message = Message.obtain(holder.secondMessage);
                } else if (v == holder.thirdView && holder.thirdMessage != null) {
                    message = Message.obtain(holder.thirdMessage);
                }

                if (message != null) {
                    message.sendToTarget();
                }

                // Sent on every click, whichever view was pressed, with what 1 and holder.arg as obj.
                holder.handler.obtainMessage(1, holder.arg).sendToTarget();
                return;
            }
            case 3: {
                AppListAdapter adapter = (AppListAdapter) target;
                SpeedTestDialogPresenter presenter = adapter.speedTestCallback;
                // With no callback attached, the click does nothing, and no analytics event is
                // logged either.
                if (presenter != null) {
                    AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_add_more_and_button_in_list");
                    Fragment fragment = presenter.speedTestFragment;
                    Intent intent = new Intent(fragment.getContext(), AppChooserActivity.class);
                    // Request code 0 identifies this chooser's result when it comes back to the
                    // fragment.
                    fragment.startActivityForResult(intent, 0, null);
                }
                return;
            }
            case 4: {
                MonsterDialog dialog = (MonsterDialog) target;
                // Clicks are ignored until the dialog is both ready and showing.
                if (dialog.ready && dialog.isShowing()) {
                    // The theme flag is read once per dialog and then cached. When the theme does
                    // not set it, getBoolean falls back to true, so outside touches cancel.
                    if (!dialog.attributeLoaded) {
                        TypedArray attributes = dialog.getContext().obtainStyledAttributes(new int[]{
                                android.R.attr.windowCloseOnTouchOutside});
                        dialog.closeOnTouchOutside = attributes.getBoolean(0, true);
                        attributes.recycle();
                        dialog.attributeLoaded = true;
                    }

                    if (dialog.closeOnTouchOutside) {
                        dialog.cancel();
                    }
                }
                return;
            }
            case 5: {
                // The welcome prompt is recorded as dismissed first, so it counts as seen even
                // when no test starts.
                AppPreferences
                        .getInstance()
                        .markDismissed("pref_monster_dialog_welcome");

                MainActivity mainActivity = ((WelcomeFlow) target).activity;
                SpeedTestFragment fragment = mainActivity.speedTestFragment;
                // A test starts only when the fragment exists and the selected tab index is 0.
                if (fragment != null && mainActivity.selectedTab == 0) {
                    fragment.onStartClicked();
                }
                return;
            }
            case 6: {
                DatePickerHelper datePicker = (DatePickerHelper) target;
                DatePickerHelper.DateUnit unit = datePicker.currentUnit;
                // Toggles between YEAR and DAY and leaves any other unit unchanged.
                if (unit == DatePickerHelper.DateUnit.YEAR) {
                    datePicker.setUnit(DatePickerHelper.DateUnit.DAY);
                } else if (unit == DatePickerHelper.DateUnit.DAY) {
                    datePicker.setUnit(DatePickerHelper.DateUnit.YEAR);
                }
                return;
            }
            case 7: {
                NavigationMenuItemView item = (NavigationMenuItemView) v;
                NavigationMenuPresenter presenter = (NavigationMenuPresenter) target;
                boolean updated = false;
                // Menu-state updates are suspended while the action runs and resumed afterwards.
                // The menu view is refreshed at most once, and only when a checkable item's action
                // returned true.
                if (presenter.menuState != null) {
                    presenter.menuState.updateSuspended = true;
                }

                itemData = item.getItemData();
                boolean result = presenter.menu.performItemAction(itemData, presenter, 0);
                if (itemData != null && itemData.isCheckable() && result) {
                    presenter.menuState.setCheckedItem(itemData);
                    updated = true;
                }

                if (presenter.menuState != null) {
                    presenter.menuState.updateSuspended = false;
                }

                if (updated) {
                    presenter.updateMenuView();
                }
                return;
            }
            case 8: {
                SettingsDataCollectionActivity activity = (SettingsDataCollectionActivity) target;
                activity.finish();
                return;
            }
            case 9: {
                SwitchCompat switchView = (SwitchCompat) target;
                switchView.toggle();
                return;
            }
            case 10: {
                PermissionRequestCallback callback = (PermissionRequestCallback) target;
                SpeedTestFragment fragment = (SpeedTestFragment) callback.fragment;
                AdHelper adHelper = fragment.mAdHelper;
                // Tips follow the current auto-tips preference. With no helper this step is
                // skipped, but the test may still start.
                if (adHelper != null) {
                    if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                        adHelper.show();
                    } else {
                        adHelper.hide();
                    }
                }

                // beginTest runs only when the callback's requestAgain flag is set.
                if (callback.requestAgain) {
                    fragment.beginTest();
                }
                return;
            }
            case 11: {
                SpeedTestDialogPresenter presenter = (SpeedTestDialogPresenter) target;
                // Turning tips off is recorded as a dismissed prompt, a preference change and an
                // analytics event. The helper then re-reads the preference just written, so it
                // follows the new setting.
                AppPreferences
                        .getInstance()
                        .markDismissed("pref_monster_dialog_run_speedtest");

                AppPreferences
                        .getInstance()
                        .disableAutoTips();

                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment",
                        "monster_auto_tips_turned_off", "start_test_dialog");
                AdHelper adHelper = presenter.speedTestFragment.mAdHelper;
                if (adHelper != null) {
                    if (AppPreferences.getInstance().isAutoTipsEnabled()) {
                        adHelper.show();
                    } else {
                        adHelper.hide();
                    }
                }
                return;
            }
            case 12: {
                // The event is logged on every click, but the prompt is suppressed for later only
                // when the checkbox is ticked.
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment",
                        "monster_dialog_data_usage", "got_it");

                CheckBox checkBox = (CheckBox) target;
                if (checkBox.isChecked()) {
                    AppPreferences
                            .getInstance()
                            .markDismissed("pref_monster_dialog_data_usage");
                }
                return;
            }
            case 13: {
                TestDetailsActivity activity = (TestDetailsActivity) target;
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 14: {
                Toolbar toolbar = (Toolbar) target;
                // The collapse runs only when the toolbar holds an expanded action view.
                toolbar.collapseActionView();
                return;
            }
            default: {
                WelcomeActivity activity = (WelcomeActivity) target;
                // The listener is removed first, so later taps cannot log the event or accept the
                // terms a second time.
                activity.letsGoButton.setOnClickListener(null);
                WelcomePresenter presenter = activity.presenter;
                ((AnalyticsTracker) presenter.analytics).trackEvent("welcome_activity", "clicked_button_to_accept_terms");
                presenter.acceptTerms(true);
            }
        }
    }
}
