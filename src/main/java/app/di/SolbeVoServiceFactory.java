package app.di;

import com.dratetia.assessment.mediashare.service.SolbeVoService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SolbeVoService by passing the Retrofit from retrofitProvider to the module.
 */
public final class SolbeVoServiceFactory implements Factory<SolbeVoService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SolbeVoServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SolbeVoService get() {
    // The module method must not return null; a null result is reported with this message.
    return Preconditions.checkNotNull(module.createSolbeVoService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SolbeVoService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SolbeVoServiceFactory(module, retrofitProvider);
  }
}
