/*
 * Holds measurement state in memory: properties are keyed per app, and events go into one list.
 * Its log and worker-thread check pass through the database to the shared runtime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Measurement's worker-side state: user and conditional properties and logged events, per app. */
public final class MeasurementEngine {
    public final MeasurementDatabase database;
    public final ConfigStore configStore = new ConfigStore();
    public final ProtoSerializer serializer = new ProtoSerializer();
    /**
     * Keys join app id and name with a slash; for example, app "a" with property "score" gives
     * "a/score". Setting the same key again replaces the value.
     */
    public final Map<String, Object> userProperties = new HashMap<>();
    public final Map<String, ConditionalProperty> conditionalProperties = new HashMap<>();
    public final List<EventParcel> events = new ArrayList<>();

    public MeasurementEngine(MeasurementDatabase database) {
        this.database = database;
    }

    public static void ensureInitialized(Object part) {
        // Throws IllegalStateException when part is null.
        MeasurementRuntime.checkInitialized(part);
    }

    public MeasurementLog log() {
        return database.log();
    }

    public void checkWorkerThread() {
        database.checkWorkerThread();
    }

    public void setUserProperty(UserProperty property, AppMetadata metadata) {
        userProperties.put(metadata.appId + "/" + property.name, property.getValue());
    }

    public void clearUserProperty(String name, AppMetadata metadata) {
        userProperties.remove(metadata.appId + "/" + name);
    }

    public void setConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
        // Keyed by the wrapped property's name, so clearing needs only a property with the same
        // name under the same app.
        conditionalProperties.put(metadata.appId + "/" + property.property.name, property);
    }

    public void clearConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
        conditionalProperties.remove(metadata.appId + "/" + property.property.name);
    }

    public void logEventForApp(EventParcel event, String appId) {
        events.add(event);
    }
}
