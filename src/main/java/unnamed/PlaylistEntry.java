package unnamed;

import android.net.Uri;

import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;

/** One playlist of an HLS stream (library copy); its loads go to media3's playlist tracker. */
public final class PlaylistEntry {
    public final HlsPlaylistTracker tracker;
    public final Uri playlistUrl;
    public boolean loadPending;

    public PlaylistEntry(HlsPlaylistTracker tracker, Uri playlistUrl) {
        this.tracker = tracker;
        this.playlistUrl = playlistUrl;
    }

    public void loadPlaylist(Uri uri) {
        // The tracker does the load. Nothing here changes loadPending.
        tracker.refreshPlaylist(uri);
    }

    /** Loads the playlist again; one that is already waiting to load is loaded when forced. */
    public void reload(boolean force) {
        // Without force, a playlist already waiting to load is left alone, so a refresh is not
        // asked for twice.
        if (force || !loadPending) {
            loadPlaylist(playlistUrl);
        }
    }
}
