/*
 * Holds measurement's client-side state in one object: the consent types granted, the stored
 * instance ids and the log. The preferences, consent, identity and tools accessors each return
 * this same object, so every caller reaches the one shared state whichever accessor it uses.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Measurement's client side: its consent, stored app instance id, log and service. */
public final class AppMeasurementImpl {
    public final MeasurementLog log = new MeasurementLog();
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    /**
     * Starts empty, so isGranted is false for every type until something adds to this set.
     */
    public final java.util.Set<ConsentType> granted = java.util.EnumSet.noneOf(ConsentType.class);
    public MeasurementService service;
    public String identityAppInstanceId;

    public AppMeasurementImpl preferences() {
        return this;
    }

    public AppMeasurementImpl consent() {
        return this;
    }

    public AppMeasurementImpl identity() {
        return this;
    }

    public AppMeasurementImpl tools() {
        return this;
    }

    public MeasurementLog log() {
        return log;
    }

    public boolean isGranted(ConsentType type) {
        return granted.contains(type);
    }

    public void setAppInstanceId(String id) {
        identityAppInstanceId = id;
    }

    /** Called after each call to the service; nothing is pending here. */
    public void afterServiceCall() {
    }

    /**
     * Answers at once, on the caller's thread, with the id passed in.
     */
    public void sendAppInstanceId(String id, AppInstanceIdReceiver receiver) {
        receiver.onAppInstanceId(id);
    }
}
