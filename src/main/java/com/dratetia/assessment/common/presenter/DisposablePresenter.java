/*
 * Gives presenters null-tolerant helpers for releasing RxJava subscriptions. They can dispose one
 * Disposable, clear a CompositeDisposable (which disposes its members but leaves the container
 * usable), or take a single Disposable out of a composite.
 */
package com.dratetia.assessment.common.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DisposablePresenter {

    protected void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void dispose(CompositeDisposable disposable) {
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Does nothing unless both arguments are non-null; CompositeDisposable.remove also disposes
     * the item if the composite held it.
     */
    protected void dispose(CompositeDisposable compositeDisposable, Disposable disposable) {
        if (compositeDisposable != null && disposable != null) {
            compositeDisposable.remove(disposable);
        }
    }
}
