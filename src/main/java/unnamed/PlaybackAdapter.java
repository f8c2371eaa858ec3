/*
 * MessageBuilder subclass over a LiteMessageBase, adding no behaviour.
 */
package unnamed;

public final class PlaybackAdapter extends MessageBuilder {
    public PlaybackAdapter(LiteMessageBase liteMessageBase) {
        super(liteMessageBase);
    }
}
