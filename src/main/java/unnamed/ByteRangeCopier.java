package unnamed;

/** Copies length bytes of an array from an offset. */
public interface ByteRangeCopier {
    /**
     * Gives length bytes of data, starting at offset.
     */
    byte[] copyRange(int offset, int length, byte[] data);
}
