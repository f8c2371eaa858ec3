package unnamed;

import android.content.Context;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The mascot's location prompt before a test (request code 1): "allow" asks for the location
 * permissions, "not now" does not; either way the mascot comes back and, when requestAgain is set,
 * the test starts.
 */
public final class PermissionRequestCallback implements DialogPresenter, View.OnClickListener {
    public final Object fragment;
    public final boolean requestAgain;

    public PermissionRequestCallback(Object fragment, boolean requestAgain) {
        this.fragment = fragment;
        this.requestAgain = requestAgain;
    }

    @Override
    public void show() {
        // fragment must be a SpeedTestFragment here, or the cast throws.
        SpeedTestFragment f = (SpeedTestFragment) fragment;
        Context context = f.requireContext();
        f.locationRequested.set(true);
        // apply writes the flag in the background without blocking the click.
        context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_should_request_location_permission", true).apply();
        // The dialog helper is made once and reused for later prompts.
        if (f.dialogHelper == null) {
            f.dialogHelper = new DialogHelper(f.mAdHelper);
        }
        f.dialogHelper.setButton(f.getString(R.string.allow), this);
        f.dialogHelper.setSecondaryButton(f.getString(R.string.not_now), new DispatchingClickListener(this, 10));
        f.dialogHelper.show(null, f.getString(R.string.location_permission_title), f.getString(R.string.location_permission_message));
    }

    /**
     * As a text-direction heuristic (DefaultPolicies, BidiFormatter): fragment is its Policy, or null to give
     * requestAgain, the default direction, for any text; Policy.DEFAULT decides by the first strong character.
     */
    public boolean isRtl(CharSequence text, int count) {
        if (fragment == null) {
            return requestAgain;
        }
        TextDirectionHeuristic firstStrong = requestAgain ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // Only the first count characters, from index 0, are examined.
        return firstStrong.isRtl(text, 0, count);
    }

    @Override
    public void onClick(View v) {
        SpeedTestFragment f = (SpeedTestFragment) fragment;
        // Request code 1 and theme 0; a theme of 0 lets the dialog take its theme from the
        // context.
        PermissionManager.INSTANCE.request(new PermissionPrompt(new PermissionHost(f, 1),
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1,
                f.getString(R.string.location_permission_message), f.getString(R.string.allow), f.getString(R.string.not_now),
                0));
        // The same dispatch as "not now" follows the request, so both buttons end the same way.
        new DispatchingClickListener(this, 10).onClick(v);
    }
}
