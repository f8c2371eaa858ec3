package unnamed;

/**
 * A state kept by a library copy: the state worked on in the background, the handler of the
 * thread it is shown on, and the state shown there.
 */
public final class StateHolder {
    public Object state;
    public Object handler;
    public Object current;
}
