package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The video test's player and what it measures (its only kind is ExoVideoPlayer): start() hands the
 * stream to the player's handler (MultiModeHandler, message 0), which sets up the ExoPlayer through
 * the commands of sendCommand; the player's listeners measure the start-up, the stalls, the format
 * and the bytes, a progress thread reports position, duration and buffer (messages 1 to 3), an
 * error comes as message 4. release() builds the result, which comes back to onResult and goes to
 * the job.
 */
public abstract class VideoMetricsState extends VideoSpeedTest implements ResultCallback {
    /** How the source of a stream is loaded, as its address tells. */
    public enum SourceType { DASH, HLS, PROGRESSIVE }

    /** The network that the test runs on: its type (ConnectivityManager's). */
    public static final class NetworkState {
        public final int transportType;

        NetworkState(int transportType) {
            this.transportType = transportType;
        }
    }

    public final transient Context context;
    public final transient Context appContext;
    public final NetworkState networkState;
    public final transient ThreadFactory workerThreadFactory;
    public final EventListenerFactory videoListenerFactory = new EventListenerFactory();
    public transient HandlerThread handlerThread;
    public volatile boolean playing;
    public final AtomicBoolean released = new AtomicBoolean();
    public final AtomicBoolean isStopped = new AtomicBoolean();
    public final AtomicBoolean adaptivePlayback = new AtomicBoolean();
    public transient volatile ThreadHolder progressThreadHolder;
    public VideoTestSettings settings = new VideoTestSettings("HD_720", false);
    public StreamSelection streamSelection;
    public VideoPlatform platform = VideoPlatform.UNKNOWN;
    public String sourceUrl = "";
    public String videoId = "";
    public AdaptiveConfig liveConfig;
    public final List<ResultEntry> resultHistory = new ArrayList<>();
    public final Map<String, Object> feedbackVars = new HashMap<>();
    public transient VideoJob videoJob;
    public transient JobBinding jobBinding;
    public transient SpeedTestResult positionCallback;
    public transient SpeedTestResult durationCallback;
    public transient SpeedTestResult bufferCallback;
    public transient ExoPlayer exoPlayer;
    public transient Object playerView;
    public transient MediaSource mediaSource;
    public transient Surface renderSurface;
    /** The bandwidth meter of the player's loads: the bytes of the stream are counted there. */
    public final transient BandwidthSource meter;
    /** The video format that the player plays. */
    public transient Format playedFormat;
    public final ArrayList<BufferSample> bufferSamples = new ArrayList<>();
    public int maxBufferedPercentage;
    public long startTime;
    public long playbackStartTime;
    public long playbackLimit = Long.MAX_VALUE;
    public long currentPosition;
    public long duration = C.TIME_UNSET;
    public Long timeToFirstFrame;
    public long loadDuration = -1;
    public long bufferingTime;
    public Integer bufferingCount;
    public int rebufferCount;
    public long stallDuration;
    public long playbackDuration = -1;
    public boolean completed;
    public Boolean hasFailed;
    /** Why the playback failed (reportError's event and detail). */
    public String error;

    public VideoMetricsState(Context context, NetworkInfoSource networkInfo, MainThreadScheduler mainThreadScheduler, Clock clock,
                             ConnectionInfoProvider connectionInfo, ThreadTracker performance, ThreadFactory threadFactory,
                             EmojiEditTextHelper backgroundTaskConfig) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.networkState = new NetworkState(networkInfo.networkType());
        this.workerThreadFactory = threadFactory;
        this.meter = new DefaultBandwidthEstimator(appContext, new HashMap<>(), 2000, TimeSources.SYSTEM, true);
        this.connectivityInfo = new ConnectivityInfo(appContext);
    }

    /** The thread of the player's handler and of its ExoPlayer. */
    public final void startHandlerThread() {
        handlerThread = new HandlerThread("VIDEO-PLAYER-THREAD");
        handlerThread.start();
        ((ExoVideoPlayer) this).playbackThread = new MultiModeHandler(this, handlerThread.getLooper(), 3);
    }

    public abstract void release();

    /** Plays the stream: the handler sets the player up with it (message 0). */
    public final void start(NonEmptyText resource) {
        ExoVideoPlayer self = (ExoVideoPlayer) this;
        startTime = SystemClock.uptimeMillis();
        sourceUrl = videoUrl = resource.value;
        streamSelection = new StreamSelection(resource.value, settings.testType, 0);
        positionCallback = bufferCallback = new SpeedTestResult(new PlayerHolder(self, 0), 14);
        durationCallback = new SpeedTestResult(this, 14);
        Bundle data = new Bundle();
        data.putSerializable("video_player", new VideoPlayerSpec(new PlayerOptions()));
        data.putSerializable("video_resource", resource);
        notifyHandler(0, data);
    }

    /** Hands a message (what happened to the player) to the player's handler. */
    public final void notifyHandler(int what, Bundle data) {
        MultiModeHandler handler = ((ExoVideoPlayer) this).playbackThread;
        if (handler != null) {
            android.os.Message message = handler.obtainMessage(what);
            if (data != null) message.setData(data);
            message.sendToTarget();
        }
    }

    /**
     * Has the player carry out a command on its thread: 1 adds the listeners, 3 plays the media
     * source, 7 sets the volume, 10 stops, 11 releases. The player is made by the first command.
     */
    public final void sendCommand(int command, Bundle data) {
        ExoVideoPlayer self = (ExoVideoPlayer) this;
        synchronized (self.stateLock) {
            if (self.playbackThread == null) return;
            if (self.mediaPlayerInstance == null) self.mediaPlayerInstance = new PlayerInstance(this);
            PlayerInstance instance = self.mediaPlayerInstance;
            self.playbackThread.post(() -> instance.handle(command, data));
        }
    }

    /** The commands of sendCommand, as release names them. */
    public final void sendMessage(int command, Bundle data) {
        sendCommand(command, data);
    }

    /** Ends the progress thread's reports. */
    public final void stopProgressTracking() {
        progressThreadHolder = null;
    }

    public final void notifyEvent(String detail, String event) {
        logEvent(detail, event);
    }

    /** The playback ends as it should (at the limit, or at the end of the stream). */
    public final void finish(String detail, String event) {
        notifyEvent(detail, event);
        completed = true;
        playbackDuration = currentPosition;
    }

    /** The playback fails: the test stops and its result goes out. */
    public final void reportError(String detail, String event) {
        notifyEvent(detail, event);
        if (error == null) error = event + ": " + detail;
        hasFailed = Boolean.TRUE;
        isStopped.set(true);
        playbackDuration = currentPosition;
        release();
    }

    public final SourceType resolveSourceType(NonEmptyText resource) {
        switch (Util.inferContentType(Uri.parse(resource.value))) {
            case C.CONTENT_TYPE_DASH:
                return SourceType.DASH;
            case C.CONTENT_TYPE_HLS:
                return SourceType.HLS;
            default:
                return SourceType.PROGRESSIVE;
        }
    }

    /** media3's meter with these first estimates by network type; with no context it follows no network type. */
    static DefaultBandwidthMeter bandwidthMeter(Context context, Map<Integer, Long> estimates, int maxWeight, boolean resetOnNetworkChange) {
        DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(context).setSlidingWindowMaxWeight(maxWeight)
                .setResetOnNetworkTypeChange(resetOnNetworkChange);
        for (Map.Entry<Integer, Long> estimate : estimates.entrySet()) builder.setInitialBitrateEstimate(estimate.getKey(), estimate.getValue());
        return builder.build();
    }

    public static String serializeFeedback(Map<String, Object> feedbackVars) {
        return new JSONObject(feedbackVars).toString();
    }

    public static void deliverResult(SpeedTestResult resultHandler, VideoResultData data) {
        applyResult(resultHandler, data);
    }

    /**
     * The result that release built: the bytes that the meter counted, the error, the format played
     * and the stream's bit rate (the format's, else the bytes over the stream's duration) go with it to the job.
     */
    @Override
    public final void onResult(Object result) {
        VideoResultData data = (VideoResultData) result;
        data.rxBytes = meter.bytesTransferred;
        data.error = error;
        Format format = playedFormat;
        if (format != null) {
            data.codec = format.codecs != null ? format.codecs : String.valueOf(format.sampleMimeType);
            data.frameRate = format.frameRate;
            if (format.bitrate != Format.NO_VALUE) data.videoBitrate = format.bitrate;
        }
        if (data.videoBitrate <= 0 && duration > 0) data.videoBitrate = data.rxBytes * 8000 / duration;
        if (videoJob != null) videoJob.onVideoResult(data);
    }
}
