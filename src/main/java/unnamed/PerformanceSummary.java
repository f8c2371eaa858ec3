package unnamed;

import meteor.test.and.grade.internet.connection.speed.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An app whose expected experience is graded: its name, package, icon and grade thresholds. */
public final class PerformanceSummary {
    public final String name;
    public final String packageName;
    public final String iconName;
    public final PerformanceCalculator calculator;
    /** The app's activities, each graded by its own thresholds (the "activities" of its entry). */
    public final ArrayList<PerformanceSummary> apps = new ArrayList<>();

    public PerformanceSummary(JSONObject json) throws JSONException {
        name = json.getString("name");
        packageName = json.getString("package");
        iconName = json.getString("icon");
        // Thresholds are required; a missing object throws JSONException.
        calculator = new PerformanceCalculator(json.getJSONObject("thresholds"));
        JSONArray activities = json.optJSONArray("activities");
        // activities is optional, and apps stays empty without it; each entry is parsed the same
        // way.
        for (int i = 0; activities != null && i < activities.length(); i++) {
            apps.add(new PerformanceSummary(activities.getJSONObject(i)));
        }
    }

    /** The expected grade of the app with this package name for the result: ROCKET for a rocket result. */
    public static Performance computePerformance(String packageName, SpeedResultData result) {
        // ROCKET uses the app-wide thresholds and takes precedence over every per-app grade.
        if (isRocket(result)) {
            return Performance.ROCKET;
        }
        // The package must be in the performance data, since find gives null otherwise.
        return Application.getPerformanceRepository().find(packageName).calculator.getOverall(result);
    }

    /** True when the result reaches the app-wide ROCKET threshold; false without a result. */
    public static boolean isRocket(SpeedResultData result) {
        return Application.getPerformanceProvider().calculator.isRocket(result);
    }
}
