package app.dalvolor

/**
 * The audio playlist items of a document, as the host hands them to the reader
 * ([app.callbacks2.PlaylistCallbacks.getPlaylistItems]); the reader reads none of its fields.
 */
class PlaylistItems
