package app.di;

import com.dratetia.assessment.citeassessment.service.AnalysisApiService;

import retrofit2.Retrofit;

/**
 * Supplies AnalysisApiService from module.createAnalysisApiService, fed with the Retrofit its
 * provider yields.
 */
public final class AnalysisApiServiceProvider implements mt.b_2<AnalysisApiService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public AnalysisApiServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalysisApiService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createAnalysisApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<AnalysisApiService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new AnalysisApiServiceProvider(module, retrofitProvider);
  }
}
