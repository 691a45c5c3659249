/*
 * Supplies a Retrofit from ServiceModule.buildSumatraAssessmentRetrofit, with the same three
 * inputs as the primary and secondary factories. Its only difference from them is the module
 * method it calls, so what distinguishes this Retrofit is set inside ServiceModule.
 */
package app.di;

import endpoints.Endpoints;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitFactoryTertiary implements Factory<Retrofit> {
  private final ServiceModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<GsonConverterFactory> gsonProvider;

  private final Provider<Endpoints> environmentProvider;

  public RetrofitFactoryTertiary(ServiceModule module, Provider<OkHttpClient> clientProvider,
      Provider<GsonConverterFactory> gsonProvider,
      Provider<Endpoints> environmentProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public Retrofit get() {
    // All three providers are queried on every get, client first and environment last; a null
    // Retrofit throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.buildSumatraAssessmentRetrofit(clientProvider.get(), gsonProvider.get(), environmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new factory on each call; none of the providers is resolved here.
   */
  public static Factory<Retrofit> create(ServiceModule module, Provider<OkHttpClient> clientProvider,
      Provider<GsonConverterFactory> gsonProvider,
      Provider<Endpoints> environmentProvider) {
    return new RetrofitFactoryTertiary(module, clientProvider, gsonProvider, environmentProvider);
  }
}
