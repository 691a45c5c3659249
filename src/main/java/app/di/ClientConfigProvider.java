package app.di;

import app.auth2.AppConfig;

/**
 * Supplies the AppConfig, which the module builds with createHeaderInterceptor; it takes no other
 * provider.
 */
public final class ClientConfigProvider implements mt.b_2<AppConfig> {
  private final ServiceModule module;
  public ClientConfigProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    return mt.d_2.c(module.createHeaderInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<AppConfig> create(ServiceModule module) {
    return new ClientConfigProvider(module);
  }
}
