/*
 * Supplies the AnalysisApiService by passing the Retrofit from its provider to the module's
 * createAnalysisApiService. The component wraps this factory in DoubleCheck, so one service is
 * built per component.
 */
package app.di;

import com.dratetia.assessment.citeassessment.service.AnalysisApiService;

import retrofit2.Retrofit;

public final class AnalysisApiServiceProvider implements dagger.internal.Factory<AnalysisApiService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public AnalysisApiServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalysisApiService get() {
    // Fetches the Retrofit on every call and throws a NullPointerException with the message shown
    // if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.createAnalysisApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<AnalysisApiService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AnalysisApiServiceProvider(module, retrofitProvider);
  }
}
