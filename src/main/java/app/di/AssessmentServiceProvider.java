/*
 * Supplies the AssessmentService by passing the Retrofit from its provider to the module's
 * createAssessmentService. The component memoizes it with DoubleCheck, so the service is built
 * once per component.
 */
package app.di;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

public final class AssessmentServiceProvider implements dagger.internal.Factory<AssessmentService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public AssessmentServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // Reads the Retrofit on every call and throws a NullPointerException with the message shown if
    // the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.createAssessmentService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<AssessmentService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AssessmentServiceProvider(module, retrofitProvider);
  }
}
