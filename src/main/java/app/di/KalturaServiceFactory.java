/*
 * Turns a Retrofit from retrofitProvider into the KalturaService proxy through
 * ServiceModule.createKalturaService and rejects a null result with checkNotNull. The base URL of
 * whichever Retrofit the provider gives decides where the service's calls go, and each get call
 * creates a new proxy.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class KalturaServiceFactory implements Factory<KalturaService> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public KalturaServiceFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public KalturaService get() {
        return Preconditions.checkNotNull(module.createKalturaService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KalturaService> create(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new KalturaServiceFactory(module, retrofitProvider);
    }
}
