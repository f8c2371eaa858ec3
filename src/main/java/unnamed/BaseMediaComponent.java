/*
 * Base for components owned by a ComponentHub. Each accessor casts the owner to ComponentHub,
 * reads one of its components and checks it before returning it. Release is handed to the hub's
 * scheduler.
 */
package unnamed;

public abstract class BaseMediaComponent extends TaskContext {
    @Override
    public final void releaseInternal() {
        // The owner is the ComponentHub given to the constructor, so this cast holds. The
        // scheduler must pass requireActive before checkState runs.
        SchedulerComponent mediaComponent = ((ComponentHub) owner).scheduler;
        ComponentHub.requireActive(mediaComponent);
        mediaComponent.checkState();
    }

    /**
     * The analytics and track getters below work the same way: read the hub field, then pass it
     * through requireInitialized.
     */
    public final SourceComponent getSourceComponent() {
        SourceComponent sourceComponent = ((ComponentHub) owner).sourceComponent;
        ComponentHub.requireInitialized(sourceComponent);
        return sourceComponent;
    }

    public final AnalyticsComponent getAnalyticsComponent() {
        AnalyticsComponent analyticsComponent = ((ComponentHub) owner).analyticsComponent;
        ComponentHub.requireInitialized(analyticsComponent);
        return analyticsComponent;
    }

    public final TrackComponent getTrackComponent() {
        TrackComponent trackComponent = ((ComponentHub) owner).trackComponent;
        ComponentHub.requireInitialized(trackComponent);
        return trackComponent;
    }

    public BaseMediaComponent(ComponentHub mediaComponent) {
        super(mediaComponent);
    }
}
