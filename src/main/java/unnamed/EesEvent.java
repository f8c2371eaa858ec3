/*
 * A value type for an event. Two events are equal when their name, timestamp and parameters all
 * match, and hashCode uses the same three fields, so it agrees with equals.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/** An event as the event-editing rules see it. */
public final class EesEvent {
    public final String name;
    public final long timestamp;
    public final Map params;

    public EesEvent(String name, long timestamp, Map params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EesEvent)) {
            return false;
        }
        EesEvent other = (EesEvent) o;
        // The parameters are compared through Objects.equals, so two null maps count as equal.
        return name.equals(other.name) && timestamp == other.timestamp && Objects.equals(params, other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, timestamp, params);
    }
}
