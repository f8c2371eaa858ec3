package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.os.Bundle
import android.os.ConditionVariable
import android.util.Log
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.ExtractorsFactory
import java.io.Serializable
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicReference

// The video test's player pieces (VideoMetricsState, MultiModeHandler mode 3) and the media3 pieces
// that its handler names, each handing on to media3.

/**
 * The player's ExoPlayer, made on the player's thread by the first command it carries out, with the
 * test's bandwidth meter; it renders to a surface of its own.
 */
class PlayerInstance(private val owner: VideoMetricsState) {
    private var player: ExoPlayer? = null
    /**
     * Made on first use, which is when the player is built.
     */
    private val surface by lazy { Surface(SurfaceTexture(0)) }

    /**
     * Returns the player made before; otherwise builds one on the handler thread's looper, so
     * every later call to it must come from that thread.
     */
    private fun player(): ExoPlayer = player ?: ExoPlayer.Builder(owner.context)
        .setLooper(owner.handlerThread.looper)
        .setBandwidthMeter(owner.meter)
        .build().also {
            player = it
            // The owner is given the player and surface only once, when the player is first built.
            owner.exoPlayer = it
            owner.renderSurface = surface
            it.setVideoSurface(surface)
        }

    fun handle(command: Int, data: Bundle?) {
        // Command 11 ends the player: the player and surface are released, then the thread quits
        // after the messages already due.
        if (command == 11) {
            player?.release()
            // Only a built player means the surface exists, so the lazy surface is never made just
            // to be released.
            player?.let { surface.release() }
            owner.handlerThread.quitSafely()
            return
        }
        // Every other command, stop included, builds the player when there is none yet.
        val player = player()
        when (command) {
            1 -> {
                // Command 1 needs data with both listeners, and a missing bundle or listener
                // throws. The analytics listener may be absent.
                player.addListener(data!!.getSerializable("event_listener") as Player.Listener)
                player.addListener(data.getSerializable("video_listener") as Player.Listener)
                (data.getSerializable("analytics_listener") as AnalyticsListener?)?.let { player.addAnalyticsListener(it) }
            }
            3 -> {
                // Command 3 needs data holding a SerializableMediaSource.
                val source = (data!!.getSerializable("media_source") as SerializableMediaSource).source
                owner.mediaSource = source
                player.setMediaSource(source)
                // prepare must follow setMediaSource so the new source is the one prepared. play
                // only asks to play, and playback starts once ready.
                player.prepare()
                player.play()
            }
            7 -> player.volume = data!!.getFloat("volume_value")
            10 -> player.stop()
        }
    }
}

/** Kind 0: the player's progress thread, which reports duration, buffer and position (messages 1, 3, 2) every 100 ms. */
class PlayerHolder(@JvmField val player: ExoVideoPlayer, @JvmField val kind: Int) : Runnable {
    /**
     * The loop runs until another holder takes progressThreadHolder or the sleep is interrupted,
     * so starting a second progress thread ends the first.
     */
    override fun run() {
        val holder = ThreadHolder(Thread.currentThread())
        player.progressThreadHolder = holder
        try {
            while (player.progressThreadHolder === holder) {
                // Reads are posted to the playback thread because the player may only be touched
                // there. With no playback thread, nothing is reported this round.
                player.playbackThread?.post {
                    val exoPlayer = player.exoPlayer ?: return@post
                    // Duration is left out while it is unknown (C.TIME_UNSET); buffer and position
                    // are always sent.
                    if (exoPlayer.duration != C.TIME_UNSET) player.notifyHandler(1, Bundle().apply { putLong("video_duration", exoPlayer.duration) })
                    player.notifyHandler(3, Bundle().apply { putInt("video_buffered_percentage_value", exoPlayer.bufferedPercentage) })
                    player.notifyHandler(2, Bundle().apply { putLong("video_current_position", exoPlayer.currentPosition) })
                }
                // A post goes out every 100 ms whether or not the earlier one has run.
                Thread.sleep(100)
            }
        } catch (e: InterruptedException) {
            // released
        }
    }
}

/** A media source that goes to the player in a bundle. */
class SerializableMediaSource(@JvmField val source: MediaSource) : Serializable

/**
 * The SDK's bandwidth meter: it counts the bytes of every transfer it is told of and hands each
 * transfer on to media3's meter, which estimates the bit rate.
 */
open class BandwidthSource(private val meter: DefaultBandwidthMeter) : BandwidthMeter by meter, TransferListener {
    @Volatile
    @JvmField
    var bytesTransferred = 0L

    /**
     * Handing out this listener makes every transfer pass through the count here before it reaches
     * media3's meter.
     */
    override fun getTransferListener(): TransferListener = this

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferInitializing(source, dataSpec, isNetwork)

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferStart(source, dataSpec, isNetwork)

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        // Locked because += on a volatile is not atomic and several loads may report at once.
        // Volatile lets readers see the total without the lock.
        synchronized(this) { this.bytesTransferred += bytesTransferred }
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferEnd(source, dataSpec, isNetwork)
}

/** The meter with its first estimates by network type (C.NETWORK_TYPE_*) and its window's weight. */
class DefaultBandwidthEstimator(
    context: Context?, estimates: Map<Int, Long>, maxWeight: Int, @Suppress("UNUSED_PARAMETER") clock: TimeSource, resetOnNetworkChange: Boolean,
) : BandwidthSource(VideoMetricsState.bandwidthMeter(context, estimates, maxWeight, resetOnNetworkChange))

/** The meter of adaptive tests on a slow network. */
class AdaptiveBandwidthEstimator(
    context: Context?, estimates: Map<Int, Long>, maxWeight: Int, @Suppress("UNUSED_PARAMETER") clock: TimeSource, resetOnNetworkChange: Boolean,
    @Suppress("UNUSED_PARAMETER") listener: Any?,
) : BandwidthSource(VideoMetricsState.bandwidthMeter(context, estimates, maxWeight, resetOnNetworkChange))

/** The HTTP data sources of DASH and HLS streams, with the user agent set on it. */
class PlayerDataSourceFactory(@Suppress("UNUSED_PARAMETER") kind: Int, private val allowCrossProtocolRedirects: Boolean) : DataSource.Factory {
    @JvmField
    var userAgent: String? = null

    /**
     * A new factory per source, so a userAgent set later applies to sources made after it. Null
     * leaves media3's default user agent.
     */
    override fun createDataSource(): DataSource =
        DefaultHttpDataSource.Factory().setUserAgent(userAgent).setAllowCrossProtocolRedirects(allowCrossProtocolRedirects).createDataSource()
}

/** Kind 23: the extractors of a progressive stream, from the extractors factory. */
class FactoryAdapter(private val extractorsFactory: ExtractorsFactory, @Suppress("UNUSED_PARAMETER") kind: Int) : ProgressiveMediaExtractor.Factory {
    /**
     * A new adapter for each player; the player id is not used.
     */
    override fun createProgressiveMediaExtractor(playerId: androidx.media3.exoplayer.analytics.PlayerId) = BundledExtractorsAdapter(extractorsFactory)
}

/** Kind 24: media3's default policy of load errors. */
class LoadErrorPolicy(@Suppress("UNUSED_PARAMETER") kind: Int) : DefaultLoadErrorHandlingPolicy()

/** A progressive stream's source, built by media3's progressive factory. */
class ProgressiveSource(
    item: MediaItem, dataSourceFactory: DataSource.Factory, extractors: ProgressiveMediaExtractor.Factory, drm: DrmSessionManager,
    policy: LoadErrorHandlingPolicy, checkIntervalBytes: Int, @Suppress("UNUSED_PARAMETER") downloadExecutor: Any?,
) : WrappingMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory, extractors, { drm }, policy, checkIntervalBytes).createMediaSource(item))

/** A stream whose audio comes from another address. */
class SplitMediaResource(url: String, @JvmField val audioUrl: String) : NonEmptyText(url)

/** The codec input queue of MultiModeHandler mode 1 (media3's asynchronous buffer enqueuer). */
class CodecInputQueue(@JvmField val codec: MediaCodec) {
    @JvmField
    val pendingException = AtomicReference<RuntimeException>()

    @JvmField
    val condition = ConditionVariable()

    companion object {
        // Shared by every CodecInputQueue in the process, not per codec.
        @JvmField
        val secureQueueLock = Any()

        @JvmField
        val paramsPool = ArrayDeque<InputBufferRequest>()
    }
}

/** One queued input buffer of the codec input queue. */
class InputBufferRequest {
    @JvmField var index = 0
    @JvmField var size = 0
    @JvmField var presentationTimeUs = 0L
    @JvmField var flags = 0
    /**
     * Made once with the request, so a pooled request brings its own CryptoInfo back.
     */
    @JvmField val cryptoInfo = MediaCodec.CryptoInfo()
}

/** The SDK's error log. */
object AppLogger {
    @JvmStatic
    fun error(message: String) {
        // Every message goes out under the tag SDK at error level.
        Log.e("SDK", message)
    }
}

/** The clocks that media pieces take. */
object TimeSources {
    @JvmField
    val SYSTEM = TimeSource()
}

/** Joins text. */
object StringUtil {
    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: String?): String = builder.apply { parts.forEach { append(it) } }.toString()
}
