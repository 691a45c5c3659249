/*
 * Playlist contract: open and close notifications, item changes with a play flag, and lookups of
 * playlist details by content id and items by doc id.
 */
package app.callbacks2;

import app.dalvolor.PlaylistItems;

import com.dratetia.altair.sdk.reader.cite.model.NewAudioPlaylistDetails;
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem;

public interface PlaylistCallbacks {
    void onPlaylistOpened(String title);

    void onPlaylistClosed();

    void onPlaylistItemChanged(NewAudioPlaylistItem item, boolean play);

    NewAudioPlaylistDetails getPlaylistDetails(String contentId);

    PlaylistItems getPlaylistItems(String docId, boolean loRef);
}
