package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Immutable copies of lists (Guava's ImmutableList). */
public final class ImmutableLists {
    private ImmutableLists() {
    }

    public static List copyOf(List list) {
        // Guava throws NullPointerException on null elements.
        return ImmutableList.copyOf(list);
    }
}
