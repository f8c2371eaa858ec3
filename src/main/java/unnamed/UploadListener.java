package unnamed;

/** Told how many bytes an upload has sent so far. */
public interface UploadListener {
    /**
     * bytes is the running total across all upload threads, not the size of one write.
     */
    void onProgress(long bytes);
}
