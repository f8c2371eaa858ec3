/*
 * Routes messages on one Handler to one of four unrelated jobs, chosen by a fixed mode: dialog
 * button clicks and dismissals, queuing input buffers and parameters into a MediaCodec on the
 * handler's looper, launching a coroutine when a session update arrives, or driving a video player
 * test. The constructor used fixes both mode and target, and handleMessage casts target to the
 * type its mode expects, so a mismatch fails with ClassCastException at the first message. In mode
 * 1, codec errors are not thrown but recorded in the queue's pendingException. Buffer request
 * objects are returned to a shared pool once handled. In the player mode, each message carries its
 * payload in a Bundle under fixed string keys.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.raltatia.sdk.common.measurements.videotest.media3.Media3AnalyticsListener;
import com.raltatia.sdk.common.measurements.videotest.media3.Media3EventListenerImpl;
import com.raltatia.sdk.common.measurements.videotest.media3.Media3VideoListenerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * A single Handler whose behaviour depends on mode, and target must match it: a WeakReference to
 * the dialog for mode 0, a CodecInputQueue for 1, a CoroutineContext for 2, and an ExoVideoPlayer
 * otherwise.
 */
public final class MultiModeHandler extends Handler {
    // 0: dialog callbacks, 1: codec input queue, 2: session lifecycle client, other: video player events
    public final int mode;
    /**
     * Set by the two constructors that take one; the no-argument constructor leaves it null, so it
     * must be assigned before a dialog button message arrives.
     */
    public Object target;

    /**
     * Binds to the current thread's Looper and fixes mode 0.
     */
    public MultiModeHandler() {
        super();
        this.mode = 0;
    }

    public MultiModeHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.target = target;
    }

    /**
     * Session messages are always handled on the main looper.
     */
    public MultiModeHandler(CoroutineContext coroutineContext) {
        super(Looper.getMainLooper());
        this.mode = 2;
        this.target = coroutineContext;
    }

    @Override
    public final void handleMessage(Message message) {
        // Read once so that every branch casts the same object, even if the field is reassigned
        // while the message runs.
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                int what = message.what;
                // -1, -2 and -3 are the DialogInterface button codes. obj is the listener, and the
                // dialog comes from the weak reference, so the listener may receive null once the
                // dialog has been collected. what 1 carries the dialog itself to dismiss; any
                // other code is ignored.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) target).get(), message.what);
                } else if (what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                return;
            }
            case 1: {
                CodecInputQueue codecWrapper = (CodecInputQueue) target;
                int what = message.what;
                // Stays null for codes 3, 4 and unknown ones, so that only buffer requests go back
                // to the pool below.
                InputBufferRequest inputBufferRequest = null;
                if (what == 1) {
                    inputBufferRequest = (InputBufferRequest) message.obj;
                    int index = inputBufferRequest.index;
                    int size = inputBufferRequest.size;
                    long presentationTimeUs = inputBufferRequest.presentationTimeUs;
                    int flags = inputBufferRequest.flags;
                    try {
                        // The offset is always 0, so size counts bytes from the start of the
                        // codec's input buffer at index.
                        codecWrapper.codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
                    } catch (RuntimeException e) {
                        AtomicReference pendingException = codecWrapper.pendingException;
                        // Records the first failure only: compareAndSet stores e when the slot is
                        // empty, and when it already holds an earlier exception, get() is non-null
                        // and the loop ends, dropping e.
                        while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {
                        }
                    }
                } else if (what == 2) {
                    inputBufferRequest = (InputBufferRequest) message.obj;
                    int index = inputBufferRequest.index;
                    MediaCodec.CryptoInfo cryptoInfo = inputBufferRequest.cryptoInfo;
                    long presentationTimeUs = inputBufferRequest.presentationTimeUs;
                    int flags = inputBufferRequest.flags;
                    try {
                        // Secure queuing is serialized by one static lock shared by every queue
                        // instance, not just this codec.
                        synchronized (CodecInputQueue.secureQueueLock) {
                            codecWrapper.codec.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
                        }
                    } catch (RuntimeException e) {
                        AtomicReference pendingException = codecWrapper.pendingException;
                        while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {
                        }
                    }
                } else if (what == 3) {
                    // Because a looper runs messages in posting order, the condition opens only
                    // after every message posted before this one has been handled.
                    codecWrapper.condition.open();
                } else if (what == 4) {
                    Bundle bundle = (Bundle) message.obj;
                    try {
                        // Parameter failures go into the same first-failure slot as buffer
                        // failures.
                        codecWrapper.codec.setParameters(bundle);
                    } catch (RuntimeException e) {
                        AtomicReference pendingException = codecWrapper.pendingException;
                        while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {
                        }
                    }
                } else {
                    AtomicReference pendingException = codecWrapper.pendingException;
                    // An unknown code is recorded as an error whose message is the code, so what 7
                    // gives IllegalStateException("7").
                    IllegalStateException illegalStateException = new IllegalStateException(String.valueOf(what));
                    while (!pendingException.compareAndSet(null, illegalStateException) && pendingException.get() == null) {
                    }
                }
                // Return the request object to the shared pool for reuse
                if (inputBufferRequest != null) {
                    // The pool is static and shared by all queues, so it is guarded by its own
                    // monitor rather than by this handler.
                    ArrayDeque paramsPool = CodecInputQueue.paramsPool;
                    synchronized (paramsPool) {
                        paramsPool.add(inputBufferRequest);
                    }
                }
                return;
            }
            case 2: {
                // Throws NullPointerException for a null message before its code is read.
                message.getClass();
                // Code 3 is the only event handled. Its "SessionUpdateExtra" string, or "" when
                // the bundle or key is absent, is handed to a ScopedTask launched in a new scope
                // built from the stored context.
                if (message.what == 3) {
                    Bundle data = message.getData();
                    String string;
                    if (data == null || (string = data.getString("SessionUpdateExtra")) == null) {
                        string = "";
                    }
                    CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope((CoroutineContext) target), new ScopedTask(string, null, 3));
                } else {
                    // Other codes are logged and then passed to the base Handler.
                    android.util.Log.d("SessionLifecycleClient", "Received unexpected event from the SessionLifecycleService: " + message);
                    super.handleMessage(message);
                }
                return;
            }
            default: {
                super.handleMessage(message);
                // Message.getData creates an empty Bundle when none was set, so data is non-null
                // in every case below.
                Bundle data = message.getData();
                switch (message.what) {
                    // Code 0 starts a test. It mutes the player with command 7 and volume 0,
                    // registers listeners unless the player is stopped, starts a PlayerHolder
                    // thread, then builds a media source for the resource URL and sends it with
                    // command 3.
                    case 0: {
                        Objects.toString(data);
                        VideoPlayerSpec spec = (VideoPlayerSpec) data.getSerializable("video_player");
                        ExoVideoPlayer exoVideoPlayer = (ExoVideoPlayer) target;
                        PlayerOptions options = spec.options;
                        Bundle volumeBundle = new Bundle();
                        volumeBundle.putFloat("volume_value", 0.0f);
                        exoVideoPlayer.sendCommand(7, volumeBundle);
                        if (!exoVideoPlayer.isStopped.get()) {
                            Bundle listenerBundle = new Bundle();
                            exoVideoPlayer.eventListenerFactory.getClass();
                            listenerBundle.putSerializable("event_listener", new Media3EventListenerImpl(exoVideoPlayer));
                            exoVideoPlayer.videoListenerFactory.getClass();
                            listenerBundle.putSerializable("video_listener", new Media3VideoListenerImpl(exoVideoPlayer));
                            VideoTestSettings settings = exoVideoPlayer.settings;
                            String testType = settings.testType;
                            boolean collectAnalytics = settings.collectAnalytics;
                            // The analytics listener is added only for test types containing
                            // "ADAPTIVE", or when analytics collection is switched on.
                            if (testType.contains("ADAPTIVE") || collectAnalytics) {
                                listenerBundle.putSerializable("analytics_listener", new Media3AnalyticsListener(exoVideoPlayer));
                            }
                            // Command 1 carries the event and video listeners, plus the analytics
                            // listener when added, in one bundle.
                            exoVideoPlayer.sendCommand(1, listenerBundle);
                        }
                        // This thread starts even when the player is already stopped; only
                        // listener registration and source building check isStopped.
                        exoVideoPlayer.threadFactory.newThread(new PlayerHolder(exoVideoPlayer, 0)).start();
                        NonEmptyText nonEmptyText = (NonEmptyText) data.getSerializable("video_resource");
                        VideoJob videoJob = exoVideoPlayer.videoJob;
                        // A job without a test config or video test ends handling here, so no
                        // media source is sent. A null job skips this check and continues.
                        if (videoJob != null) {
                            VideoTestConfig videoTestConfig = videoJob.testConfig;
                            if ((videoTestConfig != null ? videoTestConfig.videoTest : null) == null) {
                                AppLogger.error("VideoJob : VideoTest should not be null.");
                                return;
                            }
                        }
                        TrackSelectorFactory trackSelectorFactory = exoVideoPlayer.trackSelectorFactory;
                        // isStopped is checked again because the player may have stopped while the
                        // listeners and thread were being set up.
                        if (!exoVideoPlayer.isStopped.get()) {
                            SerializableMediaSource mediaSourceHolder;
                            // DASH and HLS get their dedicated factories; any other type is
                            // treated as a progressive stream.
                            switch (exoVideoPlayer.resolveSourceType(nonEmptyText)) {
                                case DASH: {
                                    trackSelectorFactory.getClass();
                                    // DASH and HLS use the same data source setup with the fixed
                                    // user agent "exoPlayer"; the track selector factory is only
                                    // null-checked.
                                    PlayerDataSourceFactory dataSourceFactory = new PlayerDataSourceFactory(2, false);
                                    dataSourceFactory.userAgent = "exoPlayer";
                                    DashMediaSource dashMediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(exoVideoPlayer.createMediaSource(nonEmptyText));
                                    mediaSourceHolder = new SerializableMediaSource(dashMediaSource);
                                    break;
                                }
                                case HLS: {
                                    trackSelectorFactory.getClass();
                                    PlayerDataSourceFactory dataSourceFactory = new PlayerDataSourceFactory(2, false);
                                    dataSourceFactory.userAgent = "exoPlayer";
                                    HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(exoVideoPlayer.createMediaSource(nonEmptyText));
                                    mediaSourceHolder = new SerializableMediaSource(hlsMediaSource);
                                    break;
                                }
                                default: {
                                    Context context = exoVideoPlayer.context;
                                    String platformDescription = Util.DEVICE_DEBUG_INFO;
                                    // Stays "?" when the package lookup fails, so the user agent
                                    // is still built.
                                    String versionName = "?";
                                    try {
                                        String packageName = context.getPackageName();
                                        versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                    // Gives "exoPlayer/<versionName> (Linux;Android <release>)
                                    // AndroidXMedia3/1.8.0", with versionName from the package
                                    // info and release from Build.VERSION.RELEASE.
                                    String userAgent = StringUtil.appendAll(new StringBuilder("exoPlayer/").append(versionName).append(" (Linux;Android "), Build.VERSION.RELEASE, ") AndroidXMedia3/1.8.0");
                                    TimeSource timeSource = TimeSources.SYSTEM;
                                    Long unset = -9223372036854775807L;
                                    Context applicationContext = null;
                                    if (context != null) {
                                        applicationContext = context.getApplicationContext();
                                    }
                                    // Initial estimates keyed by integer: key 0 starts at 1000000
                                    // and keys 2, 3, 4, 5, 7, 9 and 10 start at the unset
                                    // sentinel. The map is passed to the default estimator
                                    // together with 2000 and the system time source.
                                    HashMap hashMap = new HashMap<>(8);
                                    hashMap.put(0, 1000000L);
                                    hashMap.put(2, unset);
                                    hashMap.put(3, unset);
                                    hashMap.put(4, unset);
                                    hashMap.put(5, unset);
                                    hashMap.put(10, unset);
                                    hashMap.put(9, unset);
                                    hashMap.put(7, unset);
                                    BandwidthSource bandwidthSource = new DefaultBandwidthEstimator(applicationContext, hashMap, 2000, timeSource, true);
                                    // For an adaptive test on transport type 3, an
                                    // AdaptiveBandwidthEstimator built from an empty map replaces
                                    // the default estimator, which is then discarded.
                                    if (exoVideoPlayer.settings.testType.contains("ADAPTIVE") && exoVideoPlayer.networkState.transportType == 3) {
                                        HashMap adaptiveMap = new HashMap<>();
                                        bandwidthSource = new AdaptiveBandwidthEstimator(null, adaptiveMap, 2000, timeSource, false, null);
                                    }
                                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthSource);
                                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                    FactoryAdapter extractorsAdapter = new FactoryAdapter(extractorsFactory, 23);
                                    DefaultDrmSessionManagerProvider drmManagerProvider = new DefaultDrmSessionManagerProvider();
                                    LoadErrorPolicy loadErrorPolicy = new LoadErrorPolicy(24);
                                    // The resource value is parsed as the main URI. The
                                    // localConfiguration check throws if the item ended up with no
                                    // playback configuration.
                                    MediaItem playbackItem = MediaItem.fromUri(Uri.parse(nonEmptyText.value));
                                    playbackItem.localConfiguration.getClass();
                                    DrmSessionManager drmManager = drmManagerProvider.get(playbackItem);
                                    ProgressiveSource progressiveSource = new ProgressiveSource(playbackItem, dataSourceFactory, extractorsAdapter, drmManager, loadErrorPolicy, 1048576, null);
                                    MediaSource mediaSource;
                                    // A split resource adds a separate audio stream from its
                                    // audioUrl. It shares the data source, extractors and error
                                    // policy, gets its own DRM manager, and is merged with the
                                    // main source so both play together.
                                    if (nonEmptyText instanceof SplitMediaResource) {
                                        MediaItem audioItem = MediaItem.fromUri(Uri.parse(((SplitMediaResource) nonEmptyText).audioUrl));
                                        audioItem.localConfiguration.getClass();
                                        DrmSessionManager audioDrmManager = drmManagerProvider.get(audioItem);
                                        ProgressiveSource audioSource = new ProgressiveSource(audioItem, dataSourceFactory, extractorsAdapter, audioDrmManager, loadErrorPolicy, 1048576, null);
                                        mediaSource = new MergingMediaSource(progressiveSource, audioSource);
                                    } else {
                                        mediaSource = progressiveSource;
                                    }
                                    mediaSourceHolder = new SerializableMediaSource(mediaSource);
                                    break;
                                }
                            }
                            Bundle sourceBundle = new Bundle();
                            sourceBundle.putSerializable("media_source", mediaSourceHolder);
                            // Command 3 passes the finished source, wrapped to fit in a Bundle, to
                            // the player.
                            exoVideoPlayer.sendCommand(3, sourceBundle);
                        }
                        return;
                    }
                    // Code 2 is a position update. It is ignored without a position callback, and
                    // the position is written to the player reached through that callback's owner,
                    // which may differ from target.
                    case 2: {
                        Objects.toString(data);
                        ExoVideoPlayer exoVideoPlayer = (ExoVideoPlayer) target;
                        if (exoVideoPlayer.positionCallback != null) {
                            long position = data.getLong("video_current_position");
                            ExoVideoPlayer currentPlayer = ((PlayerHolder) exoVideoPlayer.positionCallback.owner).player;
                            currentPlayer.currentPosition = position;
                            // A position of -1 is stored but neither reported nor checked against
                            // the limit.
                            if (position != -1L) {
                                JobBinding jobBinding = currentPlayer.jobBinding;
                                if (jobBinding != null) {
                                    VideoJob videoJob = (VideoJob) jobBinding.job;
                                    // Only manually executed jobs report each position to their
                                    // listener, as a "VIDEO" result stamped with the current
                                    // wall-clock time; the timeout is 0 when the job has no test
                                    // config.
                                    if (videoJob.isManualExecution()) {
                                        JobListener onJobListener = videoJob.getOnJobListener();
                                        if (onJobListener != null) {
                                            String jobName = videoJob.jobName;
                                            long resultId = videoJob.getResultId();
                                            long taskId = videoJob.getTaskId();
                                            String dataEndpoint = videoJob.getDataEndpoint();
                                            videoJob.clock.getClass();
                                            long currentTimeMillis = System.currentTimeMillis();
                                            VideoTestConfig videoTestConfig = videoJob.testConfig;
                                            long timeoutMs = videoTestConfig != null ? videoTestConfig.timeoutMs : 0L;
                                            String taskName = (String) jobBinding.taskName;
                                            onJobListener.onResult(jobName, new VideoResultRecord(resultId, taskId, taskName, "VIDEO", dataEndpoint, currentTimeMillis, position, timeoutMs));
                                        }
                                    }
                                }
                                // Ends the test once the position reaches the limit. For example,
                                // with limit 30000 a position of 30500 sends command 10, clears
                                // hasFailed, finishes with INTENTIONAL_INTERRUPT and releases.
                                // Position 0 never triggers this, and the isStopped check keeps
                                // later updates from repeating it.
                                if (position > 0L && position >= currentPlayer.playbackLimit && !currentPlayer.isStopped.get()) {
                                    currentPlayer.sendCommand(10, null);
                                    currentPlayer.hasFailed = Boolean.FALSE;
                                    currentPlayer.finish(null, "INTENTIONAL_INTERRUPT");
                                    currentPlayer.release();
                                }
                            }
                        }
                        return;
                    }
                    case 1: {
                        ExoVideoPlayer exoVideoPlayer = (ExoVideoPlayer) target;
                        // Code 1 stores the duration on the callback owner's metrics; without a
                        // duration callback the message is dropped.
                        if (exoVideoPlayer.durationCallback != null) {
                            long duration = data.getLong("video_duration");
                            ((VideoMetricsState) exoVideoPlayer.durationCallback.owner).duration = duration;
                        }
                        return;
                    }
                    case 3: {
                        ExoVideoPlayer exoVideoPlayer = (ExoVideoPlayer) target;
                        // Code 3 is a buffer update, ignored when no buffer callback is set.
                        if (exoVideoPlayer.bufferCallback != null) {
                            int bufferedPercentage = data.getInt("video_buffered_percentage_value");
                            VideoMetricsState videoMetricsState = ((PlayerHolder) exoVideoPlayer.bufferCallback.owner).player;
                            ArrayList bufferSamples = videoMetricsState.bufferSamples;
                            // Locking the sample list keeps the maximum and the list in step when
                            // updates race.
                            synchronized (bufferSamples) {
                                // Only a new maximum is sampled, so readings of 10, 10 and 25
                                // record two samples, 10 and 25. Each sample holds its elapsed
                                // uptime in milliseconds since startTime.
                                if (bufferedPercentage > videoMetricsState.maxBufferedPercentage) {
                                    videoMetricsState.maxBufferedPercentage = bufferedPercentage;
                                    ArrayList samples = videoMetricsState.bufferSamples;
                                    long startTime = videoMetricsState.startTime;
                                    BufferSample bufferSample = new BufferSample();
                                    bufferSample.percentage = bufferedPercentage;
                                    bufferSample.elapsedMs = SystemClock.uptimeMillis() - startTime;
                                    samples.add(bufferSample);
                                }
                            }
                        }
                        return;
                    }
                    case 4: {
                        // Code 4 forwards the exception text as a PLAYER_EXCEPTION error; the
                        // string may be null if the key is missing.
                        String string = data.getString("video_player_exception");
                        ((ExoVideoPlayer) target).reportError(string, "PLAYER_EXCEPTION");
                        return;
                    }
                    // Any other player code is ignored after the base Handler call above.
                    default:
                        return;
                }
            }
        }
    }
}
