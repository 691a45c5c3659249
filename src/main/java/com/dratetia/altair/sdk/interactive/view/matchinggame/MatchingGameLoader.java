/*
 * Fetches a matching game's TermDefSet by id through the InteractiveApi Retrofit service and hands
 * the result to a MatchingGameListener.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;

import io.reactivex.schedulers.Schedulers;
import app.inject.InjectionTarget;
import io.reactivex.observers.DisposableObserver;
import app.markup.parse.CiteLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Download the data for rendering the {@link MatchingGameActivity} from the remote service
 *
 */
public class MatchingGameLoader extends InjectionTarget {

    public void loadItems(String gameId, MatchingGameListener listener) {

        // retrofit is inherited from InjectionTarget, and a new service proxy is created on each
        // call.
        final InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);

        try {
            // The request runs on the RxJava io scheduler, and results are delivered on the
            // Android main thread, so the listener can update views directly.
            interactiveApi.getMatchingGameItems(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TermDefSet>() {

                    @Override
                    public void onNext(TermDefSet items) {
                        listener.onGameLoaded(items);
                    }

                    // A failed request is logged and the listener told, so a screen showing
                    // progress can stop it.
                    @Override
                    public void onError(Throwable e) {
                        CiteLogger.errorWithCause("MatchingGameWorker", "Exception", e);
                        listener.onGameLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing to the request are only logged here,
            // and the listener receives no callback for them.
            CiteLogger.errorWithCause("MatchingGameWorker", "Exception", e);
        }
    }

}
