/*
 * Base class whose entries map iterates in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class OrderedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
