/*
 * Builds the Retrofit for the YouTube fetch endpoint. Each get call pulls an OkHttpClient, a
 * GsonConverterFactory and the Endpoints from three providers and hands them to
 * ServiceModule.buildFetchYoutubeVideoRetrofit. A null result fails checkNotNull, and every call
 * yields a newly built Retrofit.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import endpoints.Endpoints;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FetchYoutubeRetrofitFactory implements Factory<Retrofit> {
    private final ServiceModule module;

    /**
     * Supplies the OkHttpClient, which is passed as the first (httpClient) argument of
     * buildFetchYoutubeVideoRetrofit.
     */
    private final Provider<OkHttpClient> endpointProvider;

    private final Provider<GsonConverterFactory> converterFactoryProvider;

    /**
     * Supplies the Endpoints; its getFetchYoutubeVideoEndpoint value becomes the base URL of the
     * built Retrofit.
     */
    private final Provider<Endpoints> clientProvider;

    public FetchYoutubeRetrofitFactory(ServiceModule module, Provider<OkHttpClient> endpointProvider,
                                       Provider<GsonConverterFactory> converterFactoryProvider,
                                       Provider<Endpoints> clientProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.clientProvider = clientProvider;
    }


    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(module.buildFetchYoutubeVideoRetrofit(endpointProvider.get(), converterFactoryProvider.get(), clientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(ServiceModule module, Provider<OkHttpClient> endpointProvider, Provider<GsonConverterFactory> converterFactoryProvider,
                                           Provider<Endpoints> clientProvider) {
        return new FetchYoutubeRetrofitFactory(module, endpointProvider, converterFactoryProvider, clientProvider);
    }

}
