/*
 * Binds the chosen apps in apps to rows inflated from rowLayout and grades each row from the held
 * speed result. Callers set the fields before binding, and call refresh after changing apps,
 * hasResult or result, so that every visible row is bound again. A tap on a row finds the app in
 * the performance repository by object identity and opens the performance screen at that index.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/**
 * The speed test screen's list of the apps the user chose, each with the experience that the
 * latest result gives it; the saved results are in items. A row tap opens that app's performance.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Row> {
    public boolean completed;
    public Context context;
    public int rowLayout;
    public int rowWidth;
    public MonsterDialogPresenter appsCallback;
    public SpeedTestDialogPresenter speedTestCallback;
    public List items = new ArrayList();
    public List<PerformanceSummary> apps = new ArrayList<>();
    public boolean hasResult;
    public SpeedResultData result;

    /** One app's row. */
    public static final class Row extends RecyclerView.ViewHolder {
        public Row(View view) {
            super(view);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent so that the layout's own parameters apply, but does not
        // attach the row, since RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        // Keeps each row at least rowWidth pixels wide, even when its content is narrower.
        view.setMinimumWidth(rowWidth);
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        PerformanceSummary app = apps.get(position);
        ((TextView) row.itemView.findViewById(R.id.tvAppName)).setText(app.name);
        // A tap opens the app's page of the app-performance screen: its index in the repository's items.
        row.itemView.setOnClickListener(v -> {
            List<PerformanceItem> all = Application.getPerformanceRepository().items;
            for (int i = 0; i < all.size(); i++) {
                // Compares references, not contents: a summary that only equals this app's gives
                // no index and opens nothing.
                if (all.get(i).summary == app) {
                    context.startActivity(new Intent(context, AppPerformanceActivity.class).putExtra("extra_item_nr", i));
                }
            }
        });
        TextView grade = row.itemView.findViewById(R.id.tvAppPerformance);
        // Both the flag and a non-null result are needed. Otherwise the grade text is cleared,
        // because a recycled row would still show the grade of the app it held before.
        if (hasResult && result != null) {
            Performance performance = PerformanceSummary.computePerformance(app.packageName, result);
            grade.setText(performance.name());
            grade.setTextColor(ColorScheme.INSTANCE.getColorForPerformance(performance));
        } else {
            grade.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows apps, so the list must be changed before refresh is called.
        return apps.size();
    }
}
