package app.puf.link;

/**
 * Receives the analytics of embedded media playback: the screen a track belongs to, and its
 * progress events.
 */
public interface AbstractEventLogger {
    void setScreenName(String screenName);

    void logEvent(String screenName, String chapterId, long progress, long position);
}
