/*
 * Supplies a ConceptCheckService by handing a Retrofit from its provider to
 * ServiceModule.createConceptCheckService.
 */
package app.di;

import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConceptCheckServiceFactory implements Factory<ConceptCheckService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ConceptCheckServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConceptCheckService get() {
    // Resolves the Retrofit again on each get; a null result from the module throws
    // NullPointerException instead of returning null.
    return Preconditions.checkNotNull(module.createConceptCheckService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a fresh factory each call; nothing is resolved until get.
   */
  public static Factory<ConceptCheckService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ConceptCheckServiceFactory(module, retrofitProvider);
  }
}
