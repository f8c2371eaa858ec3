package unnamed;

/** What a video test learnt about its video. */
public class VideoInfo {
    /**
     * All fields start at their defaults (null or 0) until the video test sets them.
     */
    public String videoHost;
    public long videoBitrate;
    public long videoDuration;
    public String videoTitle;
    public String videoQuality;
    public int videoWidth;
    public int videoHeight;
}
