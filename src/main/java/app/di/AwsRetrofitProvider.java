/*
 * Builds the Retrofit behind the AWS service through the module's buildDaharaRetrofit. It takes
 * only the Endpoints: no client or converter factory is passed in from the graph.
 */
package app.di;

import endpoints.Endpoints;

import retrofit2.Retrofit;

public final class AwsRetrofitProvider implements dagger.internal.Factory<Retrofit> {
  private final ServiceModule module;
  private final javax.inject.Provider<Endpoints> clientConfigProvider;
  public AwsRetrofitProvider(ServiceModule module, javax.inject.Provider<Endpoints> clientConfigProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Retrofit get() {
    // A null Retrofit from the module becomes a NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.buildDaharaRetrofit(clientConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Retrofit> create(ServiceModule module, javax.inject.Provider<Endpoints> clientConfigProvider) {
    return new AwsRetrofitProvider(module, clientConfigProvider);
  }
}
