package unnamed

import java.io.Serializable
import org.json.JSONObject

// The video test's data: its settings, the stream it plays, and the result that release builds.

/** What release measured of a playback (the video's information, which BackgroundTask kind 4 adds, is VideoInfo's). */
class VideoResultData : VideoInfo() {
    @JvmField var timeToFirstFrame: Long? = null
    @JvmField var bufferingTime = 0L
    @JvmField var playbackDuration = 0L
    @JvmField var bufferingCount: Int? = null
    @JvmField var rxBytes = 0L
    @JvmField var txBytes = 0L
    @JvmField var previousResults = ""
    @JvmField var feedbackVariables = ""
    @JvmField var streamUrl = ""
    @JvmField var stallDuration = 0L
    @JvmField var videoId = ""
    @JvmField var elapsedTime = 0L
    @JvmField var serverLatency = 0L
    @JvmField var serverName = ""
    @JvmField var codec = ""
    @JvmField var frameRate = 0f
    @JvmField var error: String? = null
    @JvmField var loadDuration = 0L
    @JvmField var completed = false
    @JvmField var liveConfigEnabled = false
    @JvmField var extra: String? = null
    @JvmField var platform = ""
    @JvmField var playerApi: String? = null
    @JvmField var rebufferCount = 0
    @JvmField var quality = ""
    @JvmField var resolution: String? = null
}

/** The video platforms that the test knows. */
enum class VideoPlatform(val platformName: String) {
    UNKNOWN("UNKNOWN"), YOUTUBE("YOUTUBE"), FACEBOOK("FACEBOOK"), TWITCH("TWITCH")
}

/** The stream that the test plays: its address, quality and source type. */
class StreamSelection(@JvmField val url: String, @JvmField val quality: String, @JvmField val sourceType: Int)

/** A thread that the player follows. */
class ThreadHolder(@JvmField val thread: Any?)

/** An earlier result of the player, kept in its history. */
class ResultEntry(@JvmField val point: ResultPoint, @JvmField val value: Any?)

/** The two values that an earlier result is kept by. */
class ResultPoint(@JvmField val first: Any?, @JvmField val second: Any?)

/** How far the buffer had come, and when. */
class BufferSample {
    @JvmField var percentage = 0
    @JvmField var elapsedMs = 0L
}

/** The test's type (its quality, "ADAPTIVE" and "LIVE" among them) and whether the player's analytics are followed. */
class VideoTestSettings(@JvmField val testType: String, @JvmField val collectAnalytics: Boolean)

/**
 * The video test of a task, from its `"test_config": {"video": {"url", "duration_ms", "timeout_ms",
 * "quality", "collect_analytics"}}` (TaskDef.tests): the stream, how long it plays, how long the test may take.
 */
class VideoTestConfig(json: JSONObject) {
    @JvmField val videoTest: NonEmptyText? = json.optString("url").takeIf { it.isNotEmpty() }?.let { NonEmptyText(it) }
    @JvmField val durationMs = json.optLong("duration_ms", 10_000)
    @JvmField val timeoutMs = json.optLong("timeout_ms", 60_000)
    @JvmField val settings = VideoTestSettings(json.optString("quality", "HD_720"), json.optBoolean("collect_analytics"))
}

/** The job that a player runs for, and its task's name. */
class JobBinding(@JvmField val job: Any, @JvmField val taskName: Any)

/** The video job's result: where the playback came, in the time allowed, and what the player measured. */
class VideoResultRecord(
    @JvmField val resultId: Long, @JvmField val taskId: Long, @JvmField val taskName: String, @JvmField val jobType: String,
    @JvmField val dataEndpoint: String, @JvmField val time: Long, @JvmField val position: Long, @JvmField val timeoutMs: Long,
) : CheckItem() {
    @JvmField var measurement: VideoResultData? = null
}

/** What the player's handler is given with the stream: the player's options. */
class VideoPlayerSpec(@JvmField val options: PlayerOptions) : Serializable

/** The player's options; the handler reads none of them. */
class PlayerOptions : Serializable

/** The factory of the player's listeners; the handler makes them itself. */
class EventListenerFactory

/** The factory of the player's track selector; the handler builds its sources without it. */
class TrackSelectorFactory

/** The main-thread scheduler that the player is given. */
class MainThreadScheduler

/** The player's media source factory, as the job gives it. */
class MediaSourceFactory
