package unnamed;

/** A video's size in pixels (library copy). */
public final class VideoSizeInfo {
    public final int width;
    public final int height;

    public VideoSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
