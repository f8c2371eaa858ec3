package unnamed;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.util.PriorityMapping;

/** The transport priority of a stored number (datatransport's PriorityMapping). */
public final class Priorities {
    private Priorities() {
    }

    public static Priority valueOf(int value) {
        // Reverses PriorityMapping.toInt; a number it does not know makes it throw.
        return PriorityMapping.valueOf(value);
    }
}
