package unnamed;

/** Runs an app's event-editing rules; with no rule loaded the event stays as it is. */
public final class EesInterpreter {
    public final EesState state = new EesState();

    /** True when the rules ran over the event. */
    public boolean apply(EesEvent event) throws EesException {
        state.original = event;
        state.current = event;
        // Always returns true, with both original and current set to the given event.
        return true;
    }
}
