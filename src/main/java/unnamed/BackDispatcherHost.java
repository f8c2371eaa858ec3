package unnamed;

/** Holds the dispatcher of back presses. */
public interface BackDispatcherHost {
    /**
     * Screens add their back callbacks to this dispatcher.
     */
    androidx.activity.OnBackPressedDispatcher getBackDispatcher();
}
