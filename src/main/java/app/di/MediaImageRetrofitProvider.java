/*
 * Builds the Retrofit for the MediaImageService by passing an OkHttpClient, a Gson converter
 * factory and the Endpoints to the module's buildMediaAggregationRetrofit. In the component the
 * client comes from appSessionManagerProvider rather than the main client. The result is memoized
 * there by DoubleCheck.
 */
package app.di;

import endpoints.Endpoints;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MediaImageRetrofitProvider implements dagger.internal.Factory<Retrofit> {
  private final ServiceModule module;
  /**
   * Yields the OkHttpClient; here it is the AppConfig-based client, not a session object.
   */
  private final javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider;
  private final javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider;
  private final javax.inject.Provider<Endpoints> clientConfigProvider;
  public MediaImageRetrofitProvider(ServiceModule module, javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider, javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider, javax.inject.Provider<Endpoints> clientConfigProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Retrofit get() {
    // Fetches all three inputs on each call; a null Retrofit from the module throws a
    // NullPointerException instead of being returned.
    return dagger.internal.Preconditions.checkNotNull(module.buildMediaAggregationRetrofit(sessionManagerProvider.get(), gsonFactoryProvider.get(), clientConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Retrofit> create(ServiceModule module, javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider, javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider, javax.inject.Provider<Endpoints> clientConfigProvider) {
    return new MediaImageRetrofitProvider(module, sessionManagerProvider, gsonFactoryProvider, clientConfigProvider);
  }
}
