/*
 * Declares a source that can be repositioned, read into an InputSample under a microsecond
 * timeout, or skipped by bytes.
 */
package unnamed;

public interface SeekableSource {
    void setPosition(long position);
    boolean readData(InputSample source, long timeoutMicros) throws SourceStateException, SourceReadException, SourceFormatException, SourceTimeoutException, SourceWriteException, SourceBufferException;
    void skipData(int bytes, long timeoutMicros);
}
