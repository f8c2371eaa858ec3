package unnamed;

/**
 * handleMessage may reject input with a ParsingException.
 */
public interface ConnectionListener {
    void handleMessage(ByteReader reader) throws ParsingException;

    void start(int flags, long timestamp);

    void createOutputs(ParserFactory parserFactory, TrackIdSource idSource);

    void setEnabled(boolean enabled);

    void stop();
}
