/*
 * Holds a context, an executor, a clock, a request set and a PreferenceStore built from the store
 * name. fetchCurrentInfo and sendHeartbeat each submit a HeartbeatTask, with kinds 0 and 1
 * respectively, to the executor, and only when NetworkUtils reports a network.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class InstallIdClient implements Component, HealthComponent {
    public final PreferenceStore preferenceStore;
    public final Set requests;
    public final Executor executor;
    public final Clock clock;
    public final Context context;

    public InstallIdClient(Context context, String storeName, Set requests, Clock clock, Executor executor) {
        this.preferenceStore = new PreferenceStore(1, context, storeName);
        this.requests = requests;
        this.executor = executor;
        this.clock = clock;
        this.context = context;
    }

    public final SettingsTask fetchCurrentInfo() {
        if (!NetworkUtils.isAvailable(this.context)) {
            // Without a network the result is an already-completed task holding an empty string.
            return AppUtils.forResult("");
        }
        return AppUtils.submitCallable(this.executor, new HeartbeatTask(this, 0));
    }

    /**
     * Nothing is submitted when the request set is empty or there is no network. No task is
     * returned, so callers cannot observe completion.
     */
    public final void sendHeartbeat() {
        if (this.requests.size() <= 0) {
            AppUtils.forResult(null);
        } else if (!NetworkUtils.isAvailable(this.context)) {
            AppUtils.forResult(null);
        } else {
            AppUtils.submitCallable(this.executor, new HeartbeatTask(this, 1));
        }
    }
}
