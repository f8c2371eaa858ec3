package unnamed;

import java.util.ArrayList;

/** The event that the rules were given, the one they made of it and the events they created. */
public final class EesState {
    public Object original;
    public Object current;
    /**
     * Typed as Object but holds a list of EesEvent, which starts empty.
     */
    public final Object createdEvents = new ArrayList<EesEvent>();
}
