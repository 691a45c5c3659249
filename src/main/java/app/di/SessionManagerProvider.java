/*
 * Produces the OkHttpClient that seven Retrofits in the component share. The component wraps this
 * factory in DoubleCheck, so createMediaShareClient runs only once per component, however many
 * Retrofits ask for the client.
 */
package app.di;

/**
 * Supplies the main session manager, which the module builds with createMediaShareClient from the
 * key and the session store.
 */
public final class SessionManagerProvider implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final ServiceModule module;
  /**
   * Yields the interceptor built by createUserAgentInterceptor.
   */
  private final javax.inject.Provider<okhttp3.Interceptor> keyProvider;
  /**
   * Yields the HttpLoggingInterceptor; it is the one instance every client in the component
   * receives.
   */
  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider;
  public SessionManagerProvider(ServiceModule module, javax.inject.Provider<okhttp3.Interceptor> keyProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Fetches both inputs on each call; a null client from the module throws a
    // NullPointerException instead of being returned.
    return dagger.internal.Preconditions.checkNotNull(module.createMediaShareClient(keyProvider.get(), sessionStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<okhttp3.OkHttpClient> create(ServiceModule module, javax.inject.Provider<okhttp3.Interceptor> keyProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider) {
    return new SessionManagerProvider(module, keyProvider, sessionStoreProvider);
  }
}
