package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/** Hears the telephony service state, picked by kind; 0: the speed test screen's connection header. */
public final class PhoneStateListenerImpl extends PhoneStateListener {
    public final Object first;
    public final int kind;

    public PhoneStateListenerImpl(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // first must be a SpeedTestViewModel, or the cast throws; kind is not read.
        SpeedTestViewModel viewModel = (SpeedTestViewModel) first;
        // Stored before handling, so later reads see the latest state.
        viewModel.lastServiceState = serviceState;
        SpeedTestViewModel.handleServiceState(viewModel, serviceState);
    }
}
