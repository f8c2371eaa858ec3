/*
 * Checks ExoVideoPlayer's bookkeeping by calling its listener and its handler directly, without
 * playing any media: the buffering and stall counters, source-type detection from the address, the
 * playback limit and release. player() builds a player from plain collaborators, and stop() resets
 * the Koin holder and stops Koin after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import androidx.media3.common.Player;

import com.raltatia.sdk.common.measurements.videotest.media3.Media3EventListenerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the SDK's video player, its stalls, its limit and its kinds of source. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerRulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    ExoVideoPlayer player() {
        return new ExoVideoPlayer(context, new NetworkInfoSource(context), new ConnectionInfoProvider(0), new LoggerHolder() {
        }, new MainThreadScheduler(), new EventListenerFactory(), new SystemCompat(0), new LegacyImpl(), new TrackSelectorFactory(),
                new Clock(), new ThreadTracker(), Thread::new, new EmojiEditTextHelper("test"), new MediaSourceFactory(), false);
    }

    @Test
    public void onlyBufferingAfterThePlaybackStartedIsAStall() {
        ExoVideoPlayer player = player();
        // startTime is set by hand because playback is never really started here.
        player.startTime = SystemClock.uptimeMillis();
        Media3EventListenerImpl listener = new Media3EventListenerImpl(player);
        // Robolectric's SystemClock does not move on its own, so each SystemClock.sleep advances
        // uptime by exactly the amount given and the durations compare exactly.
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        SystemClock.sleep(300);
        // The first change from buffering to ready counts 300 ms as load time, not as a stall.
        listener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(300L, player.loadDuration);
        assertEquals(0, player.rebufferCount);
        assertEquals(0L, player.stallDuration);
        SystemClock.sleep(1000);
        // Buffering after playback has begun is a stall: one rebuffer of 200 ms. The buffering
        // totals cover both periods: 2 of them, 300 + 200 = 500 ms.
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        SystemClock.sleep(200);
        listener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(1, player.rebufferCount);
        assertEquals(200L, player.stallDuration);
        assertEquals(Integer.valueOf(2), player.bufferingCount);
        assertEquals(500L, player.bufferingTime);
    }

    @Test
    public void reachingTheLimitEndsThePlaybackAsCompletedAndTheAddressTellsTheSource() {
        ExoVideoPlayer player = player();
        // The address decides the source type: .mpd gives DASH, .m3u8 gives HLS, and .webm gives
        // progressive.
        assertEquals(VideoMetricsState.SourceType.DASH, player.resolveSourceType(new NonEmptyText("http://127.0.0.1/a/manifest.mpd")));
        assertEquals(VideoMetricsState.SourceType.HLS, player.resolveSourceType(new NonEmptyText("http://127.0.0.1/a/index.m3u8")));
        assertEquals(VideoMetricsState.SourceType.PROGRESSIVE, player.resolveSourceType(new NonEmptyText("http://127.0.0.1/video.webm")));

        // With a 2000 ms limit, position 1999 is recorded without release. Position 2000 releases
        // the player as completed rather than failed, with playbackDuration 2000 and an
        // INTENTIONAL_INTERRUPT event.
        player.playbackLimit = 2000;
        player.streamSelection = new StreamSelection("", "HD_720", 0);
        player.positionCallback = new SpeedTestResult(new PlayerHolder(player, 0), 14);
        MultiModeHandler handler = player.playbackThread;
        position(handler, 1999);
        assertEquals(1999L, player.currentPosition);
        assertFalse(player.released.get());
        position(handler, 2000);
        assertTrue(player.released.get());
        assertTrue(player.completed);
        assertEquals(Boolean.FALSE, player.hasFailed);
        assertEquals(2000L, player.playbackDuration);
        assertTrue(player.events.contains("INTENTIONAL_INTERRUPT"));
    }

    @Test
    public void aPlayerReleasedBeforeAnyStreamWasChosenEndsAndLetsGoOfItsParts() {
        ExoVideoPlayer player = player();
        // Even before any stream is chosen, release marks the player released and drops its
        // playback thread.
        player.release();
        assertTrue(player.released.get());
        assertNull(player.playbackThread);
    }

    /**
     * Delivers a position update synchronously: a message with what 2 and a video_current_position
     * extra, handled on the calling thread instead of being queued.
     */
    static void position(MultiModeHandler handler, long position) {
        Message message = Message.obtain(handler, 2);
        Bundle data = new Bundle();
        data.putLong("video_current_position", position);
        message.setData(data);
        handler.handleMessage(message);
    }
}
