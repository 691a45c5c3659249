package reader;

/**
 * Callback for providing error information.
 */
public interface ErrorListener {
    /**
     * The failure is passed as a Throwable for the listener to handle.
     */
    void onError(Throwable t);
}
