package unnamed;

import org.koin.java.KoinJavaComponent;

/** Java access to the started dependency container. */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    /** The container's instance of this type. */
    public static <T> T get(Class<T> type) {
        // Fails when the container is not started or has no definition of this type.
        return KoinJavaComponent.get(type);
    }
}
