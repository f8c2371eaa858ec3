package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the system's connectivity broadcasts, picked by kind.
 * 5: the speed test screen's connection header is worked out again.
 * -1 (made without arguments): the main screen, its listener, is the one told.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final Object first;
    public final int kind;
    public NetworkStateListener listener;

    public ConnectivityReceiver() {
        this(null, -1);
    }

    public ConnectivityReceiver(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 5) {
            // For kind 5, first must be a SpeedTestViewModel or the cast throws. The intent is
            // ignored, and the last service state is worked through again.
            SpeedTestViewModel viewModel = (SpeedTestViewModel) first;
            SpeedTestViewModel.handleServiceState(viewModel, viewModel.lastServiceState);
        }
    }
}
