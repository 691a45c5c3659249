package app.assessment.presenter;

import com.google.gson.JsonObject;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import app.accessibility.InteractiveGraphFragment2;
import app.assessment2.AddLogger;
import app.di.AssessmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the commands of the full-screen interactive graph to the graph service and hands the
 * service's reply (state, settings and the graph changes) back to the screen.
 */
public class InteractivePresenter extends DisposablePresenter {

    private static final String TAG = InteractivePresenter.class.getSimpleName();

    private final InteractiveGraphFragment2 view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable requestDisposable;

    public InteractivePresenter(InteractiveGraphFragment2 view) {
        this.view = view;
    }

    /** Sends the request; the reply goes to the screen, and either way its progress is hidden. */
    public void sendRequest(InteractiveServiceRequest request) {
        dispose(disposables, requestDisposable);
        requestDisposable = AssessmentManager.getInstance().getTdxGraphService().getUpdatedGraph(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        view.hideProgress();
                        view.handleGraphMessage(response.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        AddLogger.error(TAG, e.toString());
                    }
                });
        disposables.add(requestDisposable);
    }

    /** Ends any request still running: the screen is going away. */
    public void release() {
        dispose(disposables);
    }
}
