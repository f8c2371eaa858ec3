package unnamed;

/** The player's audio listener: it hands the renderer's audio events to its owner (library copy). */
public final class AudioListenerAdapter {
    public final PlayerCore owner;

    /**
     * The owner is held for this adapter's whole life.
     */
    public AudioListenerAdapter(PlayerCore owner) {
        this.owner = owner;
    }
}
