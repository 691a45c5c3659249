/*
 * Loads the TermDefSet for a text-input id through a Retrofit-made InteractiveApi, using the
 * retrofit instance inherited from InjectionTarget. The request runs on the RxJava io scheduler
 * and its result is handed to the callback on the Android main thread. On failure the error is
 * logged and the callback is never called.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;

import app.inject.InjectionTarget;
import app.markup.parse.CiteLogger;

/**
 * Fetches the inputs for a given text input id
 */

public class TextInputFetcher extends InjectionTarget {

	private final TextInputCallback callback;

	public TextInputFetcher(TextInputCallback textInputCallback) {
		this.callback = textInputCallback;
	}

    public void fetchTextInputs(String id) {
		InteractiveApi api = retrofit.create(InteractiveApi.class);

		try {
			// The call runs on a background io thread, but onNext is delivered on the main thread,
			// so the callback can update views.
			api.getTextInputItems(id)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new io.reactivex.observers.DisposableObserver<TermDefSet>() {
                        @Override
                        public void onNext(TermDefSet termDefSet) {

								callback.onTermDefsLoaded(termDefSet);

                        }

                        @Override
                        public void onError(Throwable exception) {

                                // Errors are only logged, and the callback is not told, so the
                                // caller keeps showing whatever state it was in.
                                CiteLogger.errorWithCause("TextInputWorker", "Exception", exception);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
		} catch (Exception e) {
			// This catch handles exceptions thrown while the request chain is being built or
			// subscribed. It does not handle errors from the request itself, which go to onError.
			CiteLogger.errorWithCause("TextInputWorker", "Exception", e);
		}
	}
}
