package error;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Observes a background task and receives the error it ends with. Completion and subscription are
 * ignored unless an implementation overrides them.
 */
public interface ErrorHandler extends CompletableObserver {

    @Override
    default void onSubscribe(Disposable d) {}

    @Override
    default void onComplete() {}

    @Override
    void onError(Throwable error);
}
