/*
 * Captures the context, receiver, filter and flags at construction and registers only when run, so
 * registration can be queued as a Runnable.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Registers a receiver for a filter, with the given registration flags, when run. */
public class ReceiverRegistration implements Runnable {
    public final Context context;
    public final BroadcastReceiver receiver;
    public final IntentFilter filter;
    public final int flags;

    public ReceiverRegistration(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        this.context = context;
        this.receiver = receiver;
        this.filter = filter;
        this.flags = flags;
    }

    @Override
    public void run() {
        // Each run registers the receiver again with the stored flags.
        context.registerReceiver(receiver, filter, flags);
    }
}
