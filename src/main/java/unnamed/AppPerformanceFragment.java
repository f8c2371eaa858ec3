/*
 * Shows one app's expected performance for a speed test record, then fills a grid with a rating
 * for each app in the summary's list. onCreateView loads a record from the database when none was
 * set and rates the summary's own package. It colours the title, name and value texts and the
 * container background from that rating, then calls populateGrid. populateGrid maps each listed
 * app to its rating, sizes the grid from the map's size and posts a BackgroundTask to fill it. The
 * transition names and the host callback run after the try block, so they still happen when a null
 * is caught and logged.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public class AppPerformanceFragment extends Fragment {

    /**
     * Source of the header name, package name, icon name and the apps list shown in the grid.
     */
    public PerformanceSummary performanceSummary;
    public SpeedResultData speedTestRecord;
    /**
     * Grid dimensions last chosen by populateGrid, recomputed on every call.
     */
    public int rowCount;
    public int columnCount;
    public GridLayout gridLayout;
    /**
     * Suffix for the shared-element transition names; stays -1 unless set before the view is
     * created.
     */
    public int transitionIndex = -1;

    /**
     * Rebuilds the grid from scratch for the current record, so it must run after speedTestRecord
     * is set.
     */
    public final void populateGrid(View view) {
        // Without a speed test record there is no performance map
        Map<PerformanceSummary, Performance> performances;
        if (speedTestRecord == null) {
            performances = null;
        } else {
            performances = new HashMap<>();
            // Each app is rated against this fragment's record; apps is cast to an ArrayList, so
            // it must hold PerformanceSummary entries.
            for (PerformanceSummary appInfo : (ArrayList<PerformanceSummary>) performanceSummary.apps) {
                performances.put(appInfo, PerformanceSummary.computePerformance(appInfo.packageName, speedTestRecord));
            }
        }
        GridLayout layout = view.findViewById(R.id.activityPerformancesGridLayout);
        // Clearing old children first keeps repeated calls from stacking cells.
        layout.removeAllViews();
        layout.destroyDrawingCache();

        // Apps go two per row, rounding up: 3 apps give 2 columns and (3+1)/2 = 2 rows, 1 app
        // gives 1 column and 1 row, and 0 apps give 0 rows.
        columnCount = (performances.keySet().size() > 1) ? 2 : 1;
        rowCount = (performances.keySet().size() + 1) / 2;

        // Exactly two apps are stacked in one column instead of sharing a row.
        if (performances.keySet().size() == 2) {
            columnCount = 1;
            rowCount = 2;
        }

        layout.setColumnCount(columnCount);
        layout.setRowCount(rowCount);

        // Filling is deferred to the layout's message queue; the task gets the map, the grid and a
        // start index of 0.
        layout.post(new BackgroundTask(this, performances, layout, 0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_app_performance, container, false);
        // A fragment created without a record loads the latest one before binding uses it.
        if (speedTestRecord == null) {
            speedTestRecord = SpeedTestDatabase.getInstance(getContext()).resultDao().getRecord();
        }
        try {
            gridLayout = view.findViewById(R.id.activityPerformancesGridLayout);

            TextView expected_performance_title = view.findViewById(R.id.tvExpected_performance_title);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvExpected_performance_value = view.findViewById(R.id.tvExpected_performance_value);
            tvName.setText(performanceSummary.name);

            // Uses the same rating call as the grid, so the header and a grid cell for the same
            // package agree.
            Performance performance = PerformanceSummary.computePerformance(performanceSummary.packageName, speedTestRecord);
            int colorId;

            // 0 is awesome, 1 is very good, 2 is good and 4 is rocket; any other value, 3
            // included, shows poor. Only 0 and 4 get their own colours.
            switch (performance.getValue()) {
                case 0:
                    tvExpected_performance_value.setText(getContext().getResources().getString(R.string.result_awesome));
                    colorId = R.color.circular_text_view_color4;
                    break;
                case 1:
                    tvExpected_performance_value.setText(getContext().getResources().getString(R.string.result_very_good));
                    colorId = R.color.circular_text_view_color1;
                    break;
                case 4:
                    tvExpected_performance_value.setText(getContext().getResources().getString(R.string.result_rocket));
                    colorId = R.color.circular_text_view_color5;
                    break;
                case 2:
                    tvExpected_performance_value.setText(getContext().getResources().getString(R.string.result_good));
                    colorId = R.color.circular_text_view_color1;
                    break;
                default:
                    tvExpected_performance_value.setText(getContext().getResources().getString(R.string.result_poor));
                    colorId = R.color.circular_text_view_color1;
                    break;
            }
            tvExpected_performance_value.setTextColor(getResources().getColor(colorId));
            tvName.setTextColor(getResources().getColor(colorId));
            expected_performance_title.setTextColor(getResources().getColor(colorId));


            ImageView appLogo = view.findViewById(R.id.ivAppLogo);

            // Builds the drawable name from the icon file name, e.g. "maps.png" becomes
            // "icon_maps".
            int id = ResourceResolver.resolve("icon_" + performanceSummary.iconName.replace(".png", ""), Drawable.class, getContext());
            appLogo.setImageResource(id);

            //set drawable BG
            Drawable drawable = view.findViewById(R.id.appInfoContainer).getBackground();
            int color = ColorScheme.INSTANCE.getColorForPerformance(performance);
            // BlendModeColorFilter needs API 29 (Q); older versions use the PorterDuff overload
            // with the same SRC_ATOP mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
            } else
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            populateGrid(view);
        } catch (NullPointerException e) {
            // A null anywhere above skips the rest of binding, populateGrid included, but the view
            // is still returned.
            ErrorLogger.log(e, "AppPerformanceFragment");
        }

        // With the default index these become "Icon_-1" and "Name_-1".
        view.findViewById(R.id.ivAppLogo).setTransitionName("Icon_" + transitionIndex);
        view.findViewById(R.id.tvName).setTransitionName("Name_" + transitionIndex);

        ((FragmentHost) getContext()).onFragmentAttached(this);
        // The host was cast to FragmentHost just above, so a host not implementing it throws
        // ClassCastException before this return.
        return view;
    }

}
