/*
 * Base class whose constructor has the app component inject its public Context and Retrofit
 * fields, so both are set once a subclass constructor's super() returns.
 */
package app.inject;

import android.content.Context;

import di.AppContext;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class InjectionTarget {

    @Inject
    public Context context;

    @Inject
    public Retrofit retrofit;

    protected InjectionTarget() {
        AppContext.getInstance().getComponent().inject(this);
    }

}
