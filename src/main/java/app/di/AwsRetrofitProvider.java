package app.di;

import endpoints.Endpoints;

import retrofit2.Retrofit;

/**
 * Supplies the Aws Retrofit from module.buildAwsRetrofit; only the endpoint config is passed, with
 * no session manager or Gson factory.
 */
public final class AwsRetrofitProvider implements mt.b_2<Retrofit> {
  private final ServiceModule module;
  private final bv.a_2<Endpoints> clientConfigProvider;
  public AwsRetrofitProvider(ServiceModule module, bv.a_2<Endpoints> clientConfigProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Retrofit get() {
    return mt.d_2.c(module.buildAwsRetrofit(clientConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<Retrofit> create(ServiceModule module, bv.a_2<Endpoints> clientConfigProvider) {
    return new AwsRetrofitProvider(module, clientConfigProvider);
  }
}
