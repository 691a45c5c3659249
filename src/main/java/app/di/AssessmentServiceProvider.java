package app.di;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

/**
 * Supplies AssessmentService from module.createAssessmentService, fed with the Retrofit its
 * provider yields.
 */
public final class AssessmentServiceProvider implements mt.b_2<AssessmentService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public AssessmentServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createAssessmentService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<AssessmentService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new AssessmentServiceProvider(module, retrofitProvider);
  }
}
