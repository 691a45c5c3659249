/*
 * Supplies CiteAssessmentService by taking a Retrofit from its provider and letting
 * ServiceModule.createCiteAssessmentService build the service from it. That work is repeated on
 * each get() call.
 */
package app.di;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CiteAssessmentServiceFactory implements Factory<CiteAssessmentService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CiteAssessmentServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CiteAssessmentService get() {
    // Which Retrofit arrives depends on how retrofitProvider was bound. A null service from the
    // module makes checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(module.createCiteAssessmentService(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CiteAssessmentService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CiteAssessmentServiceFactory(module, retrofitProvider);
  }
}
