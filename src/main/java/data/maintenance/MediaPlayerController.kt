package data.maintenance

/**
 * The audio player that ErrorCallback reports on and that AudioPlayerCallback stands for; its callers call no
 * member of it.
 */
interface MediaPlayerController
