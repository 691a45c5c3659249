package app.di;

/**
 * Supplies the main session manager, which the module builds with createAnalysisClient from the
 * key and the session store.
 */
public final class SessionManagerProvider implements mt.b_2<ow.z_2> {
  private final ServiceModule module;
  private final bv.a_2<ow.w_2> keyProvider;
  private final bv.a_2<cx.a_2> sessionStoreProvider;
  public SessionManagerProvider(ServiceModule module, bv.a_2<ow.w_2> keyProvider, bv.a_2<cx.a_2> sessionStoreProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public ow.z_2 get() {
    // Both providers are read on every call, key first.
    return mt.d_2.c(module.createAnalysisClient(keyProvider.get(), sessionStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<ow.z_2> create(ServiceModule module, bv.a_2<ow.w_2> keyProvider, bv.a_2<cx.a_2> sessionStoreProvider) {
    return new SessionManagerProvider(module, keyProvider, sessionStoreProvider);
  }
}
