package app.di;

import app.auth2.AppConfig;

/**
 * Supplies the AppConfig, which the module builds with createAuthInterceptor; it takes no other
 * provider.
 */
public final class ClientConfigProvider implements dagger.internal.Factory<AppConfig> {
  private final ServiceModule module;
  public ClientConfigProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    return dagger.internal.Preconditions.checkNotNull(module.createAuthInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<AppConfig> create(ServiceModule module) {
    return new ClientConfigProvider(module);
  }
}
