package unnamed;

import android.view.View;

/** What a fragment host gives its fragments: the host activity and its views. */
public abstract class HostCallback {
    public final HostActivity host;

    public HostCallback(HostActivity host) {
        this.host = host;
    }

    /**
     * Looks up one of the host's views by its id for fragments.
     */
    public abstract View findView(int id);

    public abstract boolean hasView();
}
