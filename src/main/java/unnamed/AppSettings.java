package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** The app's settings, one instance in the container: the apps to choose and those chosen. */
public class AppSettings {
    /** The chosen apps in slot order, as the app_choice table last held them. */
    public ArrayList selectedApps = new ArrayList();
    public boolean loaded;

    /** Role 2: the crash reporter's settings, read from its JSON (SystemCompat.parseSettings). */
    public long expiresAt;
    public SessionSettings session;
    public FeatureFlags features;
    public double onDemandUploadRate;
    public double onDemandBackoffBase;
    public int onDemandBackoffStepDuration;

    public AppSettings() {
    }

    public AppSettings(long expiresAt, SessionSettings session, FeatureFlags features, double onDemandUploadRate,
                       double onDemandBackoffBase, int onDemandBackoffStepDuration) {
        this.expiresAt = expiresAt;
        this.session = session;
        this.features = features;
        this.onDemandUploadRate = onDemandUploadRate;
        this.onDemandBackoffBase = onDemandBackoffBase;
        this.onDemandBackoffStepDuration = onDemandBackoffStepDuration;
    }

    /** Every app to choose, each marked with its saved choice; selectedApps is read again. */
    public ArrayList loadApps() {
        PerformanceRepository repository = Application.getPerformanceRepository();
        // The repository loads first, so items exist to be matched.
        if (!repository.isLoaded()) {
            repository.load();
        }
        ArrayList selected = new ArrayList();
        // Every mark is reset, so apps absent from app_choice end up unchosen.
        for (PerformanceItem item : repository.items) {
            item.chosen = false;
            item.position = -1;
        }
        // try-with-resources closes the cursor even when a read fails.
        try (Cursor cursor = SpeedTestDatabase.getInstance(repository.context)
                .query("SELECT packageName, position FROM app_choice ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                for (PerformanceItem item : repository.items) {
                    // A package name in app_choice with no matching item adds nothing.
                    if (item.summary.packageName.equals(cursor.getString(0))) {
                        item.chosen = true;
                        item.position = cursor.getInt(1);
                        selected.add(item);
                    }
                }
            }
        }
        // selectedApps and loaded change only after the whole cursor was read. If a read throws,
        // both keep their old values.
        selectedApps = selected;
        loaded = true;
        // Returns every item, chosen or not.
        return repository.items;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
