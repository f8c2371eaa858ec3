/*
 * Media3-based video player that collects playback metrics through VideoMetricsState and reports
 * them on release. The constructor stores its collaborators and starts the inherited handler
 * thread if needed. On its first call, release stops progress tracking and fills a VideoResultData
 * from inherited metric fields, stream selection and result history. It then delivers the data
 * through a SpeedTestResult. Every release call clears references. createMediaSource turns a URI
 * into a MediaItem, adding live offsets from the inherited live config for live quality.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Exo video player.
 */
public final class ExoVideoPlayer extends VideoMetricsState implements Serializable {

    public final transient ConnectionInfoProvider playbackHandler;
    public final SystemCompat loadControl;
    public final LegacyImpl bandwidthMeter;
    public final MediaSourceFactory mediaSourceFactory;
    public final transient boolean useCaching;
    /**
     * Guards mediaPlayerInstance, renderSurface and playbackThread, which release clears together.
     */
    public final transient Object stateLock = new Object();
    public final transient LoggerHolder renderersFactory;
    public transient PlayerInstance mediaPlayerInstance;
    public transient MultiModeHandler playbackThread;
    public final EmojiEditTextHelper threadFactory;
    public final EventListenerFactory eventListenerFactory;
    public final TrackSelectorFactory trackSelectorFactory;

    /**
     * Instantiates a new Exo video player.
     */
    public ExoVideoPlayer(Context context,
                          NetworkInfoSource networkInfo,
                          ConnectionInfoProvider connectionInfo,

                          LoggerHolder logger,
                          MainThreadScheduler mainThreadScheduler,
                          EventListenerFactory eventListenerFactory,
                          SystemCompat speedTestLoadControl,
                          LegacyImpl bandwidthMeter,
                          TrackSelectorFactory trackSelectorFactory,

                          Clock clock,
                          ThreadTracker performance,
                          ThreadFactory threadFactory,
                          EmojiEditTextHelper progressThreadFactory,
                          MediaSourceFactory mediaSourceFactory,
                          boolean enableSpeedTestCaching) {

        super(context,
                networkInfo,
                mainThreadScheduler,
                clock,
                connectionInfo,
                performance,
                threadFactory,
                progressThreadFactory);
        this.eventListenerFactory = eventListenerFactory;
        this.loadControl = speedTestLoadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.trackSelectorFactory = trackSelectorFactory;
        this.threadFactory = progressThreadFactory;
        this.mediaSourceFactory = mediaSourceFactory;
        // Starts the handler thread only if the superclass has not already created one.
        if (handlerThread == null) startHandlerThread();
        handlerThread.getLooper();
        this.playbackHandler = connectionInfo;
        this.renderersFactory = logger;
        this.useCaching = enableSpeedTestCaching;
    }

    @Override
    public final void release() {
        // Every call marks playback stopped and sends message 11, before the once-only check.
        playing = false;
        sendMessage(11, null);
        // getAndSet lets only the first call build and deliver a result. Later calls skip to
        // clearing references.
        if (!released.getAndSet(true)) {
            ThreadHolder progressThread = progressThreadHolder;
            if (progressThread != null) {
                Thread.currentThread().getId();
                Looper.myLooper();
                Looper.getMainLooper();
                Thread worker = (Thread) progressThread.thread;
                if (worker != null && worker.isAlive()) {
                    ((Thread) progressThread.thread).interrupt();
                }
            }
            stopProgressTracking();
            notifyEvent(null, "VIDEO_FINISHED");
            final SpeedTestResult resultHandler = new SpeedTestResult(this, 14);
            // No stream may have been selected yet: its quality then reads as empty.
            final String streamQualityName = streamSelection == null ? "" : streamSelection.quality;
            // True if the adaptive flag is set or the quality name contains ADAPTIVE or LIVE. This
            // decides how the result is delivered below.
            boolean isAdaptive = adaptivePlayback.get()
                    || streamQualityName.contains("ADAPTIVE")
                    || streamQualityName.contains("LIVE");

            String lastPlayedDomain = VideoPlatform.UNKNOWN.getPlatformName();
            lastPlayedDomain.getClass();
            // Every field gets a placeholder first. Fields not overwritten below keep it: server
            // latency and name, video size, codec, frame rate, error and extra.
            VideoResultData data = new VideoResultData();
            data.timeToFirstFrame = null;
            data.bufferingTime = -1;
            data.playbackDuration = -1;
            data.bufferingCount = null;
            data.rxBytes = -1;
            data.txBytes = -1;
            data.previousResults = "";
            data.feedbackVariables = "";
            data.streamUrl = "";
            data.stallDuration = -1;
            data.videoId = "";
            data.videoTitle = "";
            data.elapsedTime = 0;
            data.serverLatency = -1;
            data.serverName = "";
            data.videoHeight = -1;
            data.videoWidth = -1;
            data.codec = "";
            data.frameRate = -1;
            data.error = null;
            data.loadDuration = -1;
            data.completed = false;
            data.liveConfigEnabled = false;
            data.extra = null;
            data.platform = lastPlayedDomain;
            data.playerApi = null;
            data.rebufferCount = 0;
            data.quality = "HD_720";
            data.resolution = null;
            //
            String prevResults = "";
            // Under the history lock, each entry becomes an array of its point's first and second
            // values plus its own value. For example, one entry with point (a, b) and value v
            // gives [[a,b,v]]. An empty history leaves the string empty.
            synchronized (resultHistory) {
                if (!resultHistory.isEmpty()) {
                    JSONArray prevResultsJsonArray = new JSONArray();
                    for (ResultEntry prevResultInfo : resultHistory) {
                        ResultPoint prevSelectedResult = prevResultInfo.point;
                        prevResultsJsonArray.put(new JSONArray()
                                .put(prevSelectedResult.first)
                                .put(prevSelectedResult.second)
                                .put(prevResultInfo.value)
                        );
                    }
                    prevResults = prevResultsJsonArray.toString();
                }
            }
            // Each getClass call acts as a null check: a null value throws NullPointerException
            // before reaching the result.
            prevResults.getClass();
            data.previousResults = prevResults;
            synchronized (feedbackVars) {
                String feedBackVarsString = VideoMetricsState.serializeFeedback(feedbackVars);
                feedBackVarsString.getClass();
                data.feedbackVariables = feedBackVarsString;
            }
            data.stallDuration = stallDuration;
            data.timeToFirstFrame = timeToFirstFrame;
            data.bufferingTime = bufferingTime;
            data.completed = completed;
            data.bufferingCount = bufferingCount;
            data.playbackDuration = playbackDuration;
            // Byte counters are reported as 0, replacing the -1 placeholders.
            data.txBytes = 0;
            data.rxBytes = 0;
            String platformName = platform.getPlatformName();
            platformName.getClass();
            data.platform = platformName;
            data.playerApi = "EXO-PLAYER-API";

            // For the platforms tested here, or one platform with source type 6, the source URL is
            // reported. Otherwise the selected stream's URL is used. With no selection the URL
            // stays empty.
            if ((streamSelection != null && streamSelection.sourceType == 6 && platform == VideoPlatform.YOUTUBE)
                    || platform == VideoPlatform.FACEBOOK || platform == VideoPlatform.TWITCH) {
                String streamSourceLink = sourceUrl;
                streamSourceLink.getClass();
                data.streamUrl = streamSourceLink;
            } else {
                if (streamSelection != null) {
                    String streamSourceLink = streamSelection.url;
                    streamSourceLink.getClass();
                    data.streamUrl = streamSourceLink;
                }
            }

            // Uptime milliseconds since playback start. For example, a start of 10000 and a
            // current uptime of 25000 give 15000. The value is 0 if playback never started.
            data.elapsedTime = playbackStartTime != 0 ? SystemClock.uptimeMillis() - playbackStartTime : 0;
            data.rebufferCount = rebufferCount;
            data.loadDuration = loadDuration;
            StreamSelection streamLink = streamSelection;
            // With no stream selected, quality falls back to HD_720.
            String streamLinkQuality = streamLink == null ? "HD_720" : streamLink.quality;
            streamLinkQuality.getClass();
            data.quality = streamLinkQuality;
            //
            String id = videoId;
            id.getClass();
            data.videoId = id;

            String title = videoTitle;
            title.getClass();
            data.videoTitle = title;

            // Any failure while reading the screen size or building the JSON leaves resolution
            // null.
            try {
                Point screenSize = PlayerUtil.getScreenSize(appContext);
                JSONObject exoPlayerResolution = new JSONObject();
                exoPlayerResolution.put("exoplayer_height_landscape", screenSize.x);
                exoPlayerResolution.put("exoplayer_width_landscape", screenSize.y);
                data.resolution = exoPlayerResolution.toString();
            } catch (Exception ignore) {
            }

            // The live flag is copied only when a live config exists, and otherwise stays false.
            if (liveConfig != null) {
                data.liveConfigEnabled = liveConfig.liveEnabled;
            }

            // Adaptive or live results are delivered directly on the calling thread.
            if (isAdaptive) {
                VideoMetricsState.deliverResult(resultHandler, data);
            } else {
                // On the main looper, the task runs on a new named thread from the inherited
                // factory. On any other thread it runs inline, so the caller waits for it.
                BackgroundTask task = new BackgroundTask(this, data, resultHandler, 4);
                // we are on the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread thread = workerThreadFactory.newThread(task);
                    thread.setName("GETTING-INFORMATION-THREAD");
                    thread.start();
                } else {
                    task.run();
                }
            }

        }
        // These run on every call. The player instance, surface and playback thread are cleared
        // under stateLock.
        exoPlayer = null;
        playerView = null;
        mediaSource = null;
        synchronized (stateLock) {
            mediaPlayerInstance = null;
            renderSurface = null;
            playbackThread = null;
        }
    }

    /**
     * Requires streamSelection to be set, and liveConfig as well when the quality contains LIVE.
     */
    public final MediaItem createMediaSource(NonEmptyText uri) {
        MediaItem.ClippingConfiguration.Builder clipping = new MediaItem.ClippingConfiguration.Builder();
        List streamKeys = Collections.emptyList();
        ImmutableList subtitleConfigurations = ImmutableList.of();

        MediaItem.LiveConfiguration.Builder liveConfiguration = new MediaItem.LiveConfiguration.Builder();
        MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
        Uri videoSourceUri = Uri.parse(uri.value);
        String streamLinkQuality = streamSelection.quality;
        if (streamLinkQuality.contains("LIVE")) {
            AdaptiveConfig adaptiveConfig = liveConfig;
            MediaItem.LiveConfiguration.Builder config = new MediaItem.LiveConfiguration.Builder();
            // Live offsets and speed bounds are copied as they are from the inherited config.
            config.setMaxOffsetMs(adaptiveConfig.liveMaxOffsetMs);
            config.setMinOffsetMs(adaptiveConfig.liveMinOffsetMs);
            config.setTargetOffsetMs(adaptiveConfig.liveTargetOffsetMs);
            config.setMaxPlaybackSpeed(adaptiveConfig.liveMaxPlaybackSpeed);
            config.setMinPlaybackSpeed(adaptiveConfig.liveMinPlaybackSpeed);
            // build followed by buildUpon keeps liveConfiguration a builder, so one build call in
            // the return covers both the default and the live case.
            liveConfiguration = config.build().buildUpon();
        }
        // The long argument equals Long.MIN_VALUE + 1. MediaItem's constructors are its builder's.
        return new MediaItem.Builder().setMediaId("")
                .setClippingConfiguration(clipping.build())
                .setUri(videoSourceUri).setStreamKeys(streamKeys).setSubtitleConfigurations(subtitleConfigurations).setImageDurationMs(-9223372036854775807L)
                .setLiveConfiguration(liveConfiguration.build())
                .setMediaMetadata(MediaMetadata.EMPTY)
                .setRequestMetadata(requestMetadata).build();
    }

}
