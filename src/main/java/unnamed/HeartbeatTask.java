package unnamed;

import java.util.concurrent.Callable;

/** Kind 0: the install's last heartbeat time, as text ("" when none); kind 1: records a heartbeat now. */
public final class HeartbeatTask implements Callable {
    public final InstallIdClient client;
    public final int kind;

    public HeartbeatTask(InstallIdClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    /**
     * A raw Callable: kind 0 gives a String, and any other kind gives null.
     */
    @Override
    public Object call() {
        android.content.SharedPreferences preferences = client.preferenceStore.preferences;
        if (kind == 0) {
            // 0 reads as no heartbeat, so a time of 0 also gives "".
            long last = preferences.getLong("last", 0);
            return last == 0 ? "" : String.valueOf(last);
        }
        // apply updates the preferences in memory at once and writes to disk later, so a kind 0
        // read right after sees the new time.
        preferences.edit().putLong("last", client.clock.currentTimeMillis()).apply();
        return null;
    }
}
