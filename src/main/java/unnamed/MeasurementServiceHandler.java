package unnamed;

/** The service side of measurement calls: hands them to the engine on its worker. */
public final class MeasurementServiceHandler {
    public final MeasurementEngine engine;

    public MeasurementServiceHandler(MeasurementEngine engine) {
        this.engine = engine;
    }

    public void dispatchEvent(EventParcel event, AppMetadata metadata) {
        // The worker check comes first, before anything reaches the engine's log.
        engine.checkWorkerThread();
        // Only the metadata's app id goes with the event, so a null metadata throws here.
        engine.logEventForApp(event, metadata.appId);
    }
}
