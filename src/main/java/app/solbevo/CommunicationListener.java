package app.solbevo;

/**
 * What a video player view or fragment of a video quiz reports back to the screen that hosts it.
 */
public interface CommunicationListener {

    /** The player learned (or re-learned) the length of the video, in milliseconds. */
    void onDurationChanged(long durationMs);
}
