package app.ui.sorting;

/**
 * The host app's event log: an event name and its detail.
 */
public interface EventLogger {
    void log(String event, String detail);
}
