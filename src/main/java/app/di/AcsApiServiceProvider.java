package app.di;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

/**
 * Supplies ACSApiService from module.createAcsApiService, fed with the Retrofit its provider
 * yields.
 */
public final class AcsApiServiceProvider implements mt.b_2<ACSApiService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public AcsApiServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createAcsApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<ACSApiService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new AcsApiServiceProvider(module, retrofitProvider);
  }
}
