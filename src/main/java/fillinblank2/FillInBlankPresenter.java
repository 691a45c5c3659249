/*
 * Fetches a fill-in-blank exercise by URL and passes it, or the failure, to a listener.
 * loadFillInBlank builds an InteractiveApi from the inherited retrofit instance, runs the request
 * on the IO scheduler and delivers results on the Android main thread.
 */
package fillinblank2;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

import app.inject.InjectionTarget;

import app.markup.parse.CiteLogger;

public class FillInBlankPresenter extends InjectionTarget {

    private final FillInBlankListener view;

    public FillInBlankPresenter(FillInBlankListener view) {
        this.view = view;
    }

    public void loadFillInBlank(String url) {
        InteractiveApi inviteApi = retrofit.create(InteractiveApi.class);
        // A null URL starts no request and calls nothing on the view.
        if (url != null) {
            inviteApi.fetchFIB(url)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DisposableObserver<FillInBlank>() {
                        @Override
                        public void onNext(FillInBlank item) {
                            // The view may be null, so each callback checks it before calling.
                            if (view != null)
                                view.showFillInBlank(item);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failure is logged before it is forwarded to the view's onError.
                            CiteLogger.errorWithCause("FillInTheBlankWorker", "Exception", t);
                            if (view != null)
                                view.onError(t);
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
