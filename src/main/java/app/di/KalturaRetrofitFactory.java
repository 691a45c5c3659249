/*
 * Produces the Kaltura Retrofit by passing the Endpoints from its provider to
 * ServiceModule.buildKalturaRetrofit. That method assembles its own logging-only client, so no
 * injected OkHttpClient takes part. A null result fails checkNotNull.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import endpoints.Endpoints;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class KalturaRetrofitFactory implements Factory<Retrofit> {
    private final ServiceModule module;
    private final Provider<Endpoints> endpointProvider;

    public KalturaRetrofitFactory(ServiceModule module, Provider<Endpoints> endpointProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
    }

    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(module.buildKalturaRetrofit(endpointProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(ServiceModule module, Provider<Endpoints> endpointProvider) {
        return new KalturaRetrofitFactory(module, endpointProvider);
    }
}
