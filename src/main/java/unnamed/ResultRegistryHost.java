package unnamed;

/** Holds the registry of activity results. */
public interface ResultRegistryHost {
    /**
     * The registry through which results of launched activities come back.
     */
    androidx.activity.result.ActivityResultRegistry getResultRegistry();
}
