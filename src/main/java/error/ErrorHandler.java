package error;

/** Receives errors that a widget cannot handle itself. */
public interface ErrorHandler {
    void onError(Throwable error);
}
