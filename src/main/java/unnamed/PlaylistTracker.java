package unnamed;

import android.net.Uri;

import java.util.HashMap;

/** An HLS stream's playlists by their URL (library copy). */
public final class PlaylistTracker {
    /**
     * Uri equality compares string forms, so two spellings of one URL make two entries.
     */
    public final HashMap<Uri, PlaylistEntry> entries = new HashMap<>();
}
