package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;

/**
 * The welcome screen's presenter: shows "let's go" once the configuration is ready, and on accepting
 * the terms opens the consent screen on the first run, else the main screen.
 */
public final class WelcomePresenter {
    public final WelcomeActivity activity;
    public final WelcomeDependencies dependencies;
    public final Object analytics;
    public final int kind;

    public WelcomePresenter(WelcomeActivity activity, WelcomeDependencies dependencies, Object analytics, int kind) {
        this.activity = activity;
        this.dependencies = dependencies;
        this.analytics = analytics;
        this.kind = kind;
    }

    /**
     * Called once the configuration is ready. It swaps the progress indicator for the let's-go
     * button.
     */
    public void onConfigReady() {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.letsGoButton.setVisibility(View.VISIBLE);
    }

    public void acceptTerms(boolean accepted) {
        SharedPreferences preferences = dependencies.preferences.getPreferences();
        preferences.edit().putBoolean("pref_terms_accepted", accepted).apply();
        Intent intent = new Intent(activity, MainActivity.class);
        // The flag defaults to true, so a run that never wrote it opens the consent screen. The
        // write above leaves this flag untouched.
        if (preferences.getBoolean("pref_is_first_time_launch", true)) {
            intent.setClass(activity, AgreementActivity.class);
        }
        activity.startActivity(intent);
        // Finishing after starting the next screen takes the welcome screen off the back stack.
        activity.finish();
    }
}
