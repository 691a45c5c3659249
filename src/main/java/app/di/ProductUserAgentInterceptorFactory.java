package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import network.ApiKeyStore;

/**
 * Supplies ApiKeyStore by delegating to the module's createProductUserAgentInterceptor method.
 */
public final class ProductUserAgentInterceptorFactory implements Factory<ApiKeyStore> {
  private final ServiceModule module;

  public ProductUserAgentInterceptorFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ApiKeyStore get() {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(module.createProductUserAgentInterceptor(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiKeyStore> create(ServiceModule module) {
    return new ProductUserAgentInterceptorFactory(module);
  }
}
