package unnamed;

/** Whether an ID3 frame of this major version and four id characters is to be decoded. */
public interface Id3FrameFilter {
    /**
     * Returns true to keep this frame for decoding.
     */
    boolean matches(int majorVersion, int id0, int id1, int id2, int id3);
}
