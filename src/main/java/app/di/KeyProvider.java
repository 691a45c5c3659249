/*
 * Supplies an okhttp3 Interceptor from the module's createUserAgentInterceptor. It takes no other
 * provider, and the component memoizes it for the main client.
 */
package app.di;

public final class KeyProvider implements dagger.internal.Factory<okhttp3.Interceptor> {
  private final ServiceModule module;
  public KeyProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.Interceptor get() {
    // A null interceptor from the module becomes a NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.createUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<okhttp3.Interceptor> create(ServiceModule module) {
    return new KeyProvider(module);
  }
}
