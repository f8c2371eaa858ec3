/*
 * Holds an app's event-editing rules in a list; the rule count is the list's size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An app's event-editing rules. */
public final class EesConfig {
    public final List<Object> rules = new ArrayList<>();

    public int getRuleCount() {
        return rules.size();
    }
}
