/*
 * Shows the saved speed results as a list. onCreateView inflates the layout, wires item taps,
 * announces the fragment to its host activity, then calls refresh. refresh reads every row off the
 * main thread through the database's DAO and posts them back to the main looper. There, show
 * replaces results, sorts them newest first and builds a new adapter of formatted lines. A tap's
 * position indexes results, so results must stay in the same order as the adapter's lines.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** The history tab: the saved results, newest first; a tap opens the result's details (result 4000). */
public class HistoryFragment extends Fragment {
    public HistoryListener listener;
    public final List<SpeedResultData> results = new ArrayList<>();
    public ListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        listView = view.findViewById(R.id.historyList);
        listView.setOnItemClickListener((parent, item, position, id) -> requireActivity().startActivityForResult(
                new Intent(getActivity(), TestDetailsActivity.class).putExtra("SPEEDTEST_ID", results.get(position).id), 4000));
        ((FragmentHost) requireContext()).onFragmentAttached(this);
        refresh();
        return view;
    }

    /** Loads the saved results again. */
    public void refresh() {
        // The application context is taken here, on the main thread, because requireContext throws
        // once the fragment is detached, and the query may finish after that.
        Context context = requireContext().getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        AsyncTask.execute(() -> {
            List<SpeedResultData> rows = SpeedTestDatabase.getInstance(context).resultDao().getAll();
            handler.post(() -> show(rows));
        });
    }

    public void show(List<SpeedResultData> rows) {
        // Rows that arrive after the view is gone or the fragment is detached are dropped.
        if (listView == null || getContext() == null) {
            return;
        }
        results.clear();
        results.addAll(rows);
        results.sort((a, b) -> Long.compare(b.time, a.time));
        List<String> lines = new ArrayList<>();
        for (SpeedResultData row : results) {
            // A row's name, when set, replaces the formatted date; download and upload are divided
            // by 1000 before the string resource formats them.
            lines.add(getString(R.string.history_row, row.name != null ? row.name
                    : DateFormat.format("yyyy-MM-dd HH:mm", row.time), row.ping, row.download / 1000f, row.upload / 1000f));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
    }
}
