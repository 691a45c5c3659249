/*
 * Supplies the OkHttpClient by passing one Interceptor and one HttpLoggingInterceptor from its
 * providers to ServiceModule.createConnectivityCheckClient. Which Interceptor arrives depends on
 * the provider this factory is built with.
 */
package app.di;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientFactory implements Factory<OkHttpClient> {
  private final ServiceModule module;

  private final Provider<Interceptor> interceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public ClientFactory(ServiceModule module, Provider<Interceptor> interceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are queried on every get, interceptor first; a null client from the module
    // becomes a NullPointerException with this message, never a null return.
    return Preconditions.checkNotNull(module.createConnectivityCheckClient(interceptorProvider.get(), loggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on each call; nothing is resolved until get.
   */
  public static Factory<OkHttpClient> create(ServiceModule module,
      Provider<Interceptor> interceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new ClientFactory(module, interceptorProvider, loggingInterceptorProvider);
  }
}
