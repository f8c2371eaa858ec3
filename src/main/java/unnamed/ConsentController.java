package unnamed;

import android.content.Intent;

import java.util.concurrent.Executor;

import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/**
 * The consent screen's logic: stores the data-collection choice, hands it to the SDK on the executor
 * (services.third), logs it and opens the main screen, once.
 */
public final class ConsentController {
    public boolean completed;
    public AgreementActivity activity;
    public TaskState services;
    public AnalyticsTracker tracker;

    public void logEvent(String event) {
        tracker.trackEvent("agreement_activity", event);
    }

    public void onConsent(boolean allowed) {
        // Only the first call acts, so a second tap can't store or send a different choice.
        if (completed) {
            return;
        }
        completed = true;
        ((AppPreferences) services.first).setDataCollectionAllowed(allowed);
        ApiClient api = (ApiClient) services.second;
        ((Executor) services.third).execute(() -> api.setDataCollectionConsent(allowed));
        logEvent(allowed ? "agreement_accepted" : "agreement_declined");
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
