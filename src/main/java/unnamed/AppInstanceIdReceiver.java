package unnamed;

/** Receives the app instance id (null when none could be had). */
public interface AppInstanceIdReceiver {
    /**
     * Implementations must accept null, which means no id could be had.
     */
    void onAppInstanceId(String appInstanceId);
}
