package unnamed;

import android.net.Uri;

/** A segment of an HLS stream and the playlist it comes from (library copy). */
public final class PlaylistSegment {
    /**
     * A Uri, like the keys of PlaylistTracker.entries, so it can find its playlist entry there.
     */
    public final Uri playlistUri;

    public PlaylistSegment(Uri playlistUri) {
        this.playlistUri = playlistUri;
    }
}
