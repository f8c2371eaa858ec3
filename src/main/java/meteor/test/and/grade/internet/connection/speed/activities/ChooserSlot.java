/*
 * Wraps one app cell of the chooser screen, as one of three kinds: a fresh view inflated for the
 * grid of candidates (CHOOSEABLE), an empty slot looked up in the activity's layout, or a
 * looked-up slot already holding an app (CHOSEN). Each constructor creates a ChooserTouchListener
 * that shares this instance, then fills or clears the view through bindApp. The view, state and
 * appInfo fields are public and are changed directly by the touch listener during drags.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.PerformanceItem;
import unnamed.PerformanceSummary;
import unnamed.ResourceResolver;

public final class ChooserSlot {
    public final View view;
    public AppChooserActivity.SlotState state;
    public PerformanceItem appInfo;
    public TextView nameView;
    public ImageView logoView;
    public ImageView backgroundView;
    public final AppChooserActivity activity;

    public ChooserSlot(AppChooserActivity activity, PerformanceItem appInfo) {
        this.activity = activity;
        state = AppChooserActivity.SlotState.EMPTY;
        ChooserTouchListener chooserTouchListener = new ChooserTouchListener(this);
        state = AppChooserActivity.SlotState.CHOOSEABLE;
        this.appInfo = appInfo;

        // The view must be assigned before bindApp, because bindApp finds its child views through
        // this.view.
        view = LayoutInflater.from(activity)
                .inflate(R.layout.activity_app_chooser_single_app, null);
        bindApp(appInfo);
        view.setOnTouchListener(chooserTouchListener);
    }

    public ChooserSlot(AppChooserActivity activity, int viewId) {
        this.activity = activity;
        state = AppChooserActivity.SlotState.EMPTY;
        ChooserTouchListener chooserTouchListener = new ChooserTouchListener(this);
        state = AppChooserActivity.SlotState.EMPTY;
        view = activity.findViewById(viewId);
        // appInfo is still null here, so bindApp takes its empty branch and resets state to EMPTY.
        bindApp(appInfo);
        view.setOnTouchListener(chooserTouchListener);
    }

    public ChooserSlot(AppChooserActivity activity, PerformanceItem appInfo, int viewId) {
        this.activity = activity;
        state = AppChooserActivity.SlotState.EMPTY;
        ChooserTouchListener chooserTouchListener = new ChooserTouchListener(this);
        state = AppChooserActivity.SlotState.CHOSEN;
        this.appInfo = appInfo;

        view = activity.findViewById(viewId);
        bindApp(appInfo);
        // nameView is only set once bindApp has run, so hiding the name has to come after that
        // call.
        nameView.setVisibility(View.GONE);
        view.setOnTouchListener(chooserTouchListener);
    }

    /**
     * Re-caches the three child views on every call, then shows the item's name and icon, or
     * clears the slot when appItem is null.
     */
    public final void bindApp(PerformanceItem appItem) {
        final View view = this.view;
        nameView = view.findViewById(R.id.tvName);
        logoView = view.findViewById(R.id.ivAppLogo);
        backgroundView = view.findViewById(R.id.ivAppLogoBackground);
        AppChooserActivity appChooserActivity = this.activity;
        if (appItem != null) {
            PerformanceSummary performanceSummary = appItem.summary;
            nameView.setText(performanceSummary.name);
            // The icon resource name comes from the item's icon file name: "speed.png" becomes
            // "icon_speed", which is looked up as a drawable in the activity.
            String iconBaseName = performanceSummary.iconName.replace(".png", "");
            int iconResId =
                    ResourceResolver.resolve("icon_" + iconBaseName, Drawable.class, appChooserActivity);

            logoView.setImageResource(iconResId);
            backgroundView.setImageResource(R.drawable.button_app_not_chosen);
        } else {
            // Clearing a slot always marks it EMPTY, so callers that want another state must set
            // it after calling this.
            state = AppChooserActivity.SlotState.EMPTY;

            nameView.setVisibility(View.GONE);
            // Resource id 0 removes the logo image.
            logoView.setImageResource(0);
            backgroundView.setImageResource(R.drawable.circle_transparent_white_border);
        }
        if (appItem != null && !appItem.chosen) {
            nameView.setText(appItem.summary.name);
        }
    }
}
