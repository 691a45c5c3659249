/*
 * Builds KalturaSessionProviderImpl for Dagger. get takes a KalturaService from its provider and
 * passes it to the constructor, then runs the members injector on the new object before returning
 * it. Every get call creates a new instance. create only wraps the two dependencies.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class KalturaSessionProviderImpl_Factory implements Factory<KalturaSessionProviderImpl> {
    private final MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector;
    private final Provider<KalturaService> kalturaServiceProvider;

    public KalturaSessionProviderImpl_Factory(MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector,
                                              Provider<KalturaService> kalturaServiceProvider) {
        this.kalturaSessionProviderImplMembersInjector = kalturaSessionProviderImplMembersInjector;
        this.kalturaServiceProvider = kalturaServiceProvider;
    }

    @Override
    public KalturaSessionProviderImpl get() {
        // Constructor injection comes first and member injection second, so member-injected fields
        // are still unset while the constructor runs.
        return MembersInjectors.injectMembers(kalturaSessionProviderImplMembersInjector, new KalturaSessionProviderImpl(kalturaServiceProvider.get()));
    }

    public static Factory<KalturaSessionProviderImpl> create(MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector,
                                                             Provider<KalturaService> kalturaServiceProvider) {

        return new KalturaSessionProviderImpl_Factory(kalturaSessionProviderImplMembersInjector, kalturaServiceProvider);
    }
}
