/*
 * Supplies an Interceptor from ServiceModule.createConnectivityInterceptor and needs nothing but
 * the module.
 */
package app.di;

import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectivityInterceptorFactory implements Factory<Interceptor> {
  private final ServiceModule module;

  public ConnectivityInterceptorFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Calls the module on every get; a null interceptor throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.createConnectivityInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ServiceModule module) {
    return new ConnectivityInterceptorFactory(module);
  }
}
