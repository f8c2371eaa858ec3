package unnamed;

/**
 * Adds nothing of its own; it passes the message base to MessageComponent.
 */
public final class PlaybackAdapter extends MessageComponent {
    public PlaybackAdapter(LiteMessageBase liteMessageBase) {
        super(liteMessageBase);
    }
}
