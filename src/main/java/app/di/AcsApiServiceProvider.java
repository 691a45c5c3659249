/*
 * Supplies the ACSApiService by handing the Retrofit from its provider to the module's
 * createAcsApiService. The factory itself caches nothing, but the component wraps it in
 * DoubleCheck, so only one service is built per component.
 */
package app.di;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

public final class AcsApiServiceProvider implements dagger.internal.Factory<ACSApiService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public AcsApiServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    // Calls retrofitProvider.get() anew on every call and throws a NullPointerException with the
    // message shown if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.createAcsApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ACSApiService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AcsApiServiceProvider(module, retrofitProvider);
  }
}
