package app.di;

/**
 * Supplies the main key, which the module builds with createUserAgentInterceptor; it takes no
 * other provider.
 */
public final class KeyProvider implements mt.b_2<ow.w_2> {
  private final ServiceModule module;
  public KeyProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ow.w_2 get() {
    return mt.d_2.c(module.createUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<ow.w_2> create(ServiceModule module) {
    return new KeyProvider(module);
  }
}
