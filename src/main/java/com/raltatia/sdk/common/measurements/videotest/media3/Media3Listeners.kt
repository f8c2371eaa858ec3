package com.raltatia.sdk.common.measurements.videotest.media3

import android.os.Bundle
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.io.Serializable
import unnamed.ExoVideoPlayer

// The video test's listeners of the player (MultiModeHandler adds them with command 1); they
// write what they measure into the test's player.

/**
 * The player's states: the first READY ends the start-up (loadDuration), each BUFFERING after it is
 * a stall (rebufferCount, stallDuration), every BUFFERING counts (bufferingCount, bufferingTime), the
 * end of the stream finishes the test, an error goes to the handler (message 4).
 */
class Media3EventListenerImpl(private val player: ExoVideoPlayer) : Player.Listener, Serializable {
    /**
     * The uptime when the current BUFFERING began, or 0 when the player is not buffering.
     */
    private var bufferingSince = 0L

    override fun onPlaybackStateChanged(playbackState: Int) {
        val now = SystemClock.uptimeMillis()
        // The open buffering span is closed before the new state is handled. So the buffering
        // before the first READY is added while playbackStartTime is still 0, and it is never
        // counted as a stall.
        if (bufferingSince != 0L && playbackState != Player.STATE_BUFFERING) {
            player.bufferingTime += now - bufferingSince
            // Buffering only counts as a stall after playback has started. Before that, it is part
            // of the start-up.
            if (player.playbackStartTime != 0L) player.stallDuration += now - bufferingSince
            bufferingSince = 0L
        }
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                bufferingSince = now
                // bufferingCount starts as null, so the first BUFFERING makes it 1.
                player.bufferingCount = (player.bufferingCount ?: 0) + 1
                if (player.playbackStartTime != 0L) player.rebufferCount++
            }
            // Only the first READY sets the start. For example, startTime 1000 and READY at 3500
            // give a loadDuration of 2500 ms.
            Player.STATE_READY -> if (player.playbackStartTime == 0L) {
                player.playbackStartTime = now
                player.loadDuration = now - player.startTime
            }
            // getAndSet lets the test finish and release only once, even if it was already stopped
            // elsewhere.
            Player.STATE_ENDED -> if (!player.isStopped.getAndSet(true)) {
                player.finish(null, "VIDEO_ENDED")
                player.release()
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        player.playing = isPlaying
    }

    override fun onPlayerError(error: PlaybackException) {
        player.notifyHandler(4, Bundle().apply { putString("video_player_exception", "${error.errorCodeName}: ${error.cause ?: error.message}") })
    }
}

/** The video that is shown: the time to its first frame (from the start), its size and its format. */
class Media3VideoListenerImpl(private val player: ExoVideoPlayer) : Player.Listener, Serializable {
    override fun onRenderedFirstFrame() {
        // Only the first rendered frame is timed. Later frames leave the value as it is.
        if (player.timeToFirstFrame == null) player.timeToFirstFrame = SystemClock.uptimeMillis() - player.startTime
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        player.videoWidth = videoSize.width
        player.videoHeight = videoSize.height
    }

    override fun onTracksChanged(tracks: Tracks) {
        for (group in tracks.groups) {
            if (group.type != C.TRACK_TYPE_VIDEO) continue
            // If more than one video track is selected, the last one wins.
            for (i in 0 until group.length) if (group.isTrackSelected(i)) player.playedFormat = group.getTrackFormat(i)
        }
    }
}

/** The player's analytics (adaptive tests, or when the settings ask): the bandwidth estimates go to the test's feedback variables. */
class Media3AnalyticsListener(private val player: ExoVideoPlayer) : AnalyticsListener, Serializable {
    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // The map is locked on itself. Each estimate replaces the one before.
        synchronized(player.feedbackVars) { player.feedbackVars["bitrate_estimate"] = bitrateEstimate }
    }
}
