package app.content2

/**
 * A JSON sub-object of [TextElement]; nothing reads its fields.
 */
class MediaPlayerController
