package unnamed;

import java.util.List;

/** Holds a state made of entries; getState gives the current one. */
public class StateOwner {
    public final List entries;

    public StateOwner(List entries) {
        this.entries = entries;
    }

    public StateOwner getState() {
        // Returns this owner itself, so its entries list is the same one.
        return this;
    }
}
