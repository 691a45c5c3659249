/*
 * Supplies a TdxAssessmentService by handing a Retrofit from its provider to
 * ServiceModule.createTdxAssessmentService.
 */
package app.di;

import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TdxAssessmentServiceFactory implements Factory<TdxAssessmentService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public TdxAssessmentServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TdxAssessmentService get() {
    // Resolves the Retrofit on each get; a null service from the module throws
    // NullPointerException rather than returning null.
    return Preconditions.checkNotNull(module.createTdxAssessmentService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on each call; no Retrofit is resolved until get.
   */
  public static Factory<TdxAssessmentService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new TdxAssessmentServiceFactory(module, retrofitProvider);
  }
}
