package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A video test's video: where it is and what its information says. */
public class VideoTest {
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public String videoUrl;
    public Object connectivityInfo;
    public long infoTimeoutMs;
    public String videoHost;
    public long videoBitrate;
    public long videoDuration;
    public String videoTitle = "";
    public String videoQuality = "";
    public int videoWidth;
    public int videoHeight;

    public void logEvent(String detail, String name) {
        events.add(detail == null ? name : name + ": " + detail);
    }

    /** The host of the video's address. */
    public void loadVideoInfo(String url) {
        try {
            videoHost = new URL(url).getHost();
        } catch (java.net.MalformedURLException e) {
            logEvent(e.toString(), "VIDEO_INFORMATION_ERROR");
        }
    }

    /** The type as the server answers a HEAD request (its length is no bit rate: the player measures that). */
    public void loadVideoDetails(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            String type = connection.getContentType();
            videoQuality = type == null ? "" : type;
            connection.disconnect();
        } catch (java.io.IOException e) {
            logEvent(e.toString(), "VIDEO_INFORMATION_ERROR");
        }
    }

    /** Hands the information to the result's owner. */
    public static void applyResult(SpeedTestResult result, VideoInfo info) {
        ((ResultCallback) result.owner).onResult(info);
    }
}
