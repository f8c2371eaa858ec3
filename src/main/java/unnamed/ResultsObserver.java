package unnamed;

import androidx.lifecycle.Observer;

/**
 * Observes a screen's live data, picked by kind.
 * 1: the speed test screen's current connection: kept, and shown in its header until a test has run.
 */
public final class ResultsObserver implements Observer<Object> {
    public final Object first;
    public final int kind;

    public ResultsObserver(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Whatever the kind, first must be a SpeedTestFragment and value a ServerInfo, or the
        // casts throw.
        SpeedTestFragment fragment = (SpeedTestFragment) first;
        fragment.serverInfo = (ServerInfo) value;
        // The connection is always kept. The header shows it only before the first test and while
        // the fragment is attached.
        if (fragment.mFirstRun && fragment.getContext() != null) {
            SpeedTestFragment.showSummary(fragment, fragment.getContext(), false, fragment.serverInfo);
        }
    }
}
