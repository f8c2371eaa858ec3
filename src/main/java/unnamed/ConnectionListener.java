package unnamed;

/**
 * handleMessage may reject input with a ParserError.
 */
public interface ConnectionListener {
    void handleMessage(ByteReader reader) throws ParserError;

    void start(int flags, long timestamp);

    void createOutputs(ParserFactory parserFactory, TrackIdSource idSource);

    void setEnabled(boolean enabled);

    void stop();
}
