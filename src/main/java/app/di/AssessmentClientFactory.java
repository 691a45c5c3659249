/*
 * Produces the OkHttpClient for assessment calls by passing an Interceptor and an
 * HttpLoggingInterceptor, each taken from its provider, to ServiceModule.createAssessmentClient.
 * No client is stored between calls, so each get() asks the module again.
 */
package app.di;

import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

public final class AssessmentClientFactory implements Factory<OkHttpClient> {
  private final ServiceModule module;

  private final Provider<Interceptor> apiKeyStoreProvider;

  private final Provider<HttpLoggingInterceptor> configProvider;

  public AssessmentClientFactory(ServiceModule module, Provider<Interceptor> apiKeyStoreProvider,
      Provider<HttpLoggingInterceptor> configProvider) {
    this.module = module;
    this.apiKeyStoreProvider = apiKeyStoreProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is read before the logging provider. A null client from the module
    // makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(module.createAssessmentClient(apiKeyStoreProvider.get(), configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ServiceModule module, Provider<Interceptor> apiKeyStoreProvider,
      Provider<HttpLoggingInterceptor> configProvider) {
    return new AssessmentClientFactory(module, apiKeyStoreProvider, configProvider);
  }
}
