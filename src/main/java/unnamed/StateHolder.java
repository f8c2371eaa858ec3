package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A state kept by a library copy: the state worked on in the background, the handler of the
 * thread it is shown on, the state shown there, the one waiting to be shown, and the latest state
 * collected from a flow.
 */
public final class StateHolder {
    public Object state;
    public Object handler;
    public Object current;
    public Object pending;
    /**
     * This one field is atomic, so the collecting thread can set it while another reads it. The
     * others are plain fields.
     */
    public final AtomicReference<CollectedState> latest = new AtomicReference<>();
}
