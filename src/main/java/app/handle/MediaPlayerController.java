package app.handle;

/**
 * The view that an EmptyCloseable is asked for; EmptyCloseable ignores it.
 */
public final class MediaPlayerController {
    private MediaPlayerController() {
    }
}
