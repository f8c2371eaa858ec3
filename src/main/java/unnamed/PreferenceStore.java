package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The heartbeats of an app's install, kept in its preferences file. */
public final class PreferenceStore {
    public final int kind;
    public final SharedPreferences preferences;

    public PreferenceStore(int kind, Context context, String name) {
        this.kind = kind;
        // One private preferences file per name, the name added to a fixed prefix.
        this.preferences = context.getSharedPreferences("FirebaseHeartBeat" + name, Context.MODE_PRIVATE);
    }
}
