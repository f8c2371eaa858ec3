package unnamed;

/** The app that measurement calls are made for. */
public final class AppMetadata {
    public final String appId;
    public final String key;

    /**
     * Both values are stored as given, with no null check.
     */
    public AppMetadata(String appId, String key) {
        this.appId = appId;
        this.key = key;
    }
}
