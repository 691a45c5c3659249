/*
 * Supplies CiteAssessmentStatusService by taking a Retrofit from its provider and passing it to
 * ServiceModule.createCiteAssessmentStatusService. Nothing is kept, so the module builds the
 * service again on every get().
 */
package app.di;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CiteAssessmentStatusServiceFactory implements Factory<CiteAssessmentStatusService>
{
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CiteAssessmentStatusServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CiteAssessmentStatusService get() {
    // The Retrofit used is whatever retrofitProvider yields at this moment. A null result from the
    // module makes checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(module.createCiteAssessmentStatusService(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CiteAssessmentStatusService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CiteAssessmentStatusServiceFactory(module, retrofitProvider);
  }
}
