/*
 * Produces the YouTube video service. Each get call takes a Retrofit from retrofitProvider,
 * ServiceModule.createYoutubeVideoService turns it into a proxy, and checkNotNull rejects null.
 * The Retrofit's base URL decides where calls go, and FetchYoutubeRetrofitFactory builds one bound
 * to the YouTube fetch endpoint.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.YoutubeVideoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class YoutubeVideoServiceFactory implements Factory<YoutubeVideoService> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public YoutubeVideoServiceFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public YoutubeVideoService get() {
        return Preconditions.checkNotNull(module.createYoutubeVideoService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<YoutubeVideoService> create(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new YoutubeVideoServiceFactory(module, retrofitProvider);
    }
}
