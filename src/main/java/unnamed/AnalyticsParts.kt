package unnamed

import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import java.io.IOException

/** An event handed to each listener of a player (media3's ListenerSet event). */
interface Consumer : ListenerSet.Event<Any?>

/** The player events that the analytics copies hand on (a renamed copy of media3's analytics listener). */
interface AnalyticsEvent {
    /**
     * wasCanceled tells a cancelled load from a failed one; both arrive here with an IOException.
     */
    fun onLoadError(eventTime: EventTime, mediaLoadData: MediaLoadData, loadEventInfo: MediaPeriodId, error: IOException, wasCanceled: Boolean)

    fun onMediaItemTransition(eventTime: EventTime, item: PeriodInfo, reason: Int)
}

/** A player's listener (media3's Player.Listener). */
interface PlayerListener : Player.Listener

/** The period of a media source that an event is about; PeriodId is one. */
interface StreamPeriod

/** Sends a media source's load events to its listeners (library copy): the window and the period they are about. */
class EventDispatcher {
    /**
     * Until set, the events name the first window (index 0) and no period.
     */
    @JvmField var windowIndex = 0
    @JvmField var periodId: StreamPeriod? = null
}

/** An entry that AppComponents attaches at a position (library copy). */
interface ItemEntry
