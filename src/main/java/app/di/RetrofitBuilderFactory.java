/*
 * Yields a Retrofit from ServiceModule.createMediaShareAggregationClientRetrofit, given only an
 * OkHttpClient and Endpoints from their providers. Unlike the other Retrofit factories here, it
 * takes no GsonConverterFactory provider, so any converter setup rests with the module method.
 */
package app.di;

import javax.inject.Provider;
import endpoints.Endpoints;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitBuilderFactory implements Factory<Retrofit> {
  private final ServiceModule module;

  private final Provider<OkHttpClient> apiProvider;

  private final Provider<Endpoints> endpointsProvider;

  public RetrofitBuilderFactory(ServiceModule module,
      Provider<OkHttpClient> apiProvider, Provider<Endpoints> endpointsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.endpointsProvider = endpointsProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is read before the endpoints provider. A null from the module triggers
    // checkNotNull's NullPointerException.
    return Preconditions.checkNotNull(module.createMediaShareAggregationClientRetrofit(apiProvider.get(), endpointsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ServiceModule module,
      Provider<OkHttpClient> apiProvider, Provider<Endpoints> endpointsProvider) {
    return new RetrofitBuilderFactory(module, apiProvider, endpointsProvider);
  }
}
