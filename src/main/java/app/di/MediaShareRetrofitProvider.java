package app.di;

import endpoints.Endpoints;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the media share Retrofit from module.buildMediaShareMediaRetrofit, given a session
 * manager, Gson factory and endpoint config.
 */
public final class MediaShareRetrofitProvider implements mt.b_2<Retrofit> {
  private final ServiceModule module;
  private final bv.a_2<ow.z_2> sessionManagerProvider;
  private final bv.a_2<GsonConverterFactory> gsonFactoryProvider;
  private final bv.a_2<Endpoints> clientConfigProvider;
  public MediaShareRetrofitProvider(ServiceModule module, bv.a_2<ow.z_2> sessionManagerProvider, bv.a_2<GsonConverterFactory> gsonFactoryProvider, bv.a_2<Endpoints> clientConfigProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Retrofit get() {
    // The three providers are read left to right on each call, before the module method runs; the
    // message covers a null from the module.
    return mt.d_2.c(module.buildMediaShareMediaRetrofit(sessionManagerProvider.get(), gsonFactoryProvider.get(), clientConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<Retrofit> create(ServiceModule module, bv.a_2<ow.z_2> sessionManagerProvider, bv.a_2<GsonConverterFactory> gsonFactoryProvider, bv.a_2<Endpoints> clientConfigProvider) {
    return new MediaShareRetrofitProvider(module, sessionManagerProvider, gsonFactoryProvider, clientConfigProvider);
  }
}
