/*
 * Supplies a TdxGraphService by handing a Retrofit from its provider to
 * ServiceModule.createTdxGraphService.
 */
package app.di;

import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TdxGraphServiceFactory implements Factory<TdxGraphService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public TdxGraphServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TdxGraphService get() {
    // Asks the provider for a Retrofit on every get; a null service throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.createTdxGraphService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new factory; nothing is resolved until get.
   */
  public static Factory<TdxGraphService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new TdxGraphServiceFactory(module, retrofitProvider);
  }
}
