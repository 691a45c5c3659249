/*
 * Needs only the ServiceModule and no other provider. get() calls the module's no-argument method
 * each time, and a null return makes checkNotNull throw a NullPointerException.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

/**
 * Supplies Interceptor by delegating to the module's createProductUserAgentInterceptor method.
 */
public final class ProductUserAgentInterceptorFactory implements Factory<Interceptor> {
  private final ServiceModule module;

  public ProductUserAgentInterceptorFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(module.createProductUserAgentInterceptor(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor, returning the factory typed as Factory<Interceptor>.
   */
  public static Factory<Interceptor> create(ServiceModule module) {
    return new ProductUserAgentInterceptorFactory(module);
  }
}
