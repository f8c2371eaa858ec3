/*
 * Reads the bundled performance JSON resource, fills a list of performance items from its "apps"
 * array when first needed, and looks up apps or their activities by package name. readData rereads
 * the resource on every call, and load runs the first time find sees an empty list.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The apps whose expected experience is graded, with their thresholds, read from res/raw/performance.json. */
public final class PerformanceRepository {
    public final Context context;
    public final ArrayList<PerformanceItem> items = new ArrayList<>();

    public PerformanceRepository(Context context) {
        this.context = context;
    }

    public JSONObject readData() {
        try (InputStream in = context.getResources().openRawResource(R.raw.performance)) {
            // available() is taken as the whole length of the resource; the loop below reads until
            // that many bytes are in.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Bad performance data", e);
        }
    }

    public boolean isLoaded() {
        return !items.isEmpty();
    }

    /**
     * Appends without clearing, so a second call would duplicate every entry; find calls it only
     * while the list is empty.
     */
    public void load() {
        try {
            JSONArray apps = readData().getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                items.add(new PerformanceItem(new PerformanceSummary(apps.getJSONObject(i))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad performance data", e);
        }
    }

    /** The summary of the app with this package name, or null. */
    public PerformanceSummary find(String packageName) {
        // A resource with an empty apps array stays unloaded, so every find reads the file again.
        if (!isLoaded()) {
            load();
        }
        for (PerformanceItem item : items) {
            if (item.summary.packageName.equals(packageName)) {
                return item.summary;
            }
            for (PerformanceSummary activity : item.summary.apps) {
                if (activity.packageName.equals(packageName)) {
                    return activity;
                }
            }
        }
        return null;
    }
}
