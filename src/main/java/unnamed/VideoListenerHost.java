package unnamed;

/** Holds the listener of a video output's size (library copy). */
public final class VideoListenerHost {
    public interface Listener {
        void onVideoSizeChanged(VideoSizeInfo size);
    }

    public final Listener listener;

    public VideoListenerHost(Listener listener) {
        this.listener = listener;
    }
}
