package unnamed;

/** The SDK's components, made before its task service is bound. */
public final class SdkComponents {
    /**
     * One shared instance; getComponents asks the container on every call.
     */
    public static final SdkComponents instance = new SdkComponents();

    public AppSession getComponents() {
        return ServiceLocator.get(AppSession.class);
    }
}
