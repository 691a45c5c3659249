package app.di;

import app.auth2.AppConfig;

/**
 * Supplies the app session manager from module.createAuthenticatedClient. It takes an AppConfig in
 * place of the key the other session managers get.
 */
public final class AppSessionManagerProvider implements mt.b_2<ow.z_2> {
  private final ServiceModule module;
  private final bv.a_2<AppConfig> clientConfigProvider;
  private final bv.a_2<cx.a_2> sessionStoreProvider;
  public AppSessionManagerProvider(ServiceModule module, bv.a_2<AppConfig> clientConfigProvider, bv.a_2<cx.a_2> sessionStoreProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public ow.z_2 get() {
    // Both providers are read on every call, config first; the message covers a null from the
    // module.
    return mt.d_2.c(module.createAuthenticatedClient(clientConfigProvider.get(), sessionStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<ow.z_2> create(ServiceModule module, bv.a_2<AppConfig> clientConfigProvider, bv.a_2<cx.a_2> sessionStoreProvider) {
    return new AppSessionManagerProvider(module, clientConfigProvider, sessionStoreProvider);
  }
}
