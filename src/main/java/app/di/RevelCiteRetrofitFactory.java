/*
 * Builds the revel cite Retrofit on demand. It pulls an OkHttpClient, a GsonConverterFactory and
 * Endpoints from their providers and passes them to ServiceModule.buildRevelCiteRetrofit. Nothing
 * is cached, so each get() invokes the module method afresh.
 */
package app.di;

import javax.inject.Provider;
import endpoints.Endpoints;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RevelCiteRetrofitFactory implements Factory<Retrofit> {
  private final ServiceModule module;

  private final Provider<OkHttpClient> apiProvider;

  private final Provider<GsonConverterFactory> gsonProvider;

  private final Provider<Endpoints> endpointsProvider;

  public RevelCiteRetrofitFactory(ServiceModule module, Provider<OkHttpClient> apiProvider,
      Provider<GsonConverterFactory> gsonProvider, Provider<Endpoints> endpointsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
    this.endpointsProvider = endpointsProvider;
  }

  @Override
  public Retrofit get() {
    // Provider calls are evaluated left to right, the client first. If the module returns null,
    // checkNotNull throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(module.buildRevelCiteRetrofit(apiProvider.get(), gsonProvider.get(), 
        endpointsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ServiceModule module, Provider<OkHttpClient> apiProvider,
      Provider<GsonConverterFactory> gsonProvider, Provider<Endpoints> endpointsProvider) {
    return new RevelCiteRetrofitFactory(module, apiProvider, gsonProvider, endpointsProvider);
  }
}
