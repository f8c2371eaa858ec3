/*
 * Shows an informational dialog over the speed test results list, with a legend view whose rocket
 * row appears only when PerformanceSummary rates the result as rocket. show() prepares the
 * fragment's DialogHelper and stores the title and message as a DialogContent tag on the results
 * list. It then passes that list as the anchor and reads the tag back to fill and render the
 * helper. Nothing is shown unless the list exists and is fully opaque, the host layout and content
 * view are ready, and AppPreferences enables dialogs.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

public final class MonsterDialogPresenter implements DialogPresenter {
    public final SpeedTestFragment fragment;

    public MonsterDialogPresenter(SpeedTestFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void show() {
        final SpeedTestFragment fragment = this.fragment;
        // The helper is created once and kept on the fragment, so later calls reuse it. The button
        // is set on every call, even when a later check returns early.
        if (fragment.dialogHelper == null) {
            fragment.dialogHelper = new DialogHelper(fragment.mAdHelper);
        }

        fragment.dialogHelper.setButton(fragment.getString(R.string.got_it), new DialogAction(9));
        final View resultsList = fragment.mRecyclerView;
        // Only an alpha of exactly 1.0 passes; a list still fading in, say at 0.5, skips the
        // dialog entirely.
        if (resultsList != null && resultsList.getAlpha() == 1.0f) {
            final View taggedView = fragment.mRecyclerView;
            final String title = fragment.getString(R.string.monster_dialog_app_performance_title);
            final String message = fragment.getString(R.string.monster_dialog_app_performance_message);
            final DialogContent content = new DialogContent();
            content.title = title;
            content.message = message;
            taggedView.setTag(content);

            final boolean showRocket = PerformanceSummary.isRocket(fragment.mSpeedResultData);
            final DialogHelper dialogHelper = fragment.dialogHelper;
            final View anchor = fragment.mRecyclerView;
            final View legend = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.monster_extension_dialog_legend, null);
            final TextView awesomeLegend = (CircularTextView) legend.findViewById(R.id.awesomeLegend);
            final ColorScheme colorScheme = ColorScheme.INSTANCE;
            awesomeLegend.setTextColor(colorScheme.getColorAwesomeText());
            ((CircularTextView) legend.findViewById(R.id.rocketLegend)).setTextColor(colorScheme.getColorRocketText());
            legend.findViewById(R.id.rocketGroup).setVisibility(showRocket ? View.VISIBLE : View.GONE);

            final View[] extensionViews = {legend};
            final View contentView = dialogHelper.contentView;
            // This is checked only after the legend has been inflated and styled, so an early
            // return here discards that view.
            if (!dialogHelper.host.layoutReady) {
                ErrorLogger.log("SimpleMonsterDialog", "Monster layout not ready yet");
                return;
            }
            if (anchor != null) {
                AppPreferences.getInstance();
                if (AppPreferences.isDialogEnabled()) {
                    if (contentView == null) {
                        ErrorLogger.log("SimpleMonsterDialog", "View not ready yet, called in show()");
                        return;
                    }
                    // clearExtensions runs before the new legend is added, and layoutExtension is
                    // looked up again from rootView on each call.
                    dialogHelper.clearExtensions();
                    dialogHelper.layoutExtension = dialogHelper.rootView.findViewById(R.id.layoutExtension);
                    final View extension = extensionViews[0];
                    if (extension != null) {
                        dialogHelper.extensionViews.add(extension);
                        dialogHelper.layoutExtension.addView(extension);
                    }
                    final Object tag = anchor.getTag();
                    // The tag was set on this same list above, so the title and message come from
                    // that DialogContent; render(0) then draws the dialog.
                    if (tag instanceof DialogContent) {
                        contentView.setVisibility(View.VISIBLE);
                        dialogHelper.anchorView = anchor;
                        final DialogContent anchorContent = (DialogContent) tag;
                        dialogHelper.title = anchorContent.title;
                        dialogHelper.message = anchorContent.message;
                        dialogHelper.render(0);
                    }
                }
            }
        }
    }
}
