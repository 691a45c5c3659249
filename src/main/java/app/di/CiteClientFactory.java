/*
 * Produces the OkHttpClient for cite calls by feeding an Interceptor and an HttpLoggingInterceptor
 * from their providers into ServiceModule.createCiteClient. No client is kept between calls, so
 * each get() asks the module for one again.
 */
package app.di;

import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

public final class CiteClientFactory implements Factory<OkHttpClient> {
  private final ServiceModule module;

  private final Provider<Interceptor> apiKeyStoreProvider;

  private final Provider<HttpLoggingInterceptor> configProvider;

  public CiteClientFactory(ServiceModule module, Provider<Interceptor> apiKeyStoreProvider,
      Provider<HttpLoggingInterceptor> configProvider) {
    this.module = module;
    this.apiKeyStoreProvider = apiKeyStoreProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is read before the logging provider. If the module returns null,
    // checkNotNull throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(module.createCiteClient(apiKeyStoreProvider.get(), configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ServiceModule module, Provider<Interceptor> apiKeyStoreProvider,
      Provider<HttpLoggingInterceptor> configProvider) {
    return new CiteClientFactory(module, apiKeyStoreProvider, configProvider);
  }
}
