package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's shared helpers. */
public final class PermissionUtils {
    public static final Random random = new Random();

    private PermissionUtils() {
    }

    /** Sets the app's theme; called before super.onCreate so that the inflated views use it. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /** The app's version name, as the manifest gives it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ErrorLogger.log(ex, "Utils");
            // If the package lookup fails, the error is logged and an empty name is returned.
            return "";
        }
    }

    /** Converts density-independent pixels to whole pixels for this context's screen. */
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel. Example: 10 dp at density 2.625 is 26.25, giving 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the speed (kbps) on the circle in a fitting unit and animates the arc up from zero. */
    public static void applyValue(Context context, Circle circle, float maxMbs, long speed) {
        SpeedShareCard.bindSpeedToCircle(circle, maxMbs, speed);
        // rawValue is read after binding and before the reset, so the animation ends at the bound
        // value.
        float value = circle.rawValue;
        circle.setValue(0);
        circle.animateValue(value);
    }

    /** The expected grade of every app for the result: {"apps": [{"name", "icon_path", "performance"}]}. */
    public static JSONObject buildAppsJson(SpeedResultData result) {
        try {
            JSONArray apps = new JSONArray();
            PerformanceRepository repository = Application.getPerformanceRepository();
            // load appends, so it runs only while the list is still empty.
            if (!repository.isLoaded()) {
                repository.load();
            }
            for (PerformanceItem item : repository.items) {
                PerformanceSummary summary = item.summary;
                // icon_path drops ".png" and adds "icon_": "game.png" becomes "icon_game".
                apps.put(new JSONObject()
                        .put("name", summary.name)
                        .put("icon_path", "icon_" + summary.iconName.replace(".png", ""))
                        .put("performance", PerformanceSummary.computePerformance(summary.packageName, result).name()));
            }
            return new JSONObject().put("apps", apps);
        } catch (JSONException e) {
            ErrorLogger.log(e, "Utils");
            // A JSON failure is logged and gives null, so callers must check the result.
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service may be null, and then the keyboard is left alone.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the fragment is attached to its activity, so that its views and resources may be used. */
    public static boolean isAttached(androidx.fragment.app.Fragment fragment) {
        return fragment.isAdded() && fragment.getActivity() != null;
    }

    /** The text with each of its links handed to the handler when tapped. */
    public static Spanned linkify(Spanned text, ComponentWrapper handler) {
        SpannableStringBuilder linked = new SpannableStringBuilder(text);
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
            // The new span takes the old one's start, end and flags before the link span is
            // removed.
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The link's URL goes to the handler instead of opening it directly.
                    handler.onLinkClicked(span.getURL());
                }
            }, linked.getSpanStart(span), linked.getSpanEnd(span), linked.getSpanFlags(span));
            // Removing the URLSpan stops its own default handling of the tap.
            linked.removeSpan(span);
        }
        return linked;
    }
}
