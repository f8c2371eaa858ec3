package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/** Hears the device's networks come and go, picked by kind; 0: the speed test screen's connection header. */
public final class SpeedNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final Object first;
    public final int kind;

    public SpeedNetworkCallback(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void onAvailable(Network network) {
        update();
    }

    @Override
    public void onLost(Network network) {
        update();
    }

    /**
     * Every kind is handled as 0, so first must be a SpeedTestViewModel. The network is not passed
     * on: the header is redrawn from the last service state.
     */
    private void update() {
        SpeedTestViewModel viewModel = (SpeedTestViewModel) first;
        SpeedTestViewModel.handleServiceState(viewModel, viewModel.lastServiceState);
    }
}
