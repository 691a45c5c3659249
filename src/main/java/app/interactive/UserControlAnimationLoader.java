/*
 * Loads one UCA by id through the InteractiveApi that the inherited `retrofit` creates. The first
 * load stores the request wrapped in cache(), so later loads on the same instance replay its
 * outcome without a new fetch. An error is replayed the same way.
 */
package app.interactive;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import app.inject.InjectionTarget;
import io.reactivex.Single;
import app.rx.android.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * Loads a UCA object and caches the request.
 */
public class UserControlAnimationLoader extends InjectionTarget {

    protected String ucaId;
    protected Single<UserControlAnimationData> cachedUca;


    public UserControlAnimationLoader(String uid) {
        this.ucaId = uid;
    }

    /**
     * Synchronized, so two first calls cannot build two cached requests. Work runs on io, and the
     * observer is called on the main thread.
     */
    public synchronized void load(DisposableObserver<UserControlAnimationData> observer) {
        InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
        if (cachedUca == null) {
            cachedUca = interactiveApi.fetchUca(ucaId).cache();
        }
        cachedUca.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
