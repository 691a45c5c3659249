/*
 * Supplies the Kaltura session provider. Each get call obtains a KalturaService from its provider,
 * and ServiceModule.createKalturaSessionProvider wraps it in KalturaSessionProviderImpl. The input
 * type here matches what KalturaServiceFactory produces, just as that factory consumes the
 * Retrofit type that KalturaRetrofitFactory builds.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KalturaSessionProviderFactory implements Factory<KalturaSessionProvider> {
    private final ServiceModule module;
    private final Provider<KalturaService> kalturaServiceProvider;

    public KalturaSessionProviderFactory(ServiceModule module, Provider<KalturaService> kalturaServiceProvider) {
        this.module = module;
        this.kalturaServiceProvider = kalturaServiceProvider;
    }

    @Override
    public KalturaSessionProvider get() {
        // Creates a new KalturaSessionProviderImpl on every get call; a null result fails
        // checkNotNull with NullPointerException.
        return Preconditions.checkNotNull(module.createKalturaSessionProvider(kalturaServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KalturaSessionProvider> create(ServiceModule module, Provider<KalturaService> kalturaServiceProvider) {
        return new KalturaSessionProviderFactory(module, kalturaServiceProvider);
    }
}
