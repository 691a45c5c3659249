package observers;

import io.reactivex.observers.DisposableObserver;

/**
 * A DisposableObserver whose callbacks do nothing until a subclass overrides them, so that
 * callers override only the results they handle (and may call super).
 */
public class ResultObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
