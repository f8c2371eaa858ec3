package unnamed;

/** Told when the audio manager is ready (library copy). */
public interface AudioInitListener {
    /**
     * Takes no argument; it only signals that the audio manager is ready.
     */
    void onAudioReady();
}
