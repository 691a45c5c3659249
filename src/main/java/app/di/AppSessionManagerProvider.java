/*
 * Builds an OkHttpClient by passing an AppConfig and an HttpLoggingInterceptor to the module's
 * createAuthenticatedClient. In the component this client feeds only the media image and media
 * setting Retrofits. Its logging interceptor is the same instance that the other clients receive.
 */
package app.di;

import app.auth2.AppConfig;

public final class AppSessionManagerProvider implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final ServiceModule module;
  private final javax.inject.Provider<AppConfig> clientConfigProvider;
  /**
   * Despite the name, this provider yields the HttpLoggingInterceptor, not a store.
   */
  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider;
  public AppSessionManagerProvider(ServiceModule module, javax.inject.Provider<AppConfig> clientConfigProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Fetches both inputs on each call; a null client from the module becomes a
    // NullPointerException carrying the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.createAuthenticatedClient(clientConfigProvider.get(), sessionStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<okhttp3.OkHttpClient> create(ServiceModule module, javax.inject.Provider<AppConfig> clientConfigProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider) {
    return new AppSessionManagerProvider(module, clientConfigProvider, sessionStoreProvider);
  }
}
